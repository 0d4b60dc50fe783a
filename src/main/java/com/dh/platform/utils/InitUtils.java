package com.dh.platform.utils;

import android.app.Activity;

import com.dh.manager.ConfigManager;

/**
 * The SDK's own init: server addresses, app config, device id and the registered observers.
 */
public final class InitUtils {
	private InitUtils() {
	}

	public static void init(Activity activity) {
		// ConfigManager does the whole init; this only passes the activity.
		ConfigManager.init(activity);
	}
}
