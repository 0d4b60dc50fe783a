/*
 * Writes events through DHLogger. init builds the logger once per process, under a class lock and
 * a static flag. It then logs an "appstart" event whose start_type comes from shared preferences.
 * trackEvent turns the event map into JSON and logs it under the event name. DHAnalysis calls init
 * with a null callback.
 */
package com.dh.analysis.channel.dianhun;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.dh.analysis.ChannelAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogInit;
import com.dh.log.DHLogger;
import com.dh.log.game.DHGameBaseInfo;
import com.dh.log.game.DHGameHandler;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DHAnalysis2dianhun extends ChannelAnalysis {
	private static DHAnalysis2dianhun instance = new DHAnalysis2dianhun();
	
	private final static String VERSION = "1.34";
	/**
	 * Static, so repeated init calls from any caller build the logger only once.
	 */
	private static boolean initialized = false;
	
	private DHAnalysis2dianhun() {
	}
	
	public static DHAnalysis2dianhun getInstance() {
		return instance;
	}
	
	@Override
	public String sdkVersion() {
		return VERSION;
	}
	
	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		synchronized (DHAnalysis2dianhun.class){
			if (!initialized){
				initialized = true;
				DHLogInit.builder()
						.context(activity)
						.tag("DHGame")
						.baseInfo(DHGameBaseInfo.class)
						.register(new DHGameHandler())
						.url(DHUrl.getTrackLogUrl(activity))
						.fileDirectory(getCacheDirectory(activity))
						.build();

				// Defaults to 1 when nothing is stored. First launch: reads 1, logs "1" and stores
				// 2. Later launches read 2, log "2" and store 2 again.
				int startType = DHSPUtils.getInstance(activity).getInt("start_type",1);

				JSONObject extra = new JSONObject();
				try {
					extra.put("start_type",String.valueOf(startType));
					DHLogger.log("appstart",DHGameHandler.GameType.GAME_SERVER,extra.toString());
				}catch (JSONException exception){
					exception.printStackTrace();
				}
				if (startType ==1)
					startType = startType+1;
				DHSPUtils.getInstance(activity).setInt("start_type",startType);
			}

		}

		// The callback may be null and is skipped; DHAnalysis passes null.
		if (dhsdkCallback !=null)
			dhsdkCallback.onDHSDKResult(0, 0, "operation ok");
	}

	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
		Log.d("dianhun  trackEvent");
		if (TextUtils.isEmpty(eventName) || eventValue == null){
			Log.w("eventName or eventValue is null");
			return;
		}
		// Map values are converted by the org.json rules for JSONObject(Map).
		JSONObject jsonObject = new JSONObject(eventValue);
		if (jsonObject != null){
			DHLogger.log(eventName,DHGameHandler.GameType.GAME_SERVER,jsonObject.toString());
		}
	}

	/**
	 * Tries each location in turn: external cache, internal cache, files directory, external
	 * storage root. If none exists it returns an empty string.
	 */
	private String getCacheDirectory(Activity activity) {
		if (activity.getExternalCacheDir()!=null){
			return activity.getExternalCacheDir().toString();
		}
		if (activity.getCacheDir() !=null)
			return activity.getCacheDir().toString();
		if (activity.getFilesDir() !=null)
			return activity.getFilesDir().toString();

		if (Environment.getExternalStorageDirectory() !=null)
			return Environment.getExternalStorageDirectory().toString();

		return "";
	}

}
