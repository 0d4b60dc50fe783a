/*
 * Routes analytics calls to one channel, picked by the "dh_analysisName" config value, and also to
 * a separate dianhun channel. Most entry points first call isChannelReady. It rereads config
 * through DHFramework, requires initialized metadata and a non-empty name, then lazily creates the
 * channel through ChannelFactory and keeps it in the singleton. init starts the dianhun channel
 * before the chosen one. trackEvent sends events tagged with track_platform "dianhun" to the
 * dianhun channel and sends all others to the chosen channel.
 */
package com.dh.analysis;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.analysis.factory.ChannelFactory;
import com.dh.analysis.channel.dianhun.DHAnalysis2dianhun;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.analysis.DHBaseAnalysis;

import java.util.Map;

public class DHAnalysis extends DHBaseAnalysis {
	
	/**
	 * Static, and overwritten from config by every readiness check.
	 */
	private static String analysisName = "";
	private static DHAnalysis instance = new DHAnalysis();
	/**
	 * Created only once. If the configured name later changes, loadChannel fails instead of
	 * switching channels.
	 */
	private ChannelAnalysis channelAnalysis = null;
	
	private DHAnalysis() {
	}
	
	public static DHAnalysis getInstance() {
		return instance;
	}
	
	/**
	 * Reports code (0, 1) to the callback on failure. Only init passes a callback, so other entry
	 * points fail silently and do nothing.
	 */
	private boolean isChannelReady(Context activity, IDHSDKCallback callback) {
		DHFramework.DHConfig conf = DHFramework.getInstance().getConf(activity);
		analysisName = conf.DATA.getString("dh_analysisName");
		if (!isConfigValid(conf, analysisName)) {
			if (callback != null)
				callback.onDHSDKResult(0, 1, "init params fail");
			return false;
		}
		if (!loadChannel(analysisName)) {
			if (callback != null)
				callback.onDHSDKResult(0, 1, "operation fail");

			return false;
		}

		return true;
	}
	
	/**
	 * A null result from the factory leaves the field null, so the next call tries again. Example:
	 * the name "adjust" passes because the class name
	 * com.dh.analysis.channel.adjust.DHAnalysis2adjust contains it. The check is case-sensitive.
	 */
	private boolean loadChannel(String adsName) {
		if (channelAnalysis == null) {
			channelAnalysis = ChannelFactory.createChannel(adsName);
		}
		return channelAnalysis != null
				&& channelAnalysis.getClass().getName().contains(adsName);
	}
	
	private boolean isConfigValid(DHFramework.DHConfig conf, String channelName) {
		if (conf.isInit() && !DHTextUtils.isEmpty(channelName)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		if (isChannelReady(activity, dhsdkCallback)) {
			// Gets a null callback, so only the chosen channel reports a result to the caller.
			DHAnalysis2dianhun.getInstance().init(activity, null);
			channelAnalysis.init(activity, dhsdkCallback);
		}
	}
	
	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
		if (isChannelReady(activity, null) && eventValue != null) {
			String type = (String)eventValue.get("track_platform");
			// The routing key is removed from the caller's own map before the dianhun channel logs
			// it. Any other track_platform value stays in the map and goes to the chosen channel.
			if (!TextUtils.isEmpty(type) && "dianhun".equals(type)) {
				eventValue.remove("track_platform");
				DHAnalysis2dianhun.getInstance().trackEvent(activity, eventName, eventValue);

			} else {
				channelAnalysis.trackEvent(activity, eventName, eventValue);
			}
		}
	}
	
	@Override
	public void sendDeepLink(Activity activity) {
		if (isChannelReady(activity, null)) {
			Log.d("sendDeepLinkData");
			channelAnalysis.sendDeepLink(activity);
		}
	}
	
	@Override
	public void setUid(Activity activity, String uid) {
		if (isChannelReady(activity, null)) {
			Log.d("setCustomerUserId : " + uid);
			channelAnalysis.setUid(activity, uid);
		}
	}
	
	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
	}
	
	@Override
	public void onCreate(Activity activity) {
		// On create, sends the deep link instead of forwarding a create event.
		if (isChannelReady(activity, null)) {
			channelAnalysis.sendDeepLink(activity);
		}
	}
	
	@Override
	public void onResume(Activity activity) {
		if (isChannelReady(activity, null)) {
			channelAnalysis.onResume(activity);
		}
	}
	
	@Override
	public void onPause(Activity activity) {
		if (isChannelReady(activity, null)) {
			channelAnalysis.onPause(activity);
		}
	}
	
	@Override
	public void onDestroy(Activity activity) {
		if (isChannelReady(activity, null)) {
			channelAnalysis.onDestroy(activity);
		}
	}
	
	@Override
	public String sdkVersion() {
		// Returns "0" until a readiness check has created a channel.
		return channelAnalysis != null ? channelAnalysis.sdkVersion() : "0";

	}
	
	@Override
	public float pluginVersion() {
		return 2.45f;
	}
	
}
