package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for the Facebook SDK's ShareMediaContent: photos and videos to share together. */
public final class ShareMediaContent extends ShareContent {
    private ShareMediaContent(Bundle args) {
        super(args);
    }

    public static final class Builder extends ShareContent.Builder<ShareMediaContent, Builder> {
        private final ArrayList<Bundle> media = new ArrayList<Bundle>();

        public Builder addMedium(ShareMedia medium) {
            media.add(medium.args);
            return this;
        }

        @Override
        public ShareMediaContent build() {
            args.putParcelableArrayList("media", media);
            return new ShareMediaContent(args);
        }
    }
}
