/*
 * Static getters and setters over the private "videomaker_pref" SharedPreferences file, reached
 * through the current Application so that no caller has to pass a Context. Missing int and long
 * keys read as 0, and "ismusic" reads as false. Every write uses apply, which returns at once and
 * saves in the background.
 */
package velvelin.vidinc.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static final String PREF_NAME = "videomaker_pref";

    // Nobody hands a Context in, so the application is obtained from ActivityThread.
    private static SharedPreferences getPref() {
        // ActivityThread.currentApplication is a hidden framework method, so it is reached by
        // reflection, and the lookup is repeated on every call. If the lookup fails or yields
        // null, the resulting exception is rethrown as IllegalStateException.
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("No application context", e);
        }
    }

    private static int getInt(String key) {
        return getPref().getInt(key, 0);
    }

    private static void setInt(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    // Nothing in the app sets the mode.
    public static String getImageMode() {
        // Returns "square" whatever is stored.
        return "square";
    }

    public static int getVersion() {
        return getInt("version");
    }

    public static void setVersion(int version) {
        setInt("version", version);
    }

    public static int getSquareWidth() {
        return getInt("squarewidth");
    }

    public static void setSquareWidth(int width) {
        setInt("squarewidth", width);
    }

    public static int getPortraitWidth() {
        return getInt("portraitwidth");
    }

    public static void setPortraitWidth(int width) {
        setInt("portraitwidth", width);
    }

    public static int getPortraitHeight() {
        return getInt("portraitheight");
    }

    public static void setPortraitHeight(int height) {
        setInt("portraitheight", height);
    }

    public static int getCounter() {
        return getInt("counter");
    }

    public static void setCounter(int counter) {
        setInt("counter", counter);
    }

    /**
     * "cropindex" has a setter but no getter in this class.
     */
    public static void setCropIndex(int index) {
        setInt("cropindex", index);
    }

    public static int getIndexId() {
        return getInt("indexid");
    }

    public static void setIndexId(int index) {
        setInt("indexid", index);
    }

    public static boolean getisMusic() {
        return getPref().getBoolean("ismusic", false);
    }

    public static void setisMusic(boolean isMusic) {
        getPref().edit().putBoolean("ismusic", isMusic).apply();
    }

    public static int getShowCaseCounter() {
        return getInt("showcasecounter");
    }

    public static void setShowCaseCounter(int counter) {
        setInt("showcasecounter", counter);
    }

    public static long getNotificationOnce() {
        return getPref().getLong("notificationonce", 0);
    }

    /**
     * Stored as a long, unlike the int keys, so a millisecond time fits.
     */
    public static void setNotificationOnce(long time) {
        getPref().edit().putLong("notificationonce", time).apply();
    }
}
