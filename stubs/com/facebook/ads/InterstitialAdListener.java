/*
 * Stand-in for Facebook Audience Network's InterstitialAdListener (the SDK is not rebuilt here), written
 * from its caller CreateVideoActivity, which implements every callback. The stand-in only calls onError.
 */
package com.facebook.ads;

public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
