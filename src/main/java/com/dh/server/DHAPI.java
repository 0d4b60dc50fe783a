package com.dh.server;

import android.content.Context;

import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHMetaDataUtils;

import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Requests to the DH servers.
 */
public final class DHAPI {
	private DHAPI() {
	}

	public static void getAppConfig(Context context, AjaxCallBack<String> callBack) {
		ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("appid", String.valueOf(DHMetaDataUtils.getInt(context, "dh_appId")));
		params.put("channelid", String.valueOf(DHMetaDataUtils.getInt(context, "dh_channelId")));
		DHHttpUtils.post(context, DHUrl.getAppCfgUrl(context), params, callBack);
	}
}
