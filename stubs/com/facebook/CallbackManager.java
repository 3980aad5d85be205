/*
 * Stand-in for the Facebook SDK's CallbackManager (the sign-in service is not rebuilt here), written from
 * its caller FacebookShareActivity: the stand-in's login answers without an activity result, so
 * onActivityResult has nothing to handle and returns false.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the SDK hands results to registered callbacks.
                    return false;
                }
            };
        }
    }
}
