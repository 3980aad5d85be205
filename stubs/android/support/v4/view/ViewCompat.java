/*
 * Stand-in for android.support.v4.view.ViewCompat (old support library): the two View calls that BottomSheet
 * 1.3.1 makes, handed to the platform.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
