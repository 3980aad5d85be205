/*
 * Stand-in for the Facebook SDK's FacebookException (the sign-in service is not rebuilt here), written from
 * its caller FacebookShareActivity: the error a FacebookCallback hears.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
