package com.dh.share.channel.facebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowActivity;

/** The user's and the Facebook app's part in the share channel's tests. */
final class FacebookPlay {
	final List<String> results = new ArrayList<String>();
	/**
	 * Each callback is kept as "req,res,data", for example "21,1,facebook not init".
	 */
	final com.dh.callback.IDHSDKCallback callback = (req, res, data) -> results.add(req + "," + res + "," + data);

	/**
	 * Registers a package under the Facebook app's name, so the SDK finds the app installed.
	 */
	static void installFacebookApp(Activity activity) {
		PackageInfo info = new PackageInfo();
		info.packageName = FacebookSdk.APP_PACKAGE;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	String last() {
		return results.isEmpty() ? null : results.get(results.size() - 1);
	}

	/** The screen the SDK started for a result, answered with the arguments (null: backed out) through the host activity. */
	static ShadowActivity.IntentForResult answer(Activity activity, Bundle args) {
		// The result goes straight to the share channel's onActivityResult, as the host activity
		// would forward it. A null answer still sends a data intent, with a null extra.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent data = new Intent().putExtra(FacebookSdk.RESULT_ARGS, args);
		DHShare2facebook.getInstance().onActivityResult(activity, started.requestCode,
				args == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
		return started;
	}

	/** Facebook's login screen, which FBLoginFragment started, answered with the arguments (null: backed out). */
	static void answerLogin(Activity activity, Bundle args) {
		// Unlike answer, this delivers through the activity, so the result reaches whatever
		// started the login screen.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(started.intent, args == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				new Intent().putExtra(FacebookSdk.RESULT_ARGS, args));
	}

	/** What Facebook's login screen answers when the user logs in: a token for an hour. */
	static Bundle loggedIn() {
		Bundle args = args("access_token", "fb-token");
		// Seconds: 3600 is one hour.
		args.putLong("expires_in", 3600);
		return args;
	}

	/**
	 * Keys and values alternate, so the count must be even, or keyValues[i + 1] runs past the end.
	 */
	static Bundle args(String... keyValues) {
		Bundle args = new Bundle();
		for (int i = 0; i < keyValues.length; i += 2) {
			args.putString(keyValues[i], keyValues[i + 1]);
		}
		return args;
	}
}
