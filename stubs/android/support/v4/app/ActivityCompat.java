/*
 * Stand-in for android.support.v4.app.ActivityCompat (old support library): the platform's runtime
 * permission request.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * This has no fallback below API 23, unlike the support library.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
