/*
 * Static helpers around the saved login record, which lives as JSON in ChannelUtils, plus the
 * isLogin and token_state values in DHSPUtils. login needs a stored record with a timestamp. In
 * auto-login mode it calls refreshTokenIfNeeded, which refreshes through DHAPI when the timestamp
 * has passed. It then calls showAccountHistory, which may show HistoryDialog before reporting.
 * checkToken writes the server's verdict into token_state, and handleTokenState later reads it to
 * clear the record. loadLoginResult also copies each parsed field into the SDK config's shared
 * login result.
 */
package com.dh.platform.login;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHPluginParam;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.widget.HistoryDialog;
import com.dh.server.DHAPI;

import org.json.JSONObject;

/**
 * 登陆相关的管理器。
 */
public final class LoginManager {

	/**
	 * After loadLoginResult parses a record, this holds the SDK config's login-result object;
	 * validateToken sets it back to null so the next checkToken reloads it.
	 */
	private static DHPlatformLoginResult cachedLoginResult;

	/**
	 * Values in use: 1 token accepted, 0 rejected, 2 check request failed, 3 unchecked or already
	 * handled.
	 */
	private static final String TOKEN_STATE_KEY = "token_state";// 保留一个token状态

	/**
	 * 是否为自动登录模式
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isAutoLogin(Activity activity) {
		return DHMetaDataUtils.getBoolean(activity, "auto_login");
	}

	/**
	 * 是否登录中
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isLoggedIn(Activity activity) {
		return DHSPUtils.getInstance(activity).getBool("isLogin", false);
	}

	/**
	 * 设置登录标记
	 * 
	 * @param activity
	 */
	public static void setLoggedIn(Activity activity, boolean state) {
		if (!state) {
			// Logging out empties the stored JSON before the flag is cleared; logging in sets no
			// JSON here.
			saveLoginJson(activity, "");
		}
		DHSPUtils.getInstance(activity).setBool("isLogin", state);
	}

	public static void resetState(Activity activity) {
	}

	/**
	 * 登录成功：保存登录json和登录标记
	 */
	public static void onLoginSuccess(Activity activity, String json) {
		// Saves the JSON before raising the flag, so a set flag always follows a saved record.
		saveLoginJson(activity, json);
		setLoggedIn(activity, true);
	}

	public static void login(final Activity activity, String uid, final IDHSDKCallback dhsdkCallback) {

		DHPlatformLoginResult lr = loadLoginResult(activity);
		// lr is null when nothing is stored or parsing failed; the timestamp is required because
		// refreshTokenIfNeeded parses it as the expiry.
		if (lr == null || DHTextUtils.isEmpty(lr.timestamp)) {
			if (null != dhsdkCallback) {
				dhsdkCallback.onDHSDKResult(1,
						1, "local no data from login ");
			}
			return;
		}
		// 先检测自动登录状态
		Log.d("loginmanager  login");
		if (isAutoLogin(activity)) {
			Log.d("loginmanager  islogin  true");
			refreshTokenIfNeeded(activity, new IDHSDKCallback() {
				@Override
				public void onDHSDKResult(int requestCode, int resultCode,
						String resultData) {
					Log.d("loginmanager  refreshTokenIfNeeded  reuslt  "
							+ resultData);
					// A failed refresh erases the stored record, so the next login attempt also
					// reports 1/1 until a new login saves JSON.
					if (resultCode == 1) {
						// 刷新失败，直接删除之前的
						LoginManager.saveLoginJson(activity, "");// 清空本地loginjson
						if (dhsdkCallback != null) {
							dhsdkCallback.onDHSDKResult(
									1,
									1, "刷新token失败  需要重新登陆");
						}
					} else {
						//显示历史账号列表信息
						LoginManager.showAccountHistory(activity,
								dhsdkCallback, resultData);
					}
				}
			});
		} else {
			//不是自动登录模式 则回调至上层
			Log.d("loginmanager  非自动登陆  每次主动登陆");
			if (null != dhsdkCallback) {
				dhsdkCallback.onDHSDKResult(1,
						1, "no auto login ");
			}
		}
	}

	/**
	 * 
	 * 处理token状态
	 * 
	 * @param activity
	 */
	public static void handleTokenState(Activity activity) {

		// A key that was never written reads as 3, which leaves the record alone.
		int state = DHSPUtils.getInstance(activity).getInt(TOKEN_STATE_KEY, 3);
		Log.d(state + "");
		// 如果token失效，清楚本地登录信息
		if (state == 0) {
			// Only a rejected token (0) clears the record; a failed check (2) keeps it. Resetting
			// to 3 makes the clearing happen once per rejection.
			ChannelUtils.setLoginJson(activity, "");
			DHSPUtils.getInstance(activity).setInt(TOKEN_STATE_KEY, 3);
		}
	}

