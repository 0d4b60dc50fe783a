/*
 * Writes log lines to logcat at debug, warning or error level, under the DHLog tag unless a tag is
 * given.
 */
package com.dh.log.base.util;

/**
 * The log library's console on Android: logcat.
 */
public class AndroidLog {
	private static final String TAG = "DHLog";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into "null", which android.util.Log would reject.
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
