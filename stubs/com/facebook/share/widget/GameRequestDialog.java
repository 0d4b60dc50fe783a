package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog: starts Facebook's game request screen, which
 * answers with the request id ("request") and the chosen recipients ("to").
 */
public final class GameRequestDialog {
    public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";
    public static final int REQUEST_CODE = 0xface + 2;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity, GameRequestContent content) {
        FacebookSdk.startForResult(activity, ACTION_GAME_REQUEST, content.getArgs(), false, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, callback,
                (Bundle args) -> new Result(args.getString("request"), args.getStringArrayList("to")));
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
