/*
 * Stand-in for Facebook Audience Network's AdError (the SDK is not rebuilt here), written from its caller
 * CreateVideoActivity: the error InterstitialAd.loadAd reports, as no ad ever loads.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
