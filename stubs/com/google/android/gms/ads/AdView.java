/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not rebuilt here): VideoListAdapter only
 * declares a field of this type. An empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
