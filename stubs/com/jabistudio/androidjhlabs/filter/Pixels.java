/*
 * Part of the stand-in for jabistudio's androidjhlabs filters (served by no registry here): runs one of
 * the served com.jhlabs.image filters (BufferedImageOps) over packed ARGB int pixels.
 */
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

final class Pixels {

    private Pixels() {
    }

    static int[] filter(BufferedImageOp op, int[] pixels, int width, int height) {
        BufferedImage src = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        src.setRGB(0, 0, width, height, pixels, 0, width);
        BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        op.filter(src, dst);
        return dst.getRGB(0, 0, width, height, null, 0, width);
    }
}
