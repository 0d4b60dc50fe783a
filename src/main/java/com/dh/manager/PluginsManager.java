package com.dh.manager;

import android.app.Activity;

import com.dh.callback.IDHUnionSDKCallback;
import com.dh.framework.utils.DHJsonUtils;

import org.json.JSONObject;

/**
 * Dispatches DHPlatform.exec calls to plugins. This program registers none, so every call is
 * answered with a failure naming the plugin asked for (the param's "plugin").
 */
public final class PluginsManager {
	private PluginsManager() {
	}

	public static void dispatchPlugin(Activity activity, String param, IDHUnionSDKCallback callback) {
		JSONObject json = DHJsonUtils.fromJson(param);
		// A non-JSON param is named whole; JSON without "plugin" gives "".
		String plugin = json == null ? param : json.optString("plugin");
		if (callback != null) {
			// With no callback the call does nothing.
			callback.onDHSDKResult(0, 1, "no plugin registered: " + plugin);
		}
	}
}
