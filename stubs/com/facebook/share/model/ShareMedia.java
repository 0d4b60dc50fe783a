package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's ShareMedia: a photo or video, as the arguments the Facebook app gets. */
public abstract class ShareMedia {
    final Bundle args;

    ShareMedia(Bundle args) {
        this.args = args;
    }
}
