package com.dh.framework.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; an id of 0 means there is none.
 */
public class DHResourceUtils {
	public static int getId(String name, String type, Context context) {
		// Looks only in the app's own package, not the platform's; 0 when not found.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * The string's text, or "" when there is no such string.
	 */
	public static String getString(String name, Context context) {
		int id = getId(name, "string", context);
		// The 0 check gives "" where getString would throw Resources.NotFoundException.
		return id == 0 ? "" : context.getString(id);
	}

	public static int getDrawable(String name, Context context) {
		return getId(name, "drawable", context);
	}
}
