/*
 * Turns each log event into a two-entry JSON array and posts it to the entity's URL. log hands off
 * to logHandler, which keeps an account id from login events in the shared account_id field and
 * adds an error suffix to the event name. It then builds a base record through getBaseInfo and an
 * event record whose message is brace-stripped Base64, and sends both with DHUtils.post. The
 * inherited entity and CacheManager are read on every call.
 */
package com.dh.log.union;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.util.DHUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHUnionHandler extends DHBaseHandler{
	private	static final String LogTag = "DHUnion";
	/**
	 * Kept across calls and starts empty, so later non-login events reuse the id from the most
	 * recent login event.
	 */
	String account_id = "";
	
	@Override
	public String tag() {
		return LogTag;
	}

	@Override
	public void log(String eventType, int model, boolean jump, String logStr, char logType) {
		logHandler(eventType, logStr, logType);
	}
	
	/**
	 * 获取基础信息
	 * @return 基础信息
	 */
	private JSONObject getBaseInfo() {
		// Null when the entity's base JSON fails to parse or a put fails, and logHandler then
		// falls back to empty strings.
		JSONObject jsBaseObj = null;
		try {
			jsBaseObj = new JSONObject(entity.getBaseJson());
			jsBaseObj.put("log_type", "init");
			jsBaseObj.put("log_level", String.valueOf(DHLogger.LoggerLevel.NOMAL));
			jsBaseObj.put("timestamp", DHDeviceUtils.getCurrentTime());
			jsBaseObj.put("dev_uuid", DHDeviceUtils.getDeviceMD5((Context)entity.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
			jsBaseObj = null;
		}
		return jsBaseObj;
	}
	
	/**
	 * 日志特殊处理
	 * @param eventType
	 * @param logStr
	 * @param logType
	 */
	private void logHandler(String eventType, String logStr, char logType) {
		String content = logStr;
		// Matched by substring, so any normal-level event whose name contains "login" is read as a
		// login payload. Both key spellings are tried, and "account_id" wins when both are
		// present. If the text is not JSON, account_id keeps its old value, and the event text
		// sent becomes that id.
		if(eventType.contains("login") && logType == DHLogger.LoggerLevel.NOMAL) {
			try {
				JSONObject object = new JSONObject(logStr);
				try{
					if(!TextUtils.isEmpty(object.getString("accountid"))) {
						account_id = object.getString("accountid");
					}
				} catch(JSONException e) {}
				try{
					if(!TextUtils.isEmpty(object.getString("account_id"))) {
						account_id = object.getString("account_id");
					}
				} catch(JSONException e) {}
			} catch (JSONException e) {}
			content = account_id;
		}
		
		// For example "pay" becomes "pay_err", "login" becomes "account_login_err" and "logout"
		// becomes "logout_err".
		if("pay".equals(eventType)) {
			eventType = "pay_err";
		} else if("login".equals(eventType)) {
			eventType = "account_login_err";
		} else {
			eventType += "_err";
		}
		
		JSONObject jsonBaseObject = null;
		JSONArray jsonArray = new JSONArray();
		try {
			jsonBaseObject = getBaseInfo();
			if(jsonBaseObject != null) {
				jsonBaseObject.put("account_id", account_id);
				jsonArray.put(jsonBaseObject);
			}
		}catch(JSONException e1) {
			e1.printStackTrace();
		}
		
		log(logStr, logType);
		
		
		JSONObject jsonlog = new JSONObject();
		try {
			jsonlog.put("log_type", eventType);
			jsonlog.put("log_level", String.valueOf(logType));
			jsonlog.put("timestamp", DHDeviceUtils.getCurrentTime());
			jsonlog.put("session_id", DHDeviceUtils.getStringRandom(32));
			jsonlog.put("account_id", account_id);
			jsonlog.put("if_test", CacheManager.getString("dh_eng"));
			jsonlog.put("channel_name", CacheManager.getString("dh_channelName"));
			
			// A key missing from the base JSON makes getString throw, which skips the remaining
			// puts, "log" included. The partial record is still appended below.
			jsonlog.put("sdk_name", jsonBaseObject == null?"":jsonBaseObject.getString("sdk_name"));
			jsonlog.put("pkg_name", jsonBaseObject == null?"":jsonBaseObject.getString("pkg_name"));
			jsonlog.put("dev_os", jsonBaseObject == null?"":jsonBaseObject.getString("dev_os"));
			jsonlog.put("source_name", jsonBaseObject == null?"":jsonBaseObject.getString("source_name"));
			jsonlog.put("product_id", jsonBaseObject == null?"":jsonBaseObject.getString("product_id"));
			jsonlog.put("dev_imei", jsonBaseObject == null?"":jsonBaseObject.getString("dev_imei"));
			// Braces are removed before encoding, so {"a":1} is sent as the Base64 of "a":1.
			content = content.replace("{", "").replace("}", "");
			jsonlog.put("log", new String(Base64.encode(content.getBytes(), Base64.NO_WRAP),"UTF-8"));
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		jsonArray.put(jsonlog);
		
		String postDataStr = jsonArray.toString();
		
		log(postDataStr, logType);
		// The log is Base64 without line wrapping (NO_WRAP), so the text carries no line breaks;
		// the callback ignores both results.
		DHUtils.post((Context)entity.getContext(), entity.getUrl(), postDataStr.replace("\n", ""), new DHHttpCallBack<String>() {
			@Override
			public void onSuccess(String t) {
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			}
		});
	}

}
