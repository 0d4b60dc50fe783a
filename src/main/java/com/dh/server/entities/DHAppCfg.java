package com.dh.server.entities;

import android.content.Context;

import com.dh.server.DHServer;
import com.dh.server.config.DHServerCfg;

/**
 * The app's pages on the login server, and the app configuration that server gave.
 */
public class DHAppCfg {
	public String userCenterSite;
	public String logSite;
	public String ForgePwdSite;
	public String serviceAgreeSite;
	public AppItem item;

	/**
	 * AppItem has no fields, so item carries nothing from the server's configuration.
	 */
	public static class AppItem {
	}

	public static String getCenterUrl(Context context) {
		// All four pages hang off the resolved login host, so dh_server_url moves them too.
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_USER_CENTER;
	}

	public static String getLogUrl(Context context) {
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_UPLOAD_LOG;
	}

	public static String getForgotPwdUrl(Context context) {
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_FORGET_PWD;
	}

	public static String getTermsUrl(Context context) {
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_TERMS;
	}

	/**
	 * The app configuration's text as the server sent it; "" before it arrived.
	 */
	public static String getCurrentServerAppParam(Context context) {
		// The context is unused. The text comes from DHServer, where initCommonCfg fetches it.
		return DHServer.getInstance().getAppConfig();
	}
}
