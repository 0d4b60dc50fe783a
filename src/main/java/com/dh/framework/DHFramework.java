/*
 * Process-wide singleton that holds configuration read from app metadata. Each getConf call
 * reloads the metadata into DHConfig.DATA. It keeps the first context it is given and sets up
 * logging only on the first initConf. isInit reports whether the metadata was found and is
 * non-empty; DHAnalysis relies on it.
 */
package com.dh.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;

/**
 * 控制中心
 * 
 *
 */
public final class DHFramework {
	public static final float VERSION = 1.65f;
	/**
	 * Runs on the main looper. Its callback consumes every message and does nothing with it.
	 */
	public static final Handler MAINLOOP_HANDLER = new Handler(Looper.getMainLooper(), new MainCallback());
	private static final DHFramework instance = new DHFramework();
	private final DHConfig config;
	private Context mContext;

	private static class MainCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			return true;
		}

	}

	private DHFramework() {
		config = new DHConfig();
		mContext = null;
	}

	public static DHFramework getInstance() {
		return instance;
	}

	public DHConfig getConf(Context ctx) {
		// Only the first context is stored. If an Activity comes first, the framework keeps that
		// Activity.
		if (mContext == null) {
			mContext = ctx;
		}
		config.initConf(ctx);
		return config;
	}

	public Context getContext() {
		return mContext;
	}

	public class DHConfig {

		public Bundle DATA = null;
		boolean logInitialized = false;

		private DHConfig() {
		}

		public void initConf(Context ctx) {
			initMetaData(ctx);
			// The flag is set even when ctx is null, and initLog then does nothing. In that case
			// logging is never configured by a later call.
			if (!logInitialized) {
				initLog(ctx);
				logInitialized = true;
			}
		}

		public boolean initMetaData(Context ctx) {
			DATA = DHMetaDataUtils.getMetaData(ctx);
			return isInit();
		}

		public void initLog(Context ctx) {
			if (ctx != null) {
				final boolean isLog = DHMetaDataUtils.getBoolean(ctx,
						"dh_log");
				Log.setPrint(isLog);
				Log.setWrite(isLog);
				Log.setError(isLog);
				Log.setCustomTagPrefix("DHUnion");
				Log.setPath(ctx.getPackageName());
				android.util.Log.i("DHUnion", "initLog: " + isLog);
			}
		}

		public boolean isInit() {
			return DATA != null && !DATA.isEmpty();
		}

		@Override
		public String toString() {
			String data = DATA.toString();
			Log.d(data);
			return data;
		}
	}
}
