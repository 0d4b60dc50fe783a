package com.dh;

import android.app.Activity;
import android.content.Intent;

import com.dh.analysis.DHAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.share.channel.facebook.DHShare2facebook;

/**
 * The SDK's facade for the game: one entry for the platform (login, pay), the analysis and the
 * Facebook share channel, and the activity's lifecycle handed on to each of them.
 */
public class DHSDKHelper {
	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static DHSDKHelper instance = new DHSDKHelper();

	private DHSDKHelper() {
	}

	public static DHSDKHelper getInstance() {
		return instance;
	}

	public DHPlatform getPlatform() {
		return DHPlatform.getInstance();
	}

	public DHAnalysis getAnalysis() {
		return DHAnalysis.getInstance();
	}

	public DHShare2facebook getShare() {
		return DHShare2facebook.getInstance();
	}

	/**
	 * Inits the platform, the analysis and the share channel; each result goes to the callback
	 * and to the SDK's log under the part's name.
	 */
	public void init(Activity activity, IDHSDKCallback callback) {
		// Each part gets its own wrapper, so the one callback hears up to three init results, and
		// the log names the part of each.
		getPlatform().init(activity, logged("platform", callback));
		getAnalysis().init(activity, logged("analysis", callback));
		getShare().init(activity, logged("share", callback));
	}

	/**
	 * The callback must not be null: the first result would throw after its line is logged.
	 */
	private IDHSDKCallback logged(final String part, final IDHSDKCallback callback) {
		return new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode, String resultData) {
				Log.d(part + " result: " + requestCode + ", " + resultCode + ", " + resultData);
				callback.onDHSDKResult(requestCode, resultCode, resultData);
			}
		};
	}

	public void onCreate(Activity activity) {
		getPlatform().onCreate(activity);
		getAnalysis().onCreate(activity);
	}

	/**
	 * Only the platform hears onStart and onStop; the analysis and share do not.
	 */
	public void onStart(Activity activity) {
		getPlatform().onStart(activity);
	}

	public void onResume(Activity activity) {
		getPlatform().onResume(activity);
		getAnalysis().onResume(activity);
	}

	public void onPause(Activity activity) {
		getPlatform().onPause(activity);
		getAnalysis().onPause(activity);
	}

	public void onStop(Activity activity) {
		getPlatform().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		getPlatform().onDestroy(activity);
		getAnalysis().onDestroy(activity);
		getShare().onDestroy(activity);
	}

	/**
	 * The analysis is not handed activity results; only the platform and the share are.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		getPlatform().onActivityResult(activity, requestCode, resultCode, data);
		getShare().onActivityResult(activity, requestCode, resultCode, data);
	}
}
