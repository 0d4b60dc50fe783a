/*
 * Builds the form parameters for each DH server request and posts them with DHHttpUtils to an
 * address from DHUrl. The reply goes to the caller's AjaxCallBack. App id and channel id come from
 * the manifest's dh_appId and dh_channelId meta-data; user id and token come from the login JSON
 * the caller passes.
 */
package com.dh.server;

import android.content.Context;

import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHMetaDataUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Requests to the DH servers.
 */
public final class DHAPI {
	private DHAPI() {
	}

	public static void getAppConfig(Context context, AjaxCallBack<String> callBack) {
		// Both values pass through String.valueOf and so are never null, which a ConcurrentHashMap
		// would refuse.
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("appid", String.valueOf(DHMetaDataUtils.getInt(context, "dh_appId")));
		params.put("channelid", String.valueOf(DHMetaDataUtils.getInt(context, "dh_channelId")));
		DHHttpUtils.post(context, DHUrl.getAppCfgUrl(context), params, callBack);
	}

	// Facebook invites

	/**
	 * Maps Facebook ids (friendids: a JSON list or comma-separated) to the players behind them: the
	 * reply's friendList holds an entry with oAuthAccountId for each.
	 */
	public static void facebookIdToDianhunId(Context context, JSONObject loginResult, Map<String, String> data,
			String friendids, AjaxCallBack<String> callBack) {
		// Posts to the same invite address as gameInvite, with the same parameters; only the
		// action differs: fbidtodhid here, gameinvite there.
		DHHttpUtils.post(context, DHUrl.getGameInviteUrl(context),
				inviteParams(context, "fbidtodhid", loginResult, data, friendids), callBack);
	}

	/**
	 * Tells the server that the logged-in player invited the Facebook ids (friendids).
	 */
	public static void gameInvite(Context context, JSONObject loginResult, Map<String, String> data,
			String friendids, AjaxCallBack<String> callBack) {
		DHHttpUtils.post(context, DHUrl.getGameInviteUrl(context),
				inviteParams(context, "gameinvite", loginResult, data, friendids), callBack);
	}

	private static Map<String, String> inviteParams(Context context, String action, JSONObject loginResult,
			Map<String, String> data, String friendids) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("appid", String.valueOf(DHMetaDataUtils.getInt(context, "dh_appId")));
		params.put("channelid", String.valueOf(DHMetaDataUtils.getInt(context, "dh_channelId")));
		// optString gives "" for a missing key, so a login JSON without accountid or token sends
		// empty values instead of throwing.
		params.put("userid", loginResult.optString("accountid"));
		params.put("token", loginResult.optString("token"));
		// data must not be null. A missing areaId or memo gives null here, and the HashMap keeps
		// that null entry.
		params.put("areaid", data.get("areaId"));
		params.put("memo", data.get("memo"));
		params.put("friendids", friendids);
		return params;
	}

	// --- platform: tokens ---

	private static Map<String, String> tokenParams(String action, String userid, String token) {
		// Common part of the token calls: the action plus the user and token. Each caller adds its
		// own extra field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("userid", userid);
		params.put("token", token);
		return params;
	}

	/** Asks the login server whether the token is still good; pluginParam is the JSON of the check. */
	public static void tokenCheck(Context context, String pluginParam, AjaxCallBack<String> callBack) {
		// Unlike the other token calls, this sends no action field; the whole request goes as the
		// single data parameter.
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", pluginParam);
		DHHttpUtils.post(context, DHUrl.getTokenUrl(context), params, callBack);
	}

	public static void refreshToken(Context context, String userid, String token, String region,
			AjaxCallBack<String> callBack) {
		// refreshtoken and validtoken share the token address and differ by action and one extra
		// field: region here, username below.
		Map<String, String> params = tokenParams("refreshtoken", userid, token);
		params.put("region", region);
		DHHttpUtils.post(context, DHUrl.getTokenUrl(context), params, callBack);
	}

	public static void validToken(Context context, String userid, String account, String token,
			AjaxCallBack<String> callBack) {
		Map<String, String> params = tokenParams("validtoken", userid, token);
		// The account is sent under the name username.
		params.put("username", account);
		DHHttpUtils.post(context, DHUrl.getTokenUrl(context), params, callBack);
	}
}
