/*
 * Stand-in for Parse's ParseAnalytics (an analytics service, not rebuilt here; the served parse-android
 * throws unless initialised against a Parse server), written from its caller NotifyThemeListActivity:
 * trackAppOpenedInBackground records the open here, for tests to read, and returns.
 */
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

    /** How many opens were recorded, and the intent of the last one. */
    public static int appOpenedCount;
    public static Intent lastAppOpenedIntent;

    public static void trackAppOpenedInBackground(Intent intent) {
        appOpenedCount++;
        lastAppOpenedIntent = intent;
    }
}
