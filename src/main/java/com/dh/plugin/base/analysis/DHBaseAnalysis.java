/*
 * Abstract surface an analysis plugin implements. init and exit take the SDK callback, and
 * trackEvent sends a named event with a map of values. The on* methods mirror the activity
 * lifecycle, so the host must forward those calls for the plugin to see them.
 */
package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

import java.util.Map;

/**
 * The analysis plugin's surface, as the game calls it through DHSDKHelper.getAnalysis().
 */
public abstract class DHBaseAnalysis {
	public abstract void init(Activity activity, IDHSDKCallback dhsdkCallback);

	public abstract void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue);

	public abstract void sendDeepLink(Activity activity);

	/**
	 * Sets the uid that the plugin is given for the user.
	 */
	public abstract void setUid(Activity activity, String uid);

	public abstract void exit(Activity activity, IDHSDKCallback dhsdkCallback);

	public abstract void onCreate(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract String sdkVersion();

	/**
	 * A number, unlike sdkVersion's text, so plugin versions can be compared numerically.
	 */
	public abstract float pluginVersion();
}
