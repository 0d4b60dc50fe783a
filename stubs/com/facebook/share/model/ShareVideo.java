package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in for the Facebook SDK's ShareVideo: a video file on the device. */
public final class ShareVideo extends ShareMedia {
    private ShareVideo(Bundle args) {
        super(args);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * A null url becomes the text "null", unlike the SDK's null Uri.
         */
        public Builder setLocalUrl(Uri url) {
            args.putString("video_url", String.valueOf(url));
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(args);
        }
    }
}
