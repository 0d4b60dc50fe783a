package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's ShareDialog: shows in the Facebook app only, so it can show when
 * that app is installed; the app answers with the new post's postId.
 */
public final class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final int REQUEST_CODE = 0xface + 1;
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores contentType; the Facebook SDK also shows link content through its web dialog.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return FacebookSdk.isAppInstalled();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, callback,
                (Bundle args) -> new Sharer.Result(args.getString("postId")));
    }

    public void show(ShareContent content) {
        FacebookSdk.startForResult(activity, ACTION_SHARE, content.getArgs(), true, REQUEST_CODE);
    }
}
