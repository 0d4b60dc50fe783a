package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's ShareContent: what is shared, as the arguments the Facebook app gets. */
public abstract class ShareContent {
    private final Bundle args;

    protected ShareContent(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return new Bundle(args);
    }

    public abstract static class Builder<C extends ShareContent, B extends Builder<C, B>> {
        protected final Bundle args = new Bundle();

        @SuppressWarnings("unchecked")
        public B setShareHashtag(ShareHashtag hashtag) {
            if (hashtag != null) {
                args.putString("hashtag", hashtag.getHashtag());
            }
            return (B) this;
        }

        public abstract C build();
    }
}
