package com.dh.framework.utils;

import java.util.List;

public class DHHookUtils {
	/**
	 * Loads each named class so that its static block runs; a class that is not in this build is
	 * skipped.
	 */
	public static void loadClass(List<String> classNames) {
		for (String name : classNames) {
			try {
				// Class.forName initializes the class, running its static blocks, in the list's
				// order.
				Class.forName(name);
			} catch (ClassNotFoundException e) {
				android.util.Log.d("DHUnion", "class not present: " + name);
			}
		}
	}
}
