/*
 * Derives an MD5-hashed device identifier. getMD5Mac reads the Wi-Fi MAC, briefly enabling Wi-Fi
 * and polling if it is off, and appends the telephony device id or ANDROID_ID. When no real MAC is
 * available, it hashes a string of build properties plus that id instead.
 */
package org.xy.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class WifiUtils {

	public static String getMD5Mac(Context context, int tryTime) {
		String mac = WifiUtils.getMacFromDevice(context, tryTime);
		// a device that hides its MAC reports the placeholder 02:00:00:00:00:00
		if ("00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)) {
			mac = GetSystemValue(context);
		} else {
			// A real MAC is joined with the device id before hashing, so the two together form the
			// identifier.
			mac += GetPhoneIEMI(context);
		}
		return MD5.getMd5(mac);
	}

	/**
	 * 当前wifi不是开放状态则打开wifi
	 **/
	private static boolean tryOpenMAC(WifiManager manager) {
		// Returns true only when this call asked Wi-Fi to turn on, so the caller turns it back off
		// only in that case.
		boolean softOpenWifi = false;
		int state = manager.getWifiState();

		if ((state != WifiManager.WIFI_STATE_ENABLED)
				&& (state != WifiManager.WIFI_STATE_ENABLING)) {
			manager.setWifiEnabled(true);
			softOpenWifi = true;
		}
		return softOpenWifi;

	}

	/**
	 * 关闭wifi
	 **/
	private static void tryCloseMAC(WifiManager manager) {
		manager.setWifiEnabled(false);
	}

	/**
	 * 尝试得到当前的MAC地址，如果WIFI已经打开了。如果wifi 是关闭状态，则返回null
	 **/
	private static String tryGetMAC(WifiManager manager) {
		WifiInfo wifiInfo = manager.getConnectionInfo();
		// Upper-cased with a fixed locale so the same MAC always produces the same hash.
		return (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress())) ? null
				: wifiInfo.getMacAddress().trim().toUpperCase(Locale.ENGLISH);
	}
	private static String GetSystemDispay() {
		return android.os.Build.DISPLAY;
	}

	private static String GetSystemVersionRelsase() {
		return "Android " + android.os.Build.VERSION.RELEASE;
	}

	private static String GetSystemFingerprint() {
		return android.os.Build.FINGERPRINT;
	}

	private static String GetPhoneModelName() {
		return android.os.Build.MODEL;
	}

	private static String GetAndroidSDKCode() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	private static String GetPhoneIEMI(Context context) {

		// the platform's own id of this device where the device id is refused or absent
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// getDeviceId can throw, for example SecurityException without the phone-state permission;
		// the ANDROID_ID value is kept then.
		try{
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTelephonyManager.getDeviceId();
			deviceId = imei == null ? deviceId : imei;
		}catch (Exception e){
			e.printStackTrace();
		}
		return deviceId;
	}

	private static String GetSystemValue(Context context) {
		// Joins display id, fingerprint, release, model, SDK level and device id with no
		// separators; the "Android " part keeps the result non-empty.
		String sysValue = GetSystemDispay() + GetSystemFingerprint()
				+ GetSystemVersionRelsase() + GetPhoneModelName()
				+ GetAndroidSDKCode() + GetPhoneIEMI(context);
		if (sysValue != null) {
			sysValue = sysValue.trim();
		}
		if (TextUtils.isEmpty(sysValue)) {
			sysValue = sysValue + System.currentTimeMillis();
		}
		return sysValue;
	}

	/**
	 * internal is the number of reads after enabling Wi-Fi: with 3 there are up to three reads
	 * with 200 ms pauses between them, 400 ms of waiting at most; with 0 no read follows.
	 */
	private static String getMacFromDevice(Context context, int internal) {
		String mac = null;
		WifiManager wifiManager = null;
		try {
			wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
		}

		if (wifiManager != null) {
			// 首先尝试直接得到MAC地址。看是否WIFI已经打开了
			mac = tryGetMAC(wifiManager);
			if (!TextUtils.isEmpty(mac)) {
				// 如果已经得到了，就退出。否则尝试打开wifi定时获取一次
				return mac;
			}

			// 尝试打开wifi
			boolean isOkWifi = tryOpenMAC(wifiManager);
			// 如果有必要则尝试通过wifi 获得MAC地址，失败后等待一段时间继续尝试
			for (int index = 0; index < internal; index++) {

				if (index != 0) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				mac = tryGetMAC(wifiManager);
				if (!TextUtils.isEmpty(mac)) {
					break;
				}
			}

			if (isOkWifi) {
				// 如果wifi是这里打开的，则尝试关闭wifi
				tryCloseMAC(wifiManager);
			}
		}
		if(mac!=null){
			mac.trim();
		}
		// Falls back to the build-property string when no MAC could be read, so the method returns
		// a non-empty value.
		if(TextUtils.isEmpty(mac)){
			mac= GetSystemValue(context);
		}
		return mac;
	}

}
