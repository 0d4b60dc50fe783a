package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (the SDK's tree can't be had here). Keeps the
 * application context and starts the Facebook screens for a result; each screen hands its
 * arguments back under RESULT_ARGS.
 */
public final class FacebookSdk {
    public static final String APP_PACKAGE = "com.facebook.katana";
    public static final String ARGS = "com.facebook.platform.protocol.METHOD_ARGS";
    public static final String RESULT_ARGS = "com.facebook.platform.protocol.RESULT_ARGS";
    private static Context context;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static String getSdkVersion() {
        // Returns a fixed string, unlike the SDK, which returns its version number.
        return "stand-in";
    }

    /** Whether the Facebook app is installed (false before sdkInitialize). */
    public static boolean isAppInstalled() {
        try {
            return context != null && context.getPackageManager().getPackageInfo(APP_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the screen for the action with the arguments; inApp: the Facebook app's own screen. */
    public static void startForResult(Activity activity, String action, Bundle args, boolean inApp, int requestCode) {
        Intent intent = new Intent(action).putExtra(ARGS, args);
        if (inApp) {
            intent.setPackage(APP_PACKAGE);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
