/*
 * Starts the Adjust SDK when the process starts, before any activity runs, and feeds it activity
 * resume and pause events. It reads the app token and the "dh_eng" flag from framework metadata.
 * "dh_eng" selects the sandbox environment with verbose logging; otherwise it uses production with
 * logging suppressed.
 */
package com.dh.analysis.channel.adjust;

import android.app.Activity;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.dh.framework.DHFramework;
import com.dh.framework.app.DHApplication;

/**
 * Subclass of {@link android.app.Application} , registers
 * {@link AdjustLifecycleCallbacks} for {@link Activity} instances which handle
 * Adjust foreground/background logic (detect when app is in background)
 *
 */

public class Application extends DHApplication{
	
	@Override
	public void onCreate() {
		super.onCreate();
		// getConf also stores the application context as the framework context if none is set yet,
		// and it configures logging on its first call.
		Bundle metaData = DHFramework.getInstance().getConf(getApplicationContext()).DATA;
		final String appToken = metaData.getString("adjust_appToken");
		// Bundle.getBoolean gives false for a missing key, so without "dh_eng" the production
		// environment is used.
		final boolean isEng = metaData.getBoolean("dh_eng");
		final boolean isLog = metaData.getBoolean("dh_log");
		final String environment = (isEng) ? "sandbox" : "production";
		AdjustConfig config = new AdjustConfig(this, appToken, environment);
		config.setLogLevel((isEng) ? LogLevel.VERBOSE : LogLevel.SUPRESS);
		
		android.util.Log.d("dh:analysis","adjust LogLevel:"+((isLog) ? LogLevel.VERBOSE : LogLevel.SUPRESS));
		android.util.Log.d("dh:analysis","adjust environment:"+environment);
		// Lets Adjust send events while the app is in the background.
		config.setSendInBackground(true);
		config.setReadMobileEquipmentIdentity(true);
		Adjust.onCreate(config);
		android.util.Log.d("dh:analysis","com.dh.analysis.channel.adjust.Application.onCreate()");
		registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
	}

	/**
	 * Static, so it holds no reference to the Application. Only resume and pause reach Adjust; the
	 * other callbacks are empty.
	 */
	private static final class AdjustLifecycleCallbacks implements android.app.Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
