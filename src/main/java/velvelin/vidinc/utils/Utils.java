/*
 * Holds app-wide mutable state in public static fields (theme names, a date range, selected and
 * edited image lists, filter index, picture count) next to stateless helpers that never touch
 * those fields. The helpers check connectivity, load asset fonts, convert between dp and px, read
 * the screen size from system display metrics, scale bitmaps and close streams.
 * dropPartialDownload builds on closeAll and then removes the file.
 */
package velvelin.vidinc.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import velvelin.editpack.IEditImageInfo;
import velvelin.vidinc.object.ImageSelect;
import velvelin.vidinc.object.SelectBucketImage;

public class Utils {

    public static String notifyThemeName = null;
    public static String themename = null;
    public static long startDate;
    public static long endDate;
    public static String themeName = null;
    public static String videoFor = null;
    public static ArrayList<String> arrlink = new ArrayList<String>();
    public static int orientation = 0;
    public static String condition;
    public static boolean isPermission = true;
    public static ArrayList<SelectBucketImage> imageUri = new ArrayList<SelectBucketImage>();
    public static ArrayList<ImageSelect> selectImageList = new ArrayList<ImageSelect>();
    public static ArrayList<Integer> addViewPosition = new ArrayList<Integer>();
    public static ArrayList<IEditImageInfo> editImageList = new ArrayList<IEditImageInfo>();
    public static int filterIndex = -1;// Default
    public static int noOfPics = 0;
    public static String notifyMessage = null;

    /**
     * True when either the mobile or the Wi-Fi network reports connected or connecting; a missing
     * service or any exception leaves the result false.
     */
    public static boolean isInternetConnected(Context mContext) {
        boolean result = false;
        try {
            ConnectivityManager connect = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connect != null) {
                NetworkInfo resultMobile = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                NetworkInfo resultWifi = connect
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (resultMobile != null && resultMobile.isConnectedOrConnecting()) {
                    result = true;
                } else if (resultWifi != null
                        && resultWifi.isConnectedOrConnecting()) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Typeface getTypeface(Context activity,String font){
        return Typeface.createFromAsset(activity.getAssets(),font);
    }

    public static int pxToDp(float px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Divides by densityDpi / 160 and truncates: at 420 dpi the factor is 2.625, so 42 px
        // gives 16 dp.
        return (int) (px / (displayMetrics.densityDpi / 160f));
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Multiplies by density and truncates, so 16 dp at density 2.625 gives 42 px.
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Read from the system Resources, so no Context is needed.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static Bitmap ScaleBitmap(Bitmap bm, float scalingFactor) {
        // Both sides use the same factor and are truncated, so 0.5 on a 1001x600 bitmap gives
        // 500x300; filtering is on for the resize.
        int width = (int) (bm.getWidth() * scalingFactor);
        int height = (int) (bm.getHeight() * scalingFactor);
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /** Closes each stream that was opened; an IOException is ignored. */
    public static void closeAll(Closeable... streams) {
        // Null entries are skipped, and a failure closing one stream does not stop the rest from
        // being closed.
        for (Closeable stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * After a failed download: closes its streams and removes the partly written file, so it is
     * not listed as downloaded.
     */
    public static void dropPartialDownload(Closeable input, Closeable output, String path) {
        // The output is closed before the input, and the file is deleted only when an output
        // stream was passed in; the result of delete is not checked.
        closeAll(output, input);
        if (output != null) {
            new File(path).delete();
        }
    }

}
