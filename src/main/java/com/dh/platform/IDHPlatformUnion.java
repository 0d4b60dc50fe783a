/*
 * Base class of a channel's platform: the game's calls arrive here, and a channel overrides the
 * ones it supports. Requests that take a callback share one rule, a request code fixed per method
 * and result 1 when unsupported. Methods without a callback, such as the lifecycle hooks and the
 * user-center and float calls, do nothing by default.
 */
package com.dh.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.util.ArrayList;

/**
 * A channel's platform (DHPlatform2&lt;channel&gt;). What a channel does not override answers its
 * request code with result 1 "not supported" where there is a callback, and otherwise does nothing.
 */
public abstract class IDHPlatformUnion {
	/**
	 * Sent as resultData along with result code 1.
	 */
	protected static final String NOT_SUPPORTED = "not supported";

	public abstract String sdkVersion();

	/**
	 * With a null callback the request is dropped without any answer.
	 */
	protected void notSupported(int requestCode, IDHSDKCallback callback) {
		if (callback != null) {
			callback.onDHSDKResult(requestCode, 1, NOT_SUPPORTED);
		}
	}

	public void initApplication(Application context) {
	}

	public void init(Activity activity, IDHSDKCallback callback) {
		// All three init methods report request code 0.
		notSupported(0, callback);
	}

	public void initLogin(Activity activity, IDHSDKCallback callback) {
		notSupported(0, callback);
	}

	public void initPay(Activity activity, IDHSDKCallback callback) {
		notSupported(0, callback);
	}

	public void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo gameUserInfo) {
	}

	/**
	 * Both login overloads report 1, whatever channel name is given.
	 */
	public void login(Activity activity, IDHSDKCallback callback) {
		notSupported(1, callback);
	}

	public void login(Activity activity, String channelName, IDHSDKCallback callback) {
		notSupported(1, callback);
	}

	public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
		notSupported(2, callback);
	}

	public void exit(Activity activity, IDHSDKCallback callback) {
		notSupported(3, callback);
	}

	public void logout(Activity activity, IDHSDKCallback callback) {
		notSupported(4, callback);
	}

	/**
	 * The extra requests use 20 to 25: skus 20, real-name check 21, real-name auth 22, link 23,
	 * linked info 24, reservatMethod 25.
	 */
	public void querySkus(Activity activity, ArrayList<String> skus, IDHSDKCallback callback) {
		notSupported(20, callback);
	}

	public void checkRealName(Activity activity, IDHSDKCallback callback) {
		notSupported(21, callback);
	}

	public void realNameAuth(Activity activity, IDHSDKCallback callback) {
		notSupported(22, callback);
	}

	/**
	 * Both link overloads report 23.
	 */
	public void link(Activity activity, IDHSDKCallback callback) {
		notSupported(23, callback);
	}

	public void link(Activity activity, String channelName, IDHSDKCallback callback) {
		notSupported(23, callback);
	}

	public void queryLinkedInfo(Activity activity, IDHSDKCallback callback) {
		notSupported(24, callback);
	}

	/**
	 * By default the method name and param are ignored.
	 */
	public void reservatMethod(String methodName, String param, IDHSDKCallback callback) {
		notSupported(25, callback);
	}

	public void openUserCenter(Activity activity) {
	}

	public void showFloat(Activity activity) {
	}

	public void hideFloat(Activity activity) {
	}

	/**
	 * Lifecycle hooks a channel overrides to follow the game's activity; none of them does
	 * anything here.
	 */
	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onBackPressed(Activity activity) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}
}
