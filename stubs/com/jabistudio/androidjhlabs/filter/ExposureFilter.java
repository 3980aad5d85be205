/*
 * Stand-in for jabistudio's androidjhlabs ExposureFilter (served by no registry here), written from its
 * caller velvelin.vidinc.drawtext.PhotoThumb: the served com.jhlabs.image.ExposureFilter applied to an
 * int[] of packed ARGB pixels (setters inherited).
 */
package com.jabistudio.androidjhlabs.filter;

public class ExposureFilter extends com.jhlabs.image.ExposureFilter {

    public int[] filter(int[] pixels, int width, int height) {
        return Pixels.filter(this, pixels, width, height);
    }
}
