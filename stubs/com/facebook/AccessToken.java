package com.facebook;

import java.util.Date;

/** Stand-in for the Facebook SDK's AccessToken: the current one is what the last login gave. */
public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        // Prints the token; the SDK masks it.
        return "AccessToken(" + token + ")";
    }
}