	/**
	 * 校验token 接口
	 * 
	 * @param activity
	 */
	public static void checkToken(Activity activity, String uid) {
		// Loads lazily; loadLoginResult itself assigns cachedLoginResult when it parses a record.
		if (cachedLoginResult == null) {
			cachedLoginResult = loadLoginResult(activity);
		}
		if (cachedLoginResult != null) {
			String pluginParam = null;
			// China sends action valitoken with the region; oversea sends checktoken with the
			// username instead.
			if (DHAPPUtils.isChina(activity)) {
				pluginParam = DHPluginParam.Builder()
						.put("action", "valitoken")
						.put("userid", cachedLoginResult.accountid)
						.put("token", cachedLoginResult.token)
						.put("region", cachedLoginResult.region).toString();
			} else if (DHAPPUtils.isOversea(activity)) {
				pluginParam = DHPluginParam.Builder()
						.put("action", "checktoken")
						.put("userid", cachedLoginResult.accountid)
						.put("token", cachedLoginResult.token)
						.put("username", cachedLoginResult.account).toString();
			}

			// The reply only updates token_state; nothing is cleared or reported until
			// handleTokenState runs.
			DHAPI.tokenCheck(activity, pluginParam,
					new DHHttpCallBack<String>(activity, false) {
						@Override
						public void onSuccess(String t) {
							Log.d(t);
							JSONObject jobj = DHJsonUtils.fromJson(t);
							if (jobj != null && jobj.optInt("result") == 1) {
								DHSPUtils.getInstance(activity).setInt(
										TOKEN_STATE_KEY, 1);
							} else {
								DHSPUtils.getInstance(activity).setInt(
										TOKEN_STATE_KEY, 0);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DHSPUtils.getInstance(activity).setInt(TOKEN_STATE_KEY, 2);
						}
					});

		}

	}

	public static void logout(Activity activity, IDHSDKCallback dhsdkCallback) {
		Log.d("loginmanager  logout");
		// Reports 4/0 without touching the stored JSON or the isLogin flag; a null callback throws
		// here.
		dhsdkCallback.onDHSDKResult(4,
				0, "login out success!");
	}

	public static int getSavedState(Activity activity) {
		return ChannelUtils.getSavedState(activity);
	}

	public static void setChannelId(Activity activity, int channelId) {
		ChannelUtils.setChannelId(activity, channelId);
	}

	public static int getSavedType(Activity activity) {
		return ChannelUtils.getSavedType(activity);
	}

	/**
	 * 
	 * 获取本地账号历史列表的channel
	 * @param activity
	 * @param type
	 * @return
	 */
	public static IDHPlatformUnion getChannelUnion(Activity activity, int type) {
		// The channel comes only from the stored platform_name; an empty name gives null.
		String platformName = DHSPUtils.getInstance(activity).getString(
				"platform_name", "");
		return TextUtils.isEmpty(platformName) ? null : ChannelUtils
				.getUnion(platformName);
	}

	/**
	 * 
	 * @param activity
	 * @param callback
	 * @param data
	 * @description 如果有历史登录记录，继续登录，否则重登录
	 */
	public static void showAccountHistory(final Activity activity,
			final IDHSDKCallback callback, final String data) {
		// With no platform name, no stored type, or no resolvable channel, the refreshed data is
		// passed on as a successful login, 1/0.
		String platformName = DHSPUtils.getInstance(activity).getString("platform_name", "");
		if (TextUtils.isEmpty(platformName)) {
			callback.onDHSDKResult(1,
					0, data);
		} else {
			// The type is stored under a key equal to the platform name; -2 marks that no entry
			// exists.
			int type = DHSPUtils.getInstance(activity).getInt(platformName, -2);
			if (type == -2) {
				callback.onDHSDKResult(1,
						0, data);
			} else {

				IDHPlatformUnion currentUnion = LoginManager.getChannelUnion(
						activity, type);
				if (currentUnion != null) {// 有需要弹出账号列表的情况才弹出
					HistoryDialog fm = HistoryDialog.newInstance(type);
					fm.setListener(new HistoryDialog.HistoryListener() {
						// Set when the user picks another account; dismiss then reports 1/1 so the
						// caller starts a fresh login, otherwise it reports 1/0 with the refreshed
						// data.
						boolean changeAccount = false;

						@Override
						public void dismiss() {
							if (changeAccount) {
								callback.onDHSDKResult(
										1,
										1,
										"change account ");
							} else {
								callback.onDHSDKResult(
										1,
										0, data);
							}
						}

						@Override
						public void onChangeAccount() {
							changeAccount = true;
						}

						@Override
						public void onContinue() {
						}

					});
					fm.showDialog(activity, "dh_history_dialog");
				} else if (callback != null) {
					callback.onDHSDKResult(1,
							0, data);
				}
			}
		}

	}

	/**
	 * 保存登录状态json内容
	 * 
	 * @param activity
	 */
	public static void saveLoginJson(Activity activity, String jsonString) {
		ChannelUtils.setLoginJson(activity, jsonString);
	}

	/**
	 * 
	 * LoginPlugin参数 登陆等处理方式
	 * 
	 * @param activity
	 * @param lp
	 */
	public static void setLpScheme(Activity activity, int lp) {
		ChannelUtils.setLpScheme(activity, lp);
	}

	private static void refreshTokenIfNeeded(final Activity activity,
			final IDHSDKCallback callback) {
		DHPlatformLoginResult loginInfo = loadLoginResult(activity);
		if (loginInfo == null || DHTextUtils.isEmpty(loginInfo.timestamp)) {
			callback.onDHSDKResult(1,
					1, "no existslocal data ");
			return;
		}
		final DHPlatformLoginResult result = loginInfo;
		// timestamp is an expiry in Unix seconds; a non-numeric value throws
		// NumberFormatException. With timestamp 1000 and now 1001, 1000 − 1001 = −1 < 0, so a
		// refresh runs; if they are equal, the stored record is reused.
		long expires = Long.valueOf(result.timestamp);
		long now = System.currentTimeMillis() / 1000;
		// 如果过期则刷新token
		if ((expires - now) < 0) {
			DHAPI.refreshToken(activity, result.accountid, result.token,
					result.region, new DHHttpCallBack<String>(activity) {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							JSONObject jobj = DHJsonUtils.fromJson(t);
							if (jobj != null && jobj.optInt("result") == 1) {
								JSONObject data = jobj.optJSONObject("data");
								if (data != null) {
									String json = data.toString();
									DHPlatformLoginResult loginResult = DHJsonUtils
											.fromJson(json,
													DHPlatformLoginResult.class);
									// The refreshed record overwrites the stored JSON, so later
									// loads see the new token and timestamp with the old region.
									loginResult.region = result.region;// 保留地区参数
									String resultData = DHJsonUtils
											.toJson(loginResult);
									ChannelUtils.setLoginJson(activity, resultData);// 保存json
									callback.onDHSDKResult(
											1,
											0, resultData);
									return;
								}
							}

							// A result other than 1, or a missing data object, reports 1/1 with
							// the raw response, which makes login erase the stored record.
							callback.onDHSDKResult(1,
									1, t);

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							callback.onDHSDKResult(1,
									1, strMsg);
						}
					});
		} else {
			// Not yet expired: the stored record is re-serialized and reported as success without
			// a network call.
			String data = DHJsonUtils.toJson(result);
			callback.onDHSDKResult(1,
					0, data);
		}

	}

