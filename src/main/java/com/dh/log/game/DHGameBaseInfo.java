/*
 * Gathers the device, app and channel fields that are attached to game log records, and reads the
 * device's last known position once, when the object is built. The constructor first checks that
 * the app's manifest requests ACCESS_FINE_LOCATION. From API 23 on, it also checks that the
 * permission was granted at runtime, and only then does getLngAndLat fill latitude and longitude.
 * getTags lists the fields sent by default, and valueFromTag turns each field name into a string
 * taken from device utilities, CacheManager or a fixed constant. Unknown names, failed lookups and
 * null results all come back as an empty string.
 */
package com.dh.log.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.log.DHBaseInfo;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHUtils;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public class DHGameBaseInfo extends DHBaseInfo {

	/**
	 * Set in the constructor or by a later call to getLngAndLatWithNetwork. Both stay 0.0 when the
	 * permission is missing, no provider has a cached fix, or the lookup throws.
	 */
	double latitude = 0.0;
	double longitude = 0.0;

	@SuppressLint("NewApi")
	public DHGameBaseInfo(Context applicationContext) {
		super(applicationContext);
		try {
			// pi serves only to confirm the package is installed; the requested permissions are
			// fetched again below with GET_PERMISSIONS.
			PackageInfo pi = DHAndroidUtils.getInstallPackageInfo(applicationContext, applicationContext.getPackageName());
			boolean hasFine = false;
			if (pi!= null) {
				try
				{
					PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(
							applicationContext.getPackageName(), PackageManager.GET_PERMISSIONS);
					String[] permissions = packageInfo.requestedPermissions;
					if (permissions != null)
					{
						for (String permission : permissions) {
							// Only fine location is looked for, so a manifest that requests only
							// coarse location leaves hasFine false and no position is read.
							if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
								hasFine = true;
								Log.d(String.valueOf(hasFine));
								break;
							}
						}
					}
					else
					{
						Log.d("PackageInfo permissions is null");
					}
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
			} else
			{
				Log.d("PackageInfo is null");
			}

			int sdkInt = android.os.Build.VERSION.SDK_INT;
			Log.d(String.valueOf(sdkInt));
			// Below API 23, a permission listed in the manifest is granted at install, so listing
			// it is enough; from API 23 on, the runtime grant is checked as well before reading
			// the location.
			if (sdkInt < android.os.Build.VERSION_CODES.M)
			{
				if (hasFine) {
					getLngAndLat();
				}
			} else if (sdkInt >= android.os.Build.VERSION_CODES.M)
			{
				if (hasFine)
				{
					if (applicationContext.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					{
						getLngAndLat();
					} else
					{
						Log.d("ACCESS_FINE_LOCATION = PackageManager.PERMISSION_GRANTED");
					}
				}
			}
		}catch (Exception e){}
	}
	@Override
	public List<String> getTags() {
		// A new list of 30 names is built on each call, so callers may change it. session_id,
		// account_id, account_name, account_type, record_id and record_time are resolved by
		// valueFromTag but are not in this list, so callers must ask for them by name.
		List<String> defaults = new ArrayList<String>();

		defaults.add("dev_uuid");
		defaults.add("dev_os");
		defaults.add("dev_osver");
		defaults.add("dev_res");
		defaults.add("network_type");
		defaults.add("dev_brand");
		defaults.add("dev_model");
		defaults.add("dev_imei");
		defaults.add("dev_mac");
		defaults.add("dev_os_custom");
		defaults.add("dev_osver_custom");
		defaults.add("dev_language");
		defaults.add("android_id");
		defaults.add("dev_lon");
		defaults.add("dev_lat");
		defaults.add("source_name");
		defaults.add("sdk_name");
		defaults.add("sdk_ver");
		defaults.add("product_id");
		defaults.add("pkg_name");
		defaults.add("channel_name");
		defaults.add("third_account_id");
		defaults.add("third_account_name");
		defaults.add("ad_id");
		defaults.add("from_ch");
		defaults.add("user_ip");
		defaults.add("app_ver");
		defaults.add("ad_type");
		defaults.add("ad_channel");
		defaults.add("ad_subchannel");

		return defaults;
	}

	@Override
	public String valueFromTag(String tag) {
		// Starting from "" means the default branch, and any case whose lookup throws before
		// assigning, both return an empty string.
		String content = "";
		try {

			switch (tag) {
			case "app_ver": // 应用安装版本
				content = DHDeviceUtils.getVersionCode(context);
				break;
			// A new 32-character random string is made on every call, so the same tag gives a
			// different value each time it is resolved; record_id works the same way.
			case "session_id": // 32 随机一个唯一字符串
				content = DHDeviceUtils.getStringRandom(32);
				break;
			case "product_id": // APPID
				content = CacheManager.getString("dh_appId");
				break;
			case "sdk_ver": // SDK版本号
				// The float 1.64f is formatted by String.valueOf, which gives "1.64".
				content = String.valueOf(1.64f);
				break;
			case "sdk_name":
				content = "ods_dh";
				break;
			case "source_name":
				content = "dh_ods";
				break;
			case "channel_name": // 安装客户端的渠道标识
				content = CacheManager.getString("dh_channelName");
				break;
			case "pkg_name": // 包名
				content = context.getPackageName();
				break;
			case "dev_os": // 终端操作系统平台 //android
				content = "android";
				break;
			case "dev_osver": // 终端操作系统版本
				content = DHDeviceUtils.GetSystemVersionRelsase();
				break;
			case "dev_res": // 终端显示屏幕分辨率
				content = DHDeviceUtils.GetRatio(context);
				break;
			case "network_type": // 当前网络类型（WIFI,2G,3G）
				content = DHDeviceUtils.GetNetTypeName(context);
				break;
			case "dev_brand": // 设备品牌,例：samsung
				// If GetBrand returns null, toLowerCase throws; the catch below logs it and the
				// tag resolves to "". dev_model behaves the same way.
				content = DHDeviceUtils.GetBrand().toLowerCase();
				break;
			case "dev_model": // 设备的产品型号,例：Nexus S
				content = DHDeviceUtils.GetPhoneModelName().toLowerCase();
				break;
			case "dev_imei": // 设备IMEI串号
				content = DHDeviceUtils.GetPhoneIEMI(context);
				break;
			case "dev_mac": // 设备物理地址，例：12:34:56:78:9a:bc
				content = DHDeviceUtils.getWifiMac(context, 0);
				break;
			case "dev_language": // 设备操作系统语言版本(zh-cn)
				content = DHUtils.getLanguage();
				break;
			case "dev_lat":
				// String.valueOf on a double gives "0.0" when no fix was read, not an empty
				// string.
				content = String.valueOf(latitude);
				break;
			case "dev_lon":
				content = String.valueOf(longitude);
				break;
			case "dev_uuid": // uuid
				content = DHDeviceUtils.getDeviceMD5(context);
				break;
			case "account_id": // 账户id
				content = CacheManager.getString("accountid");
				break;
			case "account_name": // 账户名
				content = CacheManager.getString("account");
				break;
			case "account_type": // 账户类型 
				content = CacheManager.getString("logintype");
				break;
			case "record_id": // 32
				content = DHDeviceUtils.getStringRandom(32);
				break;
			case "record_time":
				content = DHDeviceUtils.getCurrentDate();
				break;
			case "ad_type": // 广告类型，如: 行为、效果等
				content = CacheManager.getString("dh_adName");
				break;
			case "ad_id": // 广告ID
				// ad_id and user_ip are always sent empty from here.
				content = "";
				break;
			case "ad_channel": // 广告渠道，如：UC、360等
				content = CacheManager.getString("dh_mainchannel");
				break;
			case "ad_subchannel": // 广告子渠道，如：推广的贴吧名
				content = CacheManager.getString("dh_secochannel");
				break;
			case "from_ch": // 渠道ID
				content = CacheManager.getString("dh_channelId");
				break;
			case "user_ip": // 用户IP
				content = "";
				break;
			case "android_id":
				content = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// The error is logged and swallowed, so a single failing field never breaks the record
			// being built.
			DHLogger.d("track_catch", DHLogger.LoggerModel.UPSERVER, true, "logHandlerBase error  " + e.toString());
		}
		// A null from any of the lookups becomes "", so callers never receive null.
		if (content == null) {
			content = "";
		}
		return content;
	}

	/**
	 * Only the network provider's cached fix is read; no new location request is made, so when
	 * nothing is cached the coordinates stay unchanged.
	 */
	public void getLngAndLatWithNetwork() {
		try{
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				//不为空,记录地理位置经纬度
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}catch (Exception e){}
	}

	private void getLngAndLat() {
		try{
			//获取地理位置管理器
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// 判断GPS是否正常启动
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// If GPS is enabled, its cached fix is tried first, falling back to the network
				// provider when it is null. If GPS is disabled, the network provider is read
				// directly. In both cases the value is the last fix the system cached, which may
				// be old.
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				} else {
					getLngAndLatWithNetwork();
				}
			} else {
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			}
		}catch (Exception e){}
	}
}
