/*
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not rebuilt here), written from its
 * caller SelectImageActivity: no ad ever loads, loadAd tells the listener of the failure, isLoaded is false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // Fails at once here; the SDK loads asynchronously.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
