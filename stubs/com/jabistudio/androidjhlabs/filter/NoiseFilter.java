/*
 * Stand-in for jabistudio's androidjhlabs NoiseFilter (served by no registry here), written from its caller
 * velvelin.vidinc.drawtext.PhotoThumb: the served com.jhlabs.image.NoiseFilter applied to an int[] of
 * packed ARGB pixels (setters inherited).
 */
package com.jabistudio.androidjhlabs.filter;

public class NoiseFilter extends com.jhlabs.image.NoiseFilter {

    public int[] filter(int[] pixels, int width, int height) {
        return Pixels.filter(this, pixels, width, height);
    }
}
