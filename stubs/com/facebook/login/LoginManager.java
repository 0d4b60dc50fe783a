package com.facebook.login;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts Facebook's login screen for a result; the
 * screen answers with access_token and expires_in (seconds), which become the current AccessToken.
 */
public final class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, callback, (Bundle args) -> {
            AccessToken token = new AccessToken(args.getString("access_token"),
                    new Date(System.currentTimeMillis() + args.getLong("expires_in") * 1000));
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Bundle args = new Bundle();
        args.putStringArrayList("permissions", new ArrayList<String>(permissions));
        // The SDK opens its own login activity or the Facebook app, whereas this stub starts an
        // ACTION_LOGIN intent that carries the permissions under FacebookSdk.ARGS.
        fragment.startActivityForResult(new Intent(ACTION_LOGIN).putExtra(FacebookSdk.ARGS, args), REQUEST_CODE);
    }
}
