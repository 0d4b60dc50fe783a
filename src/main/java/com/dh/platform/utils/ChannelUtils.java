package com.dh.platform.utils;

import android.app.Activity;
import android.content.Context;

import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;

/**
 * Loads a channel's platform and keeps the login state in the SDK's preferences: the saved login
 * JSON ("loginResult", which the share channels read too), the login channel, type and state.
 */
public final class ChannelUtils {
	private static final String LOGIN_JSON = "loginResult";

	private ChannelUtils() {
	}

	/**
	 * com.dh.platform.channel.&lt;name&gt;.DHPlatform2&lt;name&gt;.getInstance(), or null when there
	 * is no such channel.
	 */
	public static IDHPlatformUnion createPlatform(String name) {
		try {
			// The channel name is both package and class suffix: "google" loads
			// com.dh.platform.channel.google.DHPlatform2google.
			Class<?> clazz = Class.forName("com.dh.platform.channel." + name + ".DHPlatform2" + name);
			// getInstance must be static and take no arguments, because it is invoked with no
			// target object.
			return (IDHPlatformUnion) clazz.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			Log.e("no platform for channel " + name + ": " + e);
			return null;
		}
	}

	public static IDHPlatformUnion getUnion(String platformName) {
		return createPlatform(platformName);
	}

	public static void saveLoginData(Context context, String json) {
		setLoginJson(context, json);
	}

	public static void setLoginJson(Context context, String json) {
		DHSPUtils.getInstance(context).setString(LOGIN_JSON, json);
	}

	public static String getLoginJson(Context context) {
		return DHSPUtils.getInstance(context).getString(LOGIN_JSON, "");
	}

	public static void clearLoginInfo(Context context) {
		// The JSON is overwritten with an empty value, not removed.
		setLoginJson(context, "");
		// Only the JSON and isLogin are cleared. The login channel, type and state keep their
		// saved values.
		DHSPUtils.getInstance(context).setBool("isLogin", false);
	}

	public static boolean clearLogin(Activity activity) {
		clearLoginInfo(activity);
		return true;
	}

	public static void setLoginChannel(Context context, int channelId) {
		DHSPUtils.getInstance(context).setInt("login_channel", channelId);
	}

	public static int getLoginChannel(Context context) {
		// 0 until a login channel has been saved.
		return DHSPUtils.getInstance(context).getInt("login_channel", 0);
	}

	/**
	 * The logintype of the last login (cached at login), "0" before any.
	 */
	public static String getLoginType(Context context) {
		return DHSPUtils.getInstance(context).getString("logintype", "0");
	}

	public static void saveLoginState(Context context, int state) {
		DHSPUtils.getInstance(context).setInt("login_state", state);
	}

	public static int getSavedState(Context context) {
		return DHSPUtils.getInstance(context).getInt("login_state", 0);
	}

	/**
	 * The login type saved for the remembered platform, -2 when there is none.
	 */
	public static int getSavedType(Context context) {
		DHSPUtils sp = DHSPUtils.getInstance(context);
		// Two lookups: platform_name holds a key, and the int stored under that key is the type.
		return sp.getInt(sp.getString("platform_name", ""), -2);
	}

	public static void setChannelId(Context context, int channelId) {
		DHSPUtils.getInstance(context).setInt("channel_id", channelId);
	}

	/**
	 * The channel id set for this install, else the manifest's dh_channelId.
	 */
	public static int getChannel(Context context) {
		// A saved channel_id always wins. The manifest's dh_channelId is read on every call as the
		// fallback.
		return DHSPUtils.getInstance(context).getInt("channel_id", DHMetaDataUtils.getInt(context, "dh_channelId"));
	}

	public static void setLpScheme(Context context, int lp) {
		DHSPUtils.getInstance(context).setInt("lp_scheme", lp);
	}
}
