package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for the Facebook SDK's SharePhotoContent: photos to share. */
public final class SharePhotoContent extends ShareContent {
    private SharePhotoContent(Bundle args) {
        super(args);
    }

    public static final class Builder extends ShareContent.Builder<SharePhotoContent, Builder> {
        private final ArrayList<Bundle> photos = new ArrayList<Bundle>();

        /**
         * A null photo throws here; the Facebook SDK skips it instead.
         */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo.args);
            return this;
        }

        @Override
        public SharePhotoContent build() {
            args.putParcelableArrayList("media", photos);
            return new SharePhotoContent(args);
        }
    }
}
