/*
 * Stand-in for Facebook Audience Network's AdSize (the SDK is not rebuilt here), written from its caller
 * SelectImageActivity: the banner size given to AdView.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
