/*
 * Stand-in for the Facebook SDK's FacebookSdk (the sign-in service is not rebuilt here), written from its
 * caller FacebookShareActivity: there is nothing to initialise.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /**
     * Does nothing here, unlike the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
