package com.dh.callback;

/**
 * Result of a plugin call dispatched through DHPlatform.exec.
 */
public interface IDHUnionSDKCallback {
	/**
	 * PluginsManager answers every call with request code 0, result 1.
	 */
	void onDHSDKResult(int requestCode, int resultCode, String resultData);
}
