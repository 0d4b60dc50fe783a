/*
 * Abstract surface a platform plugin implements. It covers account calls (login, logout, link,
 * real-name checks), store calls (querySkus, pay), UI (user center, float) and the activity
 * lifecycle hooks the host must forward. Results go back through IDHSDKCallback, except for exec,
 * which takes IDHUnionSDKCallback.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.callback.IDHUnionSDKCallback;

import java.util.ArrayList;

/**
 * The platform plugin's surface, as the game sees it through DHPlatform.
 */
public abstract class DHBasePlatform {
	/**
	 * Takes the Application rather than an Activity, so it can run before any activity exists.
	 */
	public abstract void initApplication(Application context);

	public abstract void init(Activity activity, IDHSDKCallback callback);

	/**
	 * gameUserInfo is the role as JSON, the form that DHPlatformGameUserInfo holds.
	 */
	public abstract void setGameUserInfo(Activity activity, String type, String gameUserInfo);

	public abstract void login(Activity activity, IDHSDKCallback callback);

	/**
	 * Same as the overload above, but with channelName naming the channel to log in with.
	 */
	public abstract void login(Activity activity, String channelName, IDHSDKCallback callback);

	public abstract void logout(Activity activity, IDHSDKCallback callback);

	/**
	 * Answers with a boolean instead of a callback; ChannelUtils.clearLogin, for one, returns true
	 * after wiping the saved login.
	 */
	public abstract boolean clearLogin(Activity activity);

	public abstract void checkRealName(Activity activity, IDHSDKCallback callback);

	public abstract void realNameAuth(Activity activity, IDHSDKCallback callback);

	public abstract void link(Activity activity, String channelName, IDHSDKCallback callback);

	public abstract void link(Activity activity, IDHSDKCallback callback);

	public abstract void queryLinkedInfo(Activity activity, IDHSDKCallback callback);

	public abstract void openUserCenter(Activity activity);

	public abstract void showFloat(Activity activity);

	public abstract void hideFloat(Activity activity);

	/**
	 * skus holds the product ids to look up; the products reach the game as DHSKUS.
	 */
	public abstract void querySkus(Activity activity, ArrayList<String> skus, IDHSDKCallback callback);

	/**
	 * payInfo is the pay JSON that DHPlatformPayInfo mirrors.
	 */
	public abstract void pay(Activity activity, String payInfo, IDHSDKCallback callback);

	public abstract void exit(Activity activity, IDHSDKCallback callback);

	public abstract void onCreate(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onDestroy(Activity activity);

	/**
	 * The host must forward activity results here, so that plugins which start another activity,
	 * as a Facebook login does, receive the answer.
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void onNewIntent(Activity activity, Intent intent);

	public abstract void onBackPressed(Activity activity);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract String sdkVersion();

	public abstract float pluginVersion();

	public abstract void reservatMethod(String methodName, String param, IDHSDKCallback callback);

	/**
	 * The only method here whose callback is an IDHUnionSDKCallback rather than an IDHSDKCallback.
	 */
	public abstract void exec(Activity activity, String param, IDHUnionSDKCallback callback);
}
