/*
 * Stand-in for Google Mobile Ads' AdSize (play-services-ads is not rebuilt here), written from its
 * callers: an ad's size in dp, given to NativeExpressAdView.setAdSize (which shows no ad).
 */
package com.google.android.gms.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
