/*
 * Stand-in for android.support.v4.internal.view.SupportMenuItem (old support library): the interface that
 * BottomSheet 1.3.1's ActionMenuItem implements; nothing calls through it, so it adds nothing to MenuItem.
 */
package android.support.v4.internal.view;

import android.view.MenuItem;

public interface SupportMenuItem extends MenuItem {
}
