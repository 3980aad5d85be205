/*
 * Stand-in for the Facebook SDK's ShareApi (the sign-in service is not rebuilt here), written from its
 * caller FacebookShareActivity: reads the content's local video file through and answers onSuccess, or
 * onError when the file is missing or unreadable. Nothing leaves the machine; the last post is kept, as the
 * service would show it.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareVideoContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ShareApi {

    /** The last video posted, with its caption. */
    public static ShareVideoContent lastShared;

    private ShareApi() {
    }

    public static void share(ShareVideoContent content, FacebookCallback<Sharer.Result> callback) {
        File file = new File(content.getVideo().getLocalUrl().getPath());
        if (!file.isFile()) {
            callback.onError(new FacebookException("Video file not found: " + file));
            return;
        }
        // Reads the file only; the SDK uploads it and answers asynchronously.
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[65536];
                while (in.read(buffer) != -1) {
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            callback.onError(new FacebookException("Video file not readable: " + file));
            return;
        }
        lastShared = content;
        callback.onSuccess(new Sharer.Result());
    }
}
