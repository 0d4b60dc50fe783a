package com.dh.log.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

/**
 * The device's state ("ups") that the ups_delay and ups_fps game logs carry.
 */
public class DHDeviceUtils {

	/**
	 * Each field is text, null when it could not be read. The ping fields need an outside host to
	 * ping, and the cpu usage is not read here; they stay null.
	 */
	public static class UpsInfo {
		public String RSSI;
		public String hot_name;
		public String ping_baidu_min;
		public String ping_baidu_avg;
		public String ping_baidu_max;
		public String baidu_lost_rate;
		public String ping_taobao_min;
		public String ping_taobao_avg;
		public String ping_taobao_max;
		public String taobao_lost_rate;
		public String dev_power;
		public String dev_ram;
		public String dev_ram_use;
		public String dev_cpu;
		public String dev_cpu_useinfo;
		public String dev_gpu;
	}

	public interface UpsCallBack {
		void onUps(UpsInfo upsInfo);

		void unregisterUpsReceiver(BroadcastReceiver receiver);
	}

	/**
	 * Reads wifi signal and name, battery level, memory and cpu, and hands them to the callback on
	 * the calling thread.
	 */
	public static void requestUps(Activity activity, UpsCallBack callBack) {
		UpsInfo info = new UpsInfo();
		// The application context, which WifiManager wants.
		Context context = activity.getApplicationContext();
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo connection = wifi == null ? null : wifi.getConnectionInfo();
			if (connection != null) {
				info.RSSI = String.valueOf(connection.getRssi());
				// The SSID comes in quotes, or as "<unknown ssid>" when the app may not read it.
				info.hot_name = connection.getSSID();
			}
		} catch (SecurityException e) {
			android.util.Log.w("DHLog", "wifi info: " + e);
		}
		// A null receiver returns the sticky battery intent and registers nothing.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level >= 0 && scale > 0) {
				// Percent: level 45 of scale 50 gives 90; integer division rounds down.
				info.dev_power = String.valueOf(level * 100 / scale);
			}
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memory);
			// Bytes: total 4000000000 and available 1500000000 give dev_ram_use 2500000000.
			info.dev_ram = String.valueOf(memory.totalMem);
			info.dev_ram_use = String.valueOf(memory.totalMem - memory.availMem);
		}
		// The board name and core count, e.g. "qcom x8", not a usage.
		info.dev_cpu = Build.HARDWARE + " x" + Runtime.getRuntime().availableProcessors();
		// Called on the calling thread; unregisterUpsReceiver is never called here.
		callBack.onUps(info);
	}
}
