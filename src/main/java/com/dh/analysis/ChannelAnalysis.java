package com.dh.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * Base of an analysis channel: what a channel does not override does nothing.
 */
public abstract class ChannelAnalysis {
	/**
	 * The one method a channel must write; init by default never calls its callback.
	 */
	public abstract String sdkVersion();

	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
	}

	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
	}

	public void sendDeepLink(Activity activity) {
	}

	public void setUid(Activity activity, String uid) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
