/*
 * Collects device, network and build details and owns the process-wide hashed device id in
 * mDeviceId. The id is restored by loadDeviceId from preferences or a local file, or created by
 * createGoogleId (MD5 of the advertising id) or createLocalId (MD5 of android id, serial and a
 * nanosecond clock), each persisting it through saveDeviceId; getDeviceMD5 only reads it. A static
 * block registers a ONCE_INIT observer with CacheManager that stores the id and fixed fields in
 * preferences.
 */
package com.dh.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dh.framework.exception.DHException;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.logsdk.log.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

public class DHDeviceUtils {
	/**
	 * Empty string means no id yet; the two create methods write it only while empty, whereas
	 * loadDeviceId overwrites it from storage.
	 */
	private static volatile String mDeviceId = "";

	static {
		CacheManager.registerObserver(new CacheManager.Observer() {
			@Override
			public void init(Context context) {
				// Runs only while start_type is unset; dev_uuid gets whatever id exists at that
				// moment, which is "" if none has been loaded or created yet.
				CacheManager.put("imei", GetPhoneIEMI(context));
				CacheManager.put("dev_uuid", getDeviceMD5(context));
				CacheManager.put("dev_os", "android");
			}

			@Override
			public int initType() {
				return InitManager.ONCE_INIT;
			}
		});
	}

	/**
	 * True for any connected active network type; -1 from getDeviceNetType means no service.
	 */
	public static boolean isNetConnected(Context context) {
		int netType = getDeviceNetType(context);
		Log.d("connected network type: " + netType);
		return netType != -1;
	}

