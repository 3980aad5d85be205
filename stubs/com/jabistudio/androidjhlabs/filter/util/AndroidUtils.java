/*
 * Stand-in for jabistudio's androidjhlabs AndroidUtils (served by no registry here), written from its
 * caller velvelin.vidinc.drawtext.PhotoThumb: a Bitmap's pixels as packed ARGB ints, row by row.
 */
package com.jabistudio.androidjhlabs.filter.util;

import android.graphics.Bitmap;

public class AndroidUtils {

    public static int[] bitmapToIntArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
