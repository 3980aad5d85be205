/*
 * Stand-in for jabistudio's androidjhlabs CurvesFilter (served by no registry here), written from its
 * caller velvelin.vidinc.drawtext.PhotoThumb: the served com.jhlabs.image.CurvesFilter applied to an int[]
 * of packed ARGB pixels (setters inherited).
 */
package com.jabistudio.androidjhlabs.filter;

public class CurvesFilter extends com.jhlabs.image.CurvesFilter {

    public int[] filter(int[] pixels, int width, int height) {
        return Pixels.filter(this, pixels, width, height);
    }
}
