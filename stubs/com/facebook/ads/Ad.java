/*
 * Stand-in for Facebook Audience Network's Ad (the SDK is not rebuilt here), written from its caller
 * CreateVideoActivity: the ad an InterstitialAdListener callback is about.
 */
package com.facebook.ads;

public interface Ad {
}
