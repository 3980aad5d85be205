/*
 * Stand-in for jabistudio's androidjhlabs RescaleFilter (served by no registry here), written from its
 * caller velvelin.vidinc.drawtext.PhotoThumb: the served com.jhlabs.image.RescaleFilter applied to an int[]
 * of packed ARGB pixels (setters inherited).
 */
package com.jabistudio.androidjhlabs.filter;

public class RescaleFilter extends com.jhlabs.image.RescaleFilter {

    public int[] filter(int[] pixels, int width, int height) {
        return Pixels.filter(this, pixels, width, height);
    }
}
