/*
 * Runs registered startup observers according to the type code each reports. init first loads the
 * config classes by name, then walks the observer list in registration order: NOW_INIT observers
 * run on every call, ONCE_INIT observers only while start_type resolves to "", and DELAY_INIT or
 * any other code is skipped here.
 */
package com.dh.framework.manager;

import android.content.Context;
import android.util.Log;

import com.dh.framework.utils.DHHookUtils;

import java.util.ArrayList;
import java.util.List;

public final class InitManager {
	public static final int NOW_INIT = 1001;
	public static final int ONCE_INIT = 1002;
	public static final int DELAY_INIT = 1003;
	private static final int DELAY_TIME = 10000;
	/**
	 * Shared static registry; registerObserver rejects entries already present by equals, and
	 * nothing in this class removes them.
	 */
	private static List<CacheManager.Observer> observers = new ArrayList<CacheManager.Observer>();

	public static void registerObserver(CacheManager.Observer observer) {
		if (observers != null) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	private static List<String> getConfigs() {
		List<String> configs = new ArrayList<String>();
		configs.add("com.dh.framework.config.InitConfig");
		configs.add("com.dh.platform.channel.shumei.InitConfig");
		return configs;
	}

	public static void init(Context context) {
		// Runs before the loop so observers registered while these classes initialize are already
		// in the list when it is walked.
		DHHookUtils.loadClass(getConfigs());
		if (observers != null && observers.size() != 0) {
			Log.d("DHUnion", "observers size " + observers.size());
			for (CacheManager.Observer observer : observers) {
				if (observer.initType() == NOW_INIT) {
					observer.init(context);
				} else if (observer.initType() == ONCE_INIT) {
					// Read through CacheManager, so a start_type in the conf bundle counts too;
					// once it resolves non-empty, ONCE_INIT observers stop running.
					String start = CacheManager.getString("start_type");
					if ("".equals(start)) {
						observer.init(context);
					}
				} else if (observer.initType() == DELAY_INIT) {
					// delayed observers are not initialized here
				}
			}
		}
	}
}
