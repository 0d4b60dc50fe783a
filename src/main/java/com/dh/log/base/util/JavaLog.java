package com.dh.log.base.util;

/**
 * The log library's console on a plain JVM: standard output, errors and warnings to standard
 * error.
 */
public class JavaLog {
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
		// Debug to standard output, warnings and errors to standard error, as "D/tag: msg".
		System.out.println("D/" + tag + ": " + msg);
	}

	public static void w(String tag, String msg) {
		System.err.println("W/" + tag + ": " + msg);
	}

	public static void e(String tag, String msg) {
		System.err.println("E/" + tag + ": " + msg);
	}
}
