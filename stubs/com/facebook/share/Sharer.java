/*
 * Stand-in for the Facebook SDK's Sharer (the sign-in service is not rebuilt here), written from its caller
 * FacebookShareActivity: Sharer.Result is what a successful ShareApi.share answers.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {

        Result() {
        }
    }
}
