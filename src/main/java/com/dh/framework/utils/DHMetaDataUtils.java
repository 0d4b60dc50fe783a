/*
 * Reads the manifest's application meta-data afresh on each call and returns typed values with
 * fallbacks instead of throwing.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from the manifest.
 */
public class DHMetaDataUtils {

	/**
	 * The application's meta-data Bundle, or null when it can't be read.
	 */
	public static Bundle getMetaData(Context context) {
		if (context == null) {
			return null;
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Null when the manifest declares no meta-data at all.
			return info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getInt(Context context, String key) {
		Bundle data = getMetaData(context);
		// 0 for a missing key or a value that is not an int, the same as when nothing can be read.
		return data == null ? 0 : data.getInt(key);
	}

	public static String getString(Context context, String key) {
		Bundle data = getMetaData(context);
		return data == null ? null : data.getString(key);
	}

	public static boolean getBoolean(Context context, String key) {
		Bundle data = getMetaData(context);
		// False when there is no meta-data, no such key or a non-boolean value.
		return data != null && data.getBoolean(key);
	}
}