	/**
	 * see {@link ConnectivityManager}
	 */
	private static int getDeviceNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Log.d("Device has active network");
				return info.getType();
			}
		}
		// Returned when the connectivity service is missing or there is no connected active
		// network.
		return -1;
	}

	/**
	 * Mobile networks report the subtype such as "LTE", others the type such as "WIFI"; with no
	 * active network the result is "no service".
	 */
	public static String GetNetTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		String netType = "no service";// 定义一个字符串，用来表示当前的网络类型
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				netType = info.getSubtypeName();
			} else
			{
				netType = info.getTypeName();
			}
		}

		return netType;
	}

	/**
	 * Takes the first non-loopback IPv4 address in interface enumeration order; the labeled break
	 * leaves both loops at once. Returns "" when none is found or enumeration throws
	 * SocketException.
	 */
	public static String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// 遍历所用的网络接口
			search: while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
						ipaddress = ip.getHostAddress();
						Log.d("got device local ipv4");
						break search;
					}
				}
			}
		} catch (SocketException e) {
			new DHException(e).log();
		}
		Log.d("local ipv4: " + ipaddress);
		return ipaddress;
	}

	@Deprecated
	@SuppressLint("DefaultLocale")
	public static String getDeviceMD5(Context context) {
		// Only reads the cached id: it stays "" until loadDeviceId, createGoogleId or
		// createLocalId has set it.
		Log.d("Device MD5: " + mDeviceId);
		return mDeviceId;
	}

	protected static void createGoogleId(Context context) {
		// Unlocked pre-check skips the slow ad-id lookup when an id already exists; any lookup
		// exception leaves deviceId empty, so nothing is set.
		if (TextUtils.isEmpty(mDeviceId)) {
			String deviceId = "";
			try {
				deviceId = AdvertisingIdClientUtils.getGoogleAdId(context.getApplicationContext());
				Log.d("google id " + deviceId);
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(deviceId)) {
				String id = DHSecurityUtils.getMd5(deviceId);
				// Checked again after the slow ad-id lookup, under the lock createLocalId takes too,
				// so an id that createLocalId set in the meantime is not overwritten.
				synchronized (DHDeviceUtils.class) {
					if (TextUtils.isEmpty(mDeviceId)) {
						mDeviceId = id;
						Log.d("Device MD5: google id " + deviceId + " deviceid " + mDeviceId);
						saveDeviceId(context, mDeviceId);
					}
				}
			}
		}
	}

	protected static void createLocalId(Context context) {
		if (!TextUtils.isEmpty(mDeviceId)) {
			Log.d("local direct return deviceid : " + mDeviceId);
		} else {
			String deviceId = "";
			// The android id, serial and nanoTime are concatenated, and a null android id becomes
			// the text "null". Because nanoTime differs per call, the id cannot be rebuilt later
			// and survives restarts only through saveDeviceId.
			deviceId += getAndroidId(context);
			if (!TextUtils.isEmpty(DHDeviceUtils.GetSerial())) {
				deviceId += DHDeviceUtils.GetSerial();
			}
			deviceId += String.valueOf(System.nanoTime());
			if (!TextUtils.isEmpty(deviceId)) {
				String id = DHSecurityUtils.getMd5(deviceId);
				synchronized (DHDeviceUtils.class) {
					if (TextUtils.isEmpty(mDeviceId)) {
						mDeviceId = id;
						Log.d("Device MD5: local id " + deviceId + " deviceid " + mDeviceId);
						saveDeviceId(context, mDeviceId);
					}
				}
			}
		}
	}

	/**
	 * Writes to both stores so loadDeviceId can recover the id from either one if the other is
	 * cleared.
	 */
	protected static void saveDeviceId(Context context, String deviceId) {
		DHSPUtils.getInstance(context).setString("dh_mobileunique", deviceId);
		DHFileUtils.setLocalDeviceMd5(context, deviceId);
	}

	protected static void loadDeviceId(Context context) {
		// Preferences win: a stored preference id is used in memory and the file is filled only
		// when empty, so a differing file value is kept as is. With only the file set, its value
		// is adopted and copied to preferences; with both empty, mDeviceId is left unchanged.
		String deviceId = DHSPUtils.getInstance(context).getString("dh_mobileunique", "");
		String localDevice = DHFileUtils.getLocalDeviceMd5(context);
		if (DHTextUtils.isEmpty(deviceId)) {
			if (!DHTextUtils.isEmpty(localDevice)) {
				mDeviceId = localDevice;
				DHSPUtils.getInstance(context).setString("dh_mobileunique", mDeviceId);
			}
		} else {
			mDeviceId = deviceId;
			if (DHTextUtils.isEmpty(localDevice)) {
				DHFileUtils.setLocalDeviceMd5(context, mDeviceId);
			}
		}
		Log.d("load  deviceid : " + mDeviceId);
	}

	public static String getAndroidId(Context context) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("android_id:" + android_id);
		return android_id;
	}

	public static String getVersionCode(Context context) // 获取版本号(内部识别号)
	{
		String versionCode = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Empty string when looking up this app's own package throws NameNotFoundException.
			versionCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * internal is the number of reads after wifi is switched on; e.g. 5 gives up to 5 reads with
	 * 200 ms pauses between them, at most 800 ms of sleep, while 0 or less gives none. The result
	 * falls back to GetSystemValue, so it is not always a MAC.
	 */
	public static String getWifiMac(Context context, int internal) {
		WifiManager wifi = null;
		String mac = null;
		try {
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			new DHException("dh_get_mac", e).log();
		}
		if (wifi != null) {
			{
				// First read without changing wifi state; a hit returns before anything is
				// toggled.
				mac = tryGetMAC(wifi);
				if (!DHTextUtils.isEmpty(mac)) {
					Log.d("dh_get_mac", "mac - 1 -->> " + mac);
					return mac;
				}
			}
			boolean isOkWifi = tryOpenMAC(wifi);
			for (int i = 0; i < internal; i++) {
				if (0 != i) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mac = tryGetMAC(wifi);
				if (!TextUtils.isEmpty(mac)) {
					break;
				}
			}
			// Only wifi that this method switched on is switched off again.
			if (isOkWifi) {
				tryCloseMAC(wifi);
			}
		}

		if (!DHTextUtils.isEmpty(mac)) {
			mac.trim();
		}
		if (DHTextUtils.isEmpty(mac)) {
			mac = GetSystemValue(context);
		}

		Log.d("dh_get_mac", "mac - 2 -->> " + mac);
		return mac;
	}

	public static int GetOperatorsNetType(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getNetworkType();
	}

	/**
	 * True only when it issued the enable call, i.e. wifi was neither enabled nor enabling.
	 */
	private static boolean tryOpenMAC(WifiManager wifi_service) {
		boolean softOpenWifi = false;
		int state = wifi_service.getWifiState();
		// 确保WIFI处于开启状态
		if (WifiManager.WIFI_STATE_ENABLED != state && WifiManager.WIFI_STATE_ENABLING != state) {
			wifi_service.setWifiEnabled(true);
			softOpenWifi = true;
		}
		return softOpenWifi;
	}

	private static void tryCloseMAC(WifiManager wifi_service) {
		wifi_service.setWifiEnabled(false);
	}

	private static String tryGetMAC(WifiManager wifi_service) {
		String mac = null;
		WifiInfo wifiInfo = wifi_service.getConnectionInfo();
		if ((null != wifiInfo) && (!TextUtils.isEmpty(wifiInfo.getMacAddress()))) {
			// Locale.ENGLISH keeps upper-casing independent of the device locale.
			mac = wifiInfo.getMacAddress().trim().toUpperCase(Locale.ENGLISH);
		}
		return mac;
	}
	
	public static String GetSystemDispay() {
		return Build.DISPLAY;
	}

	public static String GetSystemVersionRelsase() {
		return Build.VERSION.RELEASE;
	}

	public static String GetSerial() {
		// Build.SERIAL is trimmed and an empty result normalised to "".
		String serial = Build.SERIAL.trim();
		Log.d("serial:" + serial);
		if (DHTextUtils.isEmpty(serial)) {
			serial = "";
		}
		return serial;
	}

	public static String GetRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		// Height first, e.g. "1920*1080" for a screen 1080 pixels wide and 1920 tall.
		return h_screen + "*" + w_screen;
	}

	public static String GetBrand() {
		return Build.BRAND;
	}

	public static String GetSystemFingerprint() {
		return Build.FINGERPRINT;
	}

	public static String GetPhoneModelName() {
		return Build.MODEL;
	}

	public static String GetAndroidSDKCode() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String GetPhoneIEMI(Context context) {
		return "";
	}

	public static String GetPhoneIMEI(Context context) {
		return "";
	}

	public static String GetPhoneIMSI(Context context) {
		return "";
	}

	public static String GetPhoneIESI(Context context) {
		return "";
	}

	public static String GetSimOperatorName(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyManager.getSimOperatorName();
	}

	public static String GetSystemValue(Context context) {
		// GetPhoneIEMI returns "", so this yields the same string as GetSystemValueTwo; the
		// current time in milliseconds is used only when all build fields concatenate to empty.
		String sysValue = GetSystemDispay() + GetSystemFingerprint() + GetSystemVersionRelsase() + GetPhoneModelName() + GetAndroidSDKCode() + GetPhoneIEMI(context);
		if (!DHTextUtils.isEmpty(sysValue)) {
			sysValue = sysValue.trim();
		}
		if (DHTextUtils.isEmpty(sysValue)) {
			sysValue += System.currentTimeMillis();
		}
		Log.d("sysValue: " + sysValue);
		return sysValue;
	}

	public static String GetSystemValueTwo(Context context) {
		String sysValue = GetSystemDispay() + GetSystemFingerprint() + GetSystemVersionRelsase() + GetPhoneModelName() + GetAndroidSDKCode();
		if (!DHTextUtils.isEmpty(sysValue)) {
			sysValue = sysValue.trim();
		}
		if (DHTextUtils.isEmpty(sysValue)) {
			sysValue += System.currentTimeMillis();
		}
		Log.d("sysValue: " + sysValue);
		return sysValue;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	// 1970年1月1日开始到现在的毫秒数
	public static String getCurrentTime() {
		return System.currentTimeMillis() + "";
	}

	// 年月日 时分秒
	public static String getCurrentDate() {
		// Formats in the default time zone and locale.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date());
	}

	/**
	 * Each position is a letter or a digit with equal chance; letters are 'A' (65) or 'a' (97)
	 * plus 0 to 25, e.g. 97 + 2 gives 'c'. A length of 0 or less yields "".
	 */
	public static String getStringRandom(int length) {
		String val = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) { // 字符串
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}

}
