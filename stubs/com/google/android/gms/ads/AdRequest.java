/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not rebuilt here), written from its
 * callers: built through its Builder, handed to loadAd; no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code loadAd reports: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Ignored here, unlike the SDK.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
