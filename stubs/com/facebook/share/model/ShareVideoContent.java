/*
 * Stand-in for the Facebook SDK's ShareVideoContent (the sign-in service is not rebuilt here), written from
 * its caller FacebookShareActivity: a video with its caption, for ShareApi.share.
 */
package com.facebook.share.model;

public final class ShareVideoContent {

    private final String contentDescription;
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        contentDescription = builder.contentDescription;
        video = builder.video;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public static final class Builder {

        private String contentDescription;
        private ShareVideo video;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
