/*
 * Each request goes through params, which adds the action and the appid from manifest meta-data,
 * and is answered through Answer, which unpacks the result/data envelope into onData or onFailed.
 * channelLogin replaces the held login result on success. requestOrder saves the new order in
 * TransDataStore and caches its number. verifyOrder and verifyCachedOrder re-save the order with
 * its receipt and remove it only after a successful answer, so a failed verification leaves it
 * stored. verifyPayOrder verifies from pay info and touches no stored order.
 */
package com.dh.platform.config;

import android.app.Activity;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.platform.callback.LoginResultCallback;
import com.dh.platform.callback.OrderResultCallback;
import com.dh.platform.callback.PayResultListener;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.entities.DHPlatformOrderResult;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.login.LoginInfoHelper;
import com.dh.platform.utils.TransDataStore;
import com.dh.server.DHUrl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The platform's requests to the DH login and order servers, and the account logged in.
 * Every answer is {"result":1,"data":{...}} on success; any other result is a failure.
 */
public class PlatformConfig {
	/**
	 * Starts empty and is replaced as a whole by each successful channelLogin; resetLoginState
	 * clears the object currently held, in place.
	 */
	private DHPlatformLoginResult loginResult = new DHPlatformLoginResult();

	public DHPlatformLoginResult getLoginResult() {
		return loginResult;
	}

	public void resetLoginState() {
		loginResult.clear();
	}

	private static Map<String, String> params(Activity activity, String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("appid", String.valueOf(DHMetaDataUtils.getInt(activity, "dh_appId")));
		return params;
	}

	/** Calls back with the answer's data, or onFailed(result, answer) for any other answer. */
	private abstract static class Answer extends DHHttpCallBack<String> {
		Answer(Activity activity, boolean showLoading) {
			super(activity, showLoading);
		}

		abstract void onData(String data);

		abstract void onFailed(int errorNo, String strMsg);

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			JSONObject answer = DHJsonUtils.fromJson(t);
			// Example: {"result":1,"data":{"dhorder":"A1"}} calls onData with {"dhorder":"A1"}; a
			// success answer without data gives the string "null", since String.valueOf of a null
			// object is "null".
			if (answer != null && answer.optInt("result") == 1) {
				onData(String.valueOf(answer.optJSONObject("data")));
			} else {
				// errorNo is the answer's result, for example 0 for {"result":0}, or -1 when
				// fromJson gives null; the raw body is the message.
				onFailed(answer == null ? -1 : answer.optInt("result"), t);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Transport failures reach the same onFailed with the HTTP layer's code and message.
			onFailed(errorNo, strMsg);
		}
	}

	/**
	 * Logs the channel's account in at the DH login server; data is what the channel's sign-in gave.
	 */
	public void channelLogin(Activity activity, int channelId, String memo, JsonObject data,
			final LoginResultCallback callback) {
		Map<String, String> params = params(activity, "login");
		params.put("channelid", String.valueOf(channelId));
		params.put("memo", memo);
		// The channel's sign-in data is sent as one JSON text field.
		params.put("data", data.toString());
		DHHttpUtils.post(activity, DHUrl.getLoginUrl(activity), params, new Answer(activity, true) {
			@Override
			void onData(String data) {
				// Stored before the callback, so getLoginResult already returns it inside
				// onResult.
				loginResult = DHJsonUtils.fromJson(data, DHPlatformLoginResult.class);
				callback.onResult(loginResult);
			}

			@Override
			void onFailed(int errorNo, String strMsg) {
				callback.onFailed(errorNo, strMsg);
			}
		});
	}

	public void requestOrder(Activity activity, DHPlatformPayInfo payInfo, PayResultListener listener) {
		// Uses the channel id from the dh_channelId meta-data and an empty pay type.
		requestOrder(activity, DHMetaDataUtils.getInt(activity, "dh_channelId"), "", payInfo, listener);
	}

