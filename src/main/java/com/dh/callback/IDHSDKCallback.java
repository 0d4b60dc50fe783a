package com.dh.callback;

/**
 * Result of an SDK request: the request code names the request (0 init, 1 login, 2 pay ...),
 * result code 0 is success.
 */
public interface IDHSDKCallback {
	/**
	 * Result code 0 is success; IDHPlatformUnion's defaults answer 1.
	 */
	void onDHSDKResult(int requestCode, int resultCode, String resultData);
}
