/*
 * Static SDK setup. init prepares the server port addresses and common config, then the app
 * utilities and InitManager, and stores the SDK version "2.81" in CacheManager. getAppConfig
 * collects the center, log, forgotten-password and terms URLs into a new DHAppCfg.
 */
package com.dh.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.server.DHServer;
import com.dh.server.entities.DHAppCfg;

public final class ConfigManager {

	/**
	 * Only static members are used, so instances are blocked.
	 */
	private ConfigManager(){}

	/**
	 * SDK初始化时，调用该方法。主要做数据上报时的端口地址和参数设置。
	 */
	public static void init(Activity context){
		DHServer.getInstance().initPortAddress(context);
		DHServer.getInstance().initCommonCfg(context);

		DHAPPUtils.init(context);
		InitManager.init(context);
		
		CacheManager.put("sdk_ver", "2.81");
	}
	
	/**
	 * 获取应用信息配置
	 * @param context
	 * @return 应用信息配置
	 */
	public static DHAppCfg getAppConfig(Activity context) {
		DHAppCfg config = new DHAppCfg();
		
		config.userCenterSite = DHAppCfg.getCenterUrl(context);
		config.logSite = DHAppCfg.getLogUrl(context);
		config.ForgePwdSite = DHAppCfg.getForgotPwdUrl(context);
		config.serviceAgreeSite = DHAppCfg.getTermsUrl(context);
		
		String param = DHAppCfg.getCurrentServerAppParam(context);
		// An empty or null param leaves config.item at DHAppCfg's default; otherwise the JSON is
		// mapped onto AppItem.
		if(!TextUtils.isEmpty(param)) {
			config.item = DHJsonUtils.fromJson(param, DHAppCfg.AppItem.class);
		}
		
		return config;
	}
	
}
