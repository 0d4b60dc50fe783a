/*
 * Wraps one private preferences file with typed getters and setters; every setter writes at once
 * with commit.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file.
 */
public class DHSPUtils {
	private static final String SP_NAME = "dh_sdk_preferences";
	private final SharedPreferences sp;

	private DHSPUtils(Context context) {
		// Uses the application context, so the wrapper never keeps the caller's activity.
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static DHSPUtils getInstance(Context context) {
		// Builds a new wrapper on each call, but all of them read and write the same file.
		return new DHSPUtils(context);
	}

	public SharedPreferences getSharedPreferences() {
		return sp;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit writes synchronously and its success flag is dropped; on the main thread the call
		// blocks until the write is done.
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public boolean getBool(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBool(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
