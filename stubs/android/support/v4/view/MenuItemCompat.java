/*
 * Stand-in for android.support.v4.view.MenuItemCompat (old support library): only the listener type that
 * BottomSheet 1.3.1's ActionMenuItem names in a method signature (it never calls it).
 */
package android.support.v4.view;

public class MenuItemCompat {

    public interface OnActionExpandListener {
    }
}
