package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/** Stand-in for the Facebook SDK's SharePhoto: an image by URL or as a bitmap. */
public final class SharePhoto extends ShareMedia {
    private SharePhoto(Bundle args) {
        super(args);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        public Builder setImageUrl(Uri url) {
            // A null url becomes the text "null"; the SDK keeps null.
            args.putString("image_url", String.valueOf(url));
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            args.putParcelable("bitmap", bitmap);
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(args);
        }
    }
}
