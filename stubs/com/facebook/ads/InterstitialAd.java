/*
 * Stand-in for Facebook Audience Network's InterstitialAd (the SDK is not rebuilt here), written from its
 * caller CreateVideoActivity: no ad ever loads, loadAd tells the listener onError, isAdLoaded is false.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        if (adListener != null) {
            // Fails at once here; the SDK answers asynchronously.
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
