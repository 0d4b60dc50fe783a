package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Facebook SDK's GameRequestContent: a game request's text, recipients and filter. */
public final class GameRequestContent {
    public enum Filters {
        APP_USERS, APP_NON_USERS
    }

    private final Bundle args;

    private GameRequestContent(Bundle args) {
        this.args = args;
    }

    /**
     * The SDK's class offers getters per field; this stub exposes a copied Bundle instead, with
     * filters stored as a lowercase name.
     */
    public Bundle getArgs() {
        return new Bundle(args);
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        public Builder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            args.putString("message", message);
            return this;
        }

        public Builder setRecipients(List<String> recipients) {
            args.putStringArrayList("to", new ArrayList<String>(recipients));
            return this;
        }

        public Builder setFilters(Filters filters) {
            if (filters != null) {
                args.putString("filters", filters.name().toLowerCase());
            }
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(args);
        }
    }
}
