package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's ShareVideoContent: a video to share. */
public final class ShareVideoContent extends ShareContent {
    private ShareVideoContent(Bundle args) {
        super(args);
    }

    public static final class Builder extends ShareContent.Builder<ShareVideoContent, Builder> {
        public Builder setVideo(ShareVideo video) {
            args.putBundle("video", video.args);
            return this;
        }

        @Override
        public ShareVideoContent build() {
            return new ShareVideoContent(args);
        }
    }
}
