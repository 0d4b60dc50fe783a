package com.dh.server;

import android.app.Activity;
import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.config.DHServerCfg;

import java.net.URI;

/**
 * Chooses the DH server addresses for the package's region (dh_mode) and environment (dh_eng).
 * The optional meta-data dh_server_url (scheme://host:port) replaces scheme, host and port of
 * every address and keeps its path.
 */
public final class DHServer {
	private static final DHServer instance = new DHServer();
	private String host;
	private String orderUrl;
	/**
	 * Starts empty, so getAppConfig returns an empty value until a fetch succeeds. A failed fetch
	 * leaves it that way.
	 */
	private String appConfig = "";

	private DHServer() {
	}

	public static DHServer getInstance() {
		return instance;
	}

	public void initPortAddress(Context context) {
		boolean isEng = DHMetaDataUtils.getBoolean(context, "dh_eng");
		// Only dh_mode CHINA picks the domestic servers. Any other value picks the COCO ones.
		if (DHMetaDataUtils.getInt(context, "dh_mode") == DHAPPUtils.Country.CHINA) {
			host = isEng ? DHServerCfg.DOMESTIC_LOGIN_TEST_URL : DHServerCfg.DOMESTIC_LOGIN_URL;
			orderUrl = isEng ? DHServerCfg.DOMESTIC_UN_TEST_PAYURL : DHServerCfg.DOMESTIC_UN_PAYURL;
		} else {
			host = isEng ? DHServerCfg.COCO_TEST_LOGINURL_V2 : DHServerCfg.COCO_LOGINURL_V2;
			orderUrl = isEng ? DHServerCfg.COCO_TEST_PAYURL : DHServerCfg.COCO_PAYURL;
		}
		// The log shows the host after dh_server_url has been applied.
		Log.d("server host: " + resolve(context, host));
	}

	/**
	 * Fetches the app's configuration from the login server and keeps its text.
	 */
	public void initCommonCfg(Activity activity) {
		DHAPI.getAppConfig(activity, new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				appConfig = t;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.w("app config: " + strMsg);
			}
		});
	}

	public String getAppConfig() {
		return appConfig;
	}

	/**
	 * The login server's scheme://host[:port].
	 */
	public String getHost(Context context) {
		// Lazy: the first use of either getter sets both host and orderUrl, so neither needs
		// initPortAddress called first.
		if (host == null) {
			initPortAddress(context);
		}
		return resolve(context, host);
	}

	public String getOrderUrl(Context context) {
		if (orderUrl == null) {
			initPortAddress(context);
		}
		return resolve(context, orderUrl);
	}

	/**
	 * The address with scheme, host and port taken from dh_server_url when it is set.
	 */
	public String resolve(Context context, String address) {
		// dh_server_url is read on every call, never cached.
		String serverUrl = DHMetaDataUtils.getString(context, "dh_server_url");
		if (DHTextUtils.isEmpty(serverUrl)) {
			return address;
		}
		// URI.create throws IllegalArgumentException on a malformed dh_server_url or address.
		URI server = URI.create(serverUrl);
		URI uri = URI.create(address);
		// Only path and query are kept from the address; its fragment and user info are dropped.
		// Any user info in dh_server_url stays in the authority.
		String path = uri.getRawPath() == null ? "" : uri.getRawPath();
		String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
		return server.getScheme() + "://" + server.getRawAuthority() + path + query;
	}
}