	/**
	 * Asks the DH order server for an order for payChannel; the order is kept in TransDataStore
	 * until its receipt is verified.
	 */
	public void requestOrder(final Activity activity, int payChannel, String payType, final DHPlatformPayInfo payInfo,
			final PayResultListener listener) {
		// Final so onData can read appid, pronum, price and channelid back, storing in the order
		// exactly the strings sent.
		final Map<String, String> params = params(activity, "order");
		params.put("channelid", String.valueOf(payChannel));
		params.put("paytype", payType);
		params.put("userid", payInfo.getUid());
		params.put("username", payInfo.getUname());
		params.put("roleid", payInfo.getRoleId());
		params.put("areaid", String.valueOf(payInfo.getAreaId()));
		params.put("proid", payInfo.getProId());
		params.put("proname", payInfo.getProName());
		params.put("pronum", String.valueOf(payInfo.getProNum()));
		params.put("price", String.valueOf(payInfo.getPrice()));
		params.put("currency", payInfo.getCurrency());
		params.put("memo", payInfo.getMemo());
		params.put("region", LoginInfoHelper.getRegion(activity));
		DHHttpUtils.post(activity, DHUrl.getOrderUrl(activity), params, new Answer(activity, true) {
			@Override
			void onData(String data) {
				DHTransData trans = new DHTransData();
				trans.dhorder = DHJsonUtils.fromJson(data).optString("dhorder");
				// The order keeps getRegionCode, while the request sent getRegion.
				trans.region = LoginInfoHelper.getRegionCode(activity);
				trans.isSDKOrder = true;
				trans.setGameid(params.get("appid"));
				trans.setUserid(payInfo.getUid());
				trans.setProid(payInfo.getProId());
				trans.setPronum(params.get("pronum"));
				trans.setPrice(params.get("price"));
				trans.setChannel(params.get("channelid"));
				trans.setMemo(payInfo.getMemo());
				// Saved before the listener hears of it, so the order stays on record until a
				// verification removes it.
				TransDataStore.getInstance(activity).save(trans);
				// The order number is also cached under the key "orderId".
				CacheManager.put("orderId", trans.dhorder);
				listener.onResult(trans);
			}

			@Override
			void onFailed(int errorNo, String strMsg) {
				listener.onFailed(errorNo, strMsg);
			}
		});
	}

	/**
	 * Has the DH order server verify the store's receipt (sdkmemo) for the order. The order is
	 * kept with its receipt until the server confirms it, then dropped.
	 */
	public void verifyOrder(Activity activity, DHTransData trans, OrderResultCallback callback) {
		verifyOrder(activity, trans, true, callback);
	}

	/** A receipt found without the player waiting for it (at start): verified the same way, silently. */
	public void verifyCachedOrder(Activity activity, DHTransData trans, OrderResultCallback callback) {
		verifyOrder(activity, trans, false, callback);
	}

	private void verifyOrder(final Activity activity, final DHTransData trans, boolean showLoading,
			OrderResultCallback callback) {
		// Saving first stores the receipt with the order, so a failed or unanswered verification
		// leaves both stored.
		TransDataStore.getInstance(activity).save(trans);
		Map<String, String> params = params(activity, "verify");
		params.put("dhorder", trans.dhorder);
		params.put("userid", trans.getUserid());
		params.put("proid", trans.getProid());
		params.put("price", trans.getPrice());
		params.put("channelid", trans.getChannel());
		params.put("sdkmemo", trans.getSdkmemo());
		// Removal runs only on a result-1 answer, before the callback sees the result.
		verify(activity, params, showLoading, new Runnable() {
			@Override
			public void run() {
				TransDataStore.getInstance(activity).remove(trans.dhorder);
			}
		}, callback);
	}

	/** A receipt with no kept order: verified from the pay info. */
	public void verifyPayOrder(Activity activity, DHPlatformPayInfo payInfo, OrderResultCallback callback) {
		// No dhorder or channelid is sent, and no stored order is saved or removed.
		Map<String, String> params = params(activity, "verify");
		params.put("userid", payInfo.getUid());
		params.put("proid", payInfo.getProId());
		params.put("price", String.valueOf(payInfo.getPrice()));
		params.put("sdkmemo", payInfo.getSdk_memo());
		verify(activity, params, true, null, callback);
	}

	/**
	 * Shared by both verification paths; any failure leaves TransDataStore as it was.
	 */
	private void verify(Activity activity, Map<String, String> params, boolean showLoading, final Runnable onVerified,
			final OrderResultCallback callback) {
		DHHttpUtils.post(activity, DHUrl.getOrderUrl(activity), params, new Answer(activity, showLoading) {
			@Override
			void onData(String data) {
				if (onVerified != null) {
					onVerified.run();
				}
				callback.onResult(DHJsonUtils.fromJson(data, DHPlatformOrderResult.class));
			}

			@Override
			void onFailed(int errorNo, String strMsg) {
				callback.onFailed(errorNo, strMsg);
			}
		});
	}
}
