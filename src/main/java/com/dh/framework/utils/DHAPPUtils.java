/*
 * Classifies the build region from the dh_mode meta-data integer and bootstraps the device id held
 * in DHDeviceUtils. init restores a saved id first; only if none exists does it race a 500 ms
 * delayed local id on the caller's looper against a background ad-id attempt followed by a local
 * id, and the synchronized checks in DHDeviceUtils let the first finisher set the id.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dh.framework.manager.ExecutorManager;

public class DHAPPUtils {
	public class Country {
		public static final int OVERSEA = 0;
		public static final int CHINA = 1;
		public static final int GLOBAL = 2;// 国际
	}

	public static boolean isOversea(Activity activity) {
		int mode = DHMetaDataUtils.getInt(activity, "dh_mode");
		return (mode == Country.OVERSEA);
	}

	public static boolean isChina(Activity activity) {
		int mode = DHMetaDataUtils.getInt(activity, "dh_mode");
		return (mode == Country.CHINA);
	}

	public static boolean isGlobal(Activity activity) {
		int mode = DHMetaDataUtils.getInt(activity, "dh_mode");
		return (mode == Country.GLOBAL);
	}

	public static void init(final Activity activity) {
		DHDeviceUtils.loadDeviceId(activity);
		if (TextUtils.isEmpty(DHDeviceUtils.getDeviceMD5(activity))) {
			// Needs a caller thread with a Looper, since the delayed task is posted to
			// Looper.myLooper().
			Handler handler = new Handler(Looper.myLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DHDeviceUtils.createLocalId(activity);
				}
			}, 500);
			ExecutorManager.post(new Runnable() {
				@Override
				public void run() {
					DHDeviceUtils.createGoogleId(activity);
					DHDeviceUtils.createLocalId(activity);
				}
			});
		}
	}

}
