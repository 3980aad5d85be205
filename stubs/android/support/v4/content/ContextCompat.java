/*
 * Stand-in for android.support.v4.content.ContextCompat (old support library): the platform's permission
 * check (the app) and drawable lookup (BottomSheet).
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    /**
     * This needs API 23, unlike the support library.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
