/*
 * Holds the class names handed to DHHookUtils.loadClass from this class's static initializer;
 * InitManager.init names this class in its own load list.
 */
package com.dh.framework.config;

import com.dh.framework.utils.DHHookUtils;

import java.util.ArrayList;
import java.util.List;

public class InitConfig {
	static {
		DHHookUtils.loadClass(initClassTable());
	}

	public static List<String> initClassTable() {
		List<String> classNames = new ArrayList<String>();
		classNames.add("com.dh.framework.utils.DHDeviceUtils");
		return classNames;
	}
}
