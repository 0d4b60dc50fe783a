/*
 * Supplies the standard device and app fields for log records. getTags names twenty keys, and
 * valueFromTag looks up each one, mostly through DHDeviceUtils, so that DHBaseInfo.pairValue can
 * write them into a JSON object.
 */
package com.dh.log;

import android.content.Context;
import android.provider.Settings;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.log.base.util.DHUtils;

import java.util.ArrayList;
import java.util.List;

public class DHLogBaseInfo extends DHBaseInfo
{
	public DHLogBaseInfo(Context context) {
		super(context);
	}

	@Override
	public List<String> getTags() {
		// A new list is built on every call, and its order is the order in which pairValue writes
		// the keys.
		List<String> tags = new ArrayList<String>();
		tags.add("dev_uuid");
		tags.add("dev_os");
		tags.add("dev_osver");
		tags.add("dev_res");
		tags.add("pkg_name");
		tags.add("app_ver");
		tags.add("network_type");
		tags.add("dev_brand");
		tags.add("dev_model");
		tags.add("dev_imei");
		tags.add("dev_mac");
		tags.add("dev_language");
		tags.add("record_id");
		tags.add("record_time");
		tags.add("session_id");
		tags.add("source_name");
		tags.add("sdk_name");
		tags.add("sdk_ver");
		tags.add("product_id");
		tags.add("android_id");
		return tags;
	}

	@Override
	public String valueFromTag(String tag) {
		// Starts as an empty string, so a tag that no case below names yields "" rather than null.
		String value = "";
		switch (tag) {
		case "dev_os":
			value = "android";
			break;
		case "dev_imei":
			value = DHDeviceUtils.GetPhoneIEMI(context);
			break;
		case "dev_uuid":
			value = DHDeviceUtils.getDeviceMD5(context);
			break;
		case "dev_brand":
			value = DHDeviceUtils.GetBrand();
			break;
		case "dev_model":
			value = DHDeviceUtils.GetPhoneModelName();
			break;
		case "android_id":
			value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			break;
		case "dev_osver":
			value = DHDeviceUtils.GetSystemVersionRelsase();
			break;
		case "app_ver":// app版本号
			value = DHDeviceUtils.getVersionCode(context);
			break;
		case "network_type":
			value = DHDeviceUtils.GetNetTypeName(context);
			break;
		case "record_time":
			value = DHDeviceUtils.getCurrentDate();
			break;
		case "record_id":
		// Both tags share this branch. Each call draws its own 32-character random string, so
		// record_id and session_id are drawn separately and change with every pairValue call.
		case "session_id":
			value = DHDeviceUtils.getStringRandom(32);
			break;
		case "dev_language":// 语言
			value = DHUtils.getLanguage();
			break;
		case "pkg_name":// 包名
			value = context.getPackageName();
			break;
		case "dev_res":
			value = DHDeviceUtils.GetRatio(context);
			break;
		case "sdk_name":
			value = "ods_dh";
			break;
		case "source_name":
			value = "dh_ods";
			break;
		case "dev_mac":
			value = DHDeviceUtils.getWifiMac(context, 0);// 默认是0
			break;
		case "product_id":
			// Read from CacheManager under the key dh_appId, so it holds whatever was stored there
			// before this runs.
			value = CacheManager.getString("dh_appId");
			break;
		case "sdk_ver":
			// The float 1.64F formats as "1.64".
			value = String.valueOf(1.64F);
			break;
		}
		return value;
	}
}
