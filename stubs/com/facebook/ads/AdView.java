/*
 * Stand-in for Facebook Audience Network's AdView (the SDK is not rebuilt here), written from its caller
 * SelectImageActivity: an empty banner view; no ad ever loads into it.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing here, unlike the SDK.
     */
    public void loadAd() {
    }
}
