package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's CallbackManager: the activity result of a Facebook screen goes to
 * the callback registered for its request code. A result other than OK, or one without arguments
 * or with completionGesture "cancel", is a cancel; arguments with "error" an error.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Turns a screen's result arguments into the callback's result. */
    interface ResultReader<RESULT> {
        RESULT read(Bundle args);
    }

    final class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    final class Registry implements CallbackManager {
        private final Map<Integer, CallbackManager> handlers = new HashMap<Integer, CallbackManager>();

        public <RESULT> void register(int requestCode, final FacebookCallback<RESULT> callback, final ResultReader<RESULT> reader) {
            handlers.put(requestCode, (code, resultCode, data) -> {
                Bundle args = data == null ? null : data.getBundleExtra(FacebookSdk.RESULT_ARGS);
                if (resultCode != Activity.RESULT_OK || args == null || "cancel".equals(args.getString("completionGesture"))) {
                    callback.onCancel();
                } else if (args.containsKey("error")) {
                    callback.onError(new FacebookException(args.getString("error")));
                } else {
                    callback.onSuccess(reader.read(args));
                }
                return true;
            });
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            CallbackManager handler = handlers.get(requestCode);
            return handler != null && handler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
