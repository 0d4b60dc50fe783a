package com.dh.log.base.util;

public class DHLogUtils {
	private static Boolean onAndroid;

	/**
	 * True when Android's log works here: on a device (or under an Android host), not on a plain
	 * JVM such as the log server's.
	 */
	public static boolean isAndroid() {
		// Probed once and cached; two threads probing together get the same answer.
		if (onAndroid == null) {
			try {
				android.util.Log.isLoggable("DHLog", android.util.Log.DEBUG);
				onAndroid = Boolean.TRUE;
			} catch (Throwable t) {
				onAndroid = Boolean.FALSE;
			}
		}
		return onAndroid;
	}
}
