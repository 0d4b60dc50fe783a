/*
 * Thin facade over InitManager for observer registration and startup, plus a string key-value
 * store kept in DHSPUtils shared preferences. Reads also consult the DATA bundle from
 * DHFramework.getConf, whose entries take precedence over stored preferences.
 */
package com.dh.framework.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;

import java.util.Map;

public final class CacheManager {
	public interface Observer {
		public int initType();

		public void init(Context context);
	}

	public static void registerObserver(Observer observer) {
		InitManager.registerObserver(observer);
	}

	public static void init(Context context) {
		InitManager.init(context);
	}

	/**
	 * Silently drops the write when DHFramework has no context yet, so values put before a context
	 * is set are lost.
	 */
	public static void put(String key, String value) {
		if (DHFramework.getInstance().getContext() != null) {
			DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setString(key, value);
		}
	}

	/**
	 * Resolves in two layers: the preference value, then an override from the conf DATA bundle
	 * when it holds the key; e.g. prefs start_type=1 and bundle start_type=2 yields "2". A key
	 * missing from both, or null-valued in both, gives "".
	 */
	public static String getString(String key) {
		String svalue = "";
		// An empty or null key returns "" without reading either source.
		if (TextUtils.isEmpty(key)) {
			return svalue;
		}
		Map<String, ?> map = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getSharedPreferences()
				.getAll();
		if (map != null && map.containsKey(key)) {
			Object value = map.get(key);
			if (value != null) {
				svalue = String.valueOf(value);
			}
		}
		Bundle bundle = DHFramework.getInstance().getConf(DHFramework.getInstance().getContext()).DATA;
		if (bundle != null && bundle.containsKey(key)) {
			Object value = bundle.get(key);
			if (value != null) {
				svalue = String.valueOf(value);
			}
		}
		Log.d(key, svalue);
		return svalue;
	}
}
