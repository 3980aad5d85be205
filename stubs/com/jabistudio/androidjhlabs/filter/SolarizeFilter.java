/*
 * Stand-in for jabistudio's androidjhlabs SolarizeFilter (served by no registry here), written from its
 * caller velvelin.vidinc.drawtext.PhotoThumb: the served com.jhlabs.image.SolarizeFilter applied to an
 * int[] of packed ARGB pixels (setters inherited).
 */
package com.jabistudio.androidjhlabs.filter;

public class SolarizeFilter extends com.jhlabs.image.SolarizeFilter {

    public int[] filter(int[] pixels, int width, int height) {
        return Pixels.filter(this, pixels, width, height);
    }
}