	private static void validateToken(final Activity activity, String uid,
			String account, String token) {
		// A non-1 result clears the stored login info, the cached result and the SDK login state;
		// a network failure changes nothing.
		DHAPI.validToken(activity, uid, account, token,
				new DHHttpCallBack<String>(activity) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						JSONObject jobj = DHJsonUtils.fromJson(t);
						if (jobj != null && jobj.optInt("result") == 1) {
							// 〈登陆状态成功〉
						} else {
							// 〈登陆状态过期〉
							ChannelUtils.clearLoginInfo(activity);
							cachedLoginResult = null;
							DHPlatform.getInstance().getSDKCfg().resetLoginState();// 重置登录状态
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 
	 * 获取本地保存的DH登录结果数据
	 * 
	 * @param activity
	 * @return
	 */
	public static DHPlatformLoginResult loadLoginResult(Activity activity) {
		DHPlatformLoginResult lr = null;
		String loginJsonString = ChannelUtils.getLoginJson(activity);
		if (DHTextUtils.isEmpty(loginJsonString)) {
			// no user logined.
			lr = null;
		} else {

			lr = DHJsonUtils
					.fromJson(loginJsonString, DHPlatformLoginResult.class);
			if (lr != null) {
				// The shared SDK object is cleared and then refilled field by field, so holders of
				// that object see the new values. The method returns the separately parsed lr, not
				// this object.
				cachedLoginResult = DHPlatform.getInstance().getSDKCfg().getLoginResult();
				cachedLoginResult.clear();
				cachedLoginResult.account = lr.account;
				cachedLoginResult.accountid = lr.accountid;
				cachedLoginResult.token = lr.token;
				cachedLoginResult.accountview = lr.accountview;
				cachedLoginResult.guestid = lr.guestid;
				cachedLoginResult.mobileinfo = lr.mobileinfo;
				cachedLoginResult.logintype = lr.logintype;
				cachedLoginResult.sign = lr.sign;
				cachedLoginResult.timestamp = lr.timestamp;
				cachedLoginResult.memo = lr.memo;
				cachedLoginResult.region = lr.region;
				cachedLoginResult.bindChannel = lr.bindChannel;
			}
		}
		return lr;
	}

}
