/*
 * Stand-in for the Facebook SDK's LoginManager (the sign-in service is not rebuilt here), written from its
 * caller FacebookShareActivity, which asks for the login before it registers its callback: the login is
 * answered on the main thread afterwards, to the callback registered by then, with onSuccess and a
 * LoginResult whose AccessToken holds the permissions asked; that token becomes the current one.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Grants every asked permission without showing any login screen, unlike the SDK.
        final AccessToken token = new AccessToken(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
