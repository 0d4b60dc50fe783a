/*
 * Builds each endpoint address. Login-server endpoints append a DHServerCfg path to DHServer's
 * host. The log addresses are complete in DHServerCfg and pass only through resolve. Because
 * getHost and getOrderUrl resolve too, dh_server_url rewrites every address here.
 */
package com.dh.server;

import android.content.Context;

import com.dh.server.config.DHServerCfg;

/**
 * The addresses of the DH servers' endpoints.
 */
public final class DHUrl {
	private DHUrl() {
	}

	public static String getTrackLogUrl(Context context) {
		// Already a full address, so it is only resolved, not joined to the host.
		return DHServer.getInstance().resolve(context, DHServerCfg.TRACK_LOG_URL);
	}

	public static String getTrackErrLogUrl(Context context) {
		return DHServer.getInstance().resolve(context, DHServerCfg.TRACK_ERR_LOG_URL);
	}

	public static String getAppCfgUrl(Context context) {
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_SIGNIN_CFG;
	}

	// Facebook invites
	public static String getGameInviteUrl(Context context) {
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_GAMEINVITE_INFO;
	}

	// --- platform: login, token and order ---

	public static String getLoginUrl(Context context) {
		// getHost sets the addresses up on first use, so these methods work even before
		// initPortAddress has run.
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_LOGIN;
	}

	public static String getTokenUrl(Context context) {
		return DHServer.getInstance().getHost(context) + DHServerCfg.NODE_REFRESH_TOKEN;
	}

	public static String getOrderUrl(Context context) {
		return DHServer.getInstance().getOrderUrl(context);
	}
}
