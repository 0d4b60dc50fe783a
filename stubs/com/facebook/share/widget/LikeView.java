package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

/**
 * Stand-in for the Facebook SDK's LikeView: a button that, clicked, opens the Facebook app's like
 * dialog for its object (the host activity gets the dialog's result); without the app it reports
 * an error.
 */
public class LikeView extends View {
    public static final String ACTION_LIKE = "com.facebook.share.LIKE";
    public static final int REQUEST_CODE = 0xface + 3;

    public enum ObjectType {
        UNKNOWN, OPEN_GRAPH, PAGE;

        public static ObjectType fromInt(int value) {
            return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
        }
    }

    public interface OnErrorListener {
        void onError(FacebookException e);
    }

    private String objectId;
    private ObjectType objectType;
    private OnErrorListener onErrorListener;

    public LikeView(Context context) {
        super(context);
        setOnClickListener(v -> like());
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    private void like() {
        if (!FacebookSdk.isAppInstalled()) {
            if (onErrorListener != null) {
                onErrorListener.onError(new FacebookException("Facebook app not installed"));
            }
            return;
        }
        Bundle args = new Bundle();
        args.putString("object_id", objectId);
        args.putString("object_type", objectType.name().toLowerCase());
        FacebookSdk.startForResult((Activity) getContext(), ACTION_LIKE, args, true, REQUEST_CODE);
    }
}
