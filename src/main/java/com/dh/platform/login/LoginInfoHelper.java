/*
 * Reads the region stored in the saved login JSON. getRegion returns it as text, and getRegionCode
 * returns it as a number, with 0 when it is absent or not numeric.
 */
package com.dh.platform.login;

import android.content.Context;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.ChannelUtils;
import com.google.gson.Gson;

/**
 * 
 * 获取本地的登录贮存的参数，如region
 */
public class LoginInfoHelper {

	/**
	 * 返回region
	 * @param context
	 * @return
	 */
	public static String getRegion(Context context) {
		return readRegion(context);
	}
 
	// 获取region对应的数字码，无法解析时为0
	public static int getRegionCode(Context context) {
		String region = readRegion(context);
		int code = 0;
		if (!TextUtils.isEmpty(region)) {
			try {
				// For example, "86" gives 86, while "cn" throws, is caught and gives 0; an empty
				// region skips parsing and also gives 0.
				code = Integer.parseInt(region);
			} catch (NumberFormatException e) {
				code = 0;
			}
		}
		return code;
	}
 
	private static String readRegion(Context context) {
		// 读取登录下来结果
		String loginResultString = ChannelUtils.getLoginJson(context);

		Gson gson = new Gson();
		DHPlatformLoginResult loginResult = null;
		// When the JSON is empty or unparseable, the result is null and toString throws; the catch
		// logs this, and readRegion returns "".
		try {
			loginResult = gson.fromJson(
					loginResultString,
					DHPlatformLoginResult.class);
			Log.d("pay order request local logininfo  success  "
					+ loginResult.toString());
		} catch (Exception e) {
			Log.w("pay order wrrang  request local logininfo  fail  ");
		}

		return (loginResult == null || TextUtils
				.isEmpty(loginResult.region)) ? "" : loginResult.region;
	}

	
}
