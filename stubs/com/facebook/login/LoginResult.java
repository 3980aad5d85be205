/*
 * Stand-in for the Facebook SDK's LoginResult (the sign-in service is not rebuilt here), written from its
 * caller FacebookShareActivity: what a successful login answers.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
