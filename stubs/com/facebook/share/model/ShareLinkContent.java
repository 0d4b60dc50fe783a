package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/** Stand-in for the Facebook SDK's ShareLinkContent: a link with its title and description. */
public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle args) {
        super(args);
    }

    public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        public Builder setContentUrl(Uri url) {
            // A null url is stored as the text "null"; the SDK keeps null.
            args.putString("link", String.valueOf(url));
            return this;
        }

        public Builder setContentTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            args.putString("description", description);
            return this;
        }

        @Override
        public ShareLinkContent build() {
            return new ShareLinkContent(args);
        }
    }
}
