/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads is not rebuilt here), written from its
 * callers (SelectImageActivity overrides onAdClosed): the stand-in's loadAd only ever reports
 * onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
