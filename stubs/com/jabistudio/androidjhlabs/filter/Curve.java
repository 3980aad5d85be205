/*
 * Stand-in for jabistudio's androidjhlabs Curve (served by no registry here), written from its caller
 * velvelin.vidinc.drawtext.PhotoThumb: the served com.jhlabs.image.Curve, with its public float[] x, y
 * knots (0..1), for CurvesFilter.setCurves.
 */
package com.jabistudio.androidjhlabs.filter;

public class Curve extends com.jhlabs.image.Curve {
}
