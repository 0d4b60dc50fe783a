/*
 * MyCard payment channel. pay first asks the DH order service for an order. It then posts that
 * order number and the pay info to an auth endpoint. A reply with ReturnCode 1 and InGameSaveType
 * 2 opens the MyCard pay page in a dialog using the returned AuthCode. When the dialog reports
 * back, a loading spinner shows for three seconds, then a toast, then requestCode 2 with
 * resultCode 0. A failure at any step reports 2 with resultCode 1. init and exit only store the
 * activity and callback and answer at once.
 */
package com.dh.platform.channel.mycard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.callback.PayResultListener;
import com.dh.platform.channel.mycard.ui.MyCardPayFragment;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.server.DHServer;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * MyCard 平台支持
 */
public class DHPlatform2mycard extends IDHPlatformUnion {

	 //SDK版本号
	@Override
	public String sdkVersion() {
		return "1.3.1";
	}

	/**
	 * Eager singleton; activity and callback are overwritten by each init, pay or exit call, so
	 * the latest caller receives every later result. onDestroy clears both, and a request that
	 * ends after it reports nothing.
	 */
	private static DHPlatform2mycard mDHPlatform2mycard = new DHPlatform2mycard();

	private Activity mActivity;
	private IDHSDKCallback mDhsdkCallback;

	private DHPlatform2mycard() {
	}

	public static DHPlatform2mycard getInstance() {
		return mDHPlatform2mycard;
	}

	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		// Answers immediately with request and result code 0; a null callback throws
		// NullPointerException here, as it does in exit.
		mDhsdkCallback.onDHSDKResult(0,
				0, "init ok");
	}

	@Override
	public void pay(Activity activity, final DHPlatformPayInfo dhsdkPayInfo,
			final IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		//执行下单
		DHPlatform.getInstance().getSDKCfg()
				.requestOrder(mActivity, 1177, "", dhsdkPayInfo, new PayResultListener() {
					//下单成功 准备 MyCard 渠道下单
					@Override
					public void onResult(DHTransData tran) {  
						// onDestroy ran while the order was pending: there is no one to report to.
						if (mActivity == null) {
							return;
						}
						final String tranID = tran.dhorder;
						Bundle data = DHFramework.getInstance()
								.getConf(mActivity).DATA;
						final String facserverId = data
								.getString("mycard_facserviceId");
						// dh_eng selects both the sandbox auth host and SandBoxMode here, and the
						// test pay page in openPay.
						final boolean isEng = data.getBoolean("dh_eng");
						
						
						// ConcurrentHashMap rejects null values, so a missing mycard_facserviceId
						// setting or a null uid or product name throws NullPointerException inside
						// this callback.
						final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
						params.put("FacServiceId", facserverId);
						params.put("FacTradeSeq", tranID);
						params.put("TradeType", "2");
						params.put("ServerId", "" + dhsdkPayInfo.getAreaId());
						params.put("CustomerId", dhsdkPayInfo.getUid());
						params.put("ProductName", dhsdkPayInfo.getProName());
						params.put("Amount", "" + dhsdkPayInfo.getPrice());
						params.put("Currency", "TWD");
						// Sent as the literal text "true" or "false".
						params.put("SandBoxMode", isEng +"");
						params.put("PaymentType", "");
						params.put("ItemCode", "");

						String host = isEng ?
								"https://sandbox-pay.example"
								: "https://pay.example";
						// The chosen host goes through DHServer.resolve before the fixed auth path
						// is appended.
						String url = DHServer.getInstance().resolve(mActivity, host) + "/app_pay/MyCard_AuthGlobal.aspx";

						DHHttpUtils
								.post(mActivity, url, params, new DHHttpCallBack<String>(mActivity) {
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);
										Log.d(t);
										JSONObject jObj = DHJsonUtils.fromJson(t);
										//返回码为1  并且  保存模式为 2 即返回AuthCode 则执行 MYCard 下单渠道
										if (mActivity != null&&jObj != null&&jObj.optInt("ReturnCode") == 1&&jObj.optInt("InGameSaveType") == 2) {
											String authCode = jObj.optString("AuthCode");
											openPay(mActivity, authCode);
										} else if (mDhsdkCallback != null) {
											mDhsdkCallback.onDHSDKResult(2, 1, t);
										}
									}
									
									@Override
									public void onFailure(Throwable t,int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										if (mDhsdkCallback != null) {
											mDhsdkCallback.onDHSDKResult(2, 1, strMsg);
										}
									}
								});
					}

					@Override
					public void onFailed(int code, String msg) {
						if (mDhsdkCallback != null) {
							mDhsdkCallback.onDHSDKResult(2, 1, msg);
						}
					}
				});
	}

	/**
	 * 打开 MyCard 支付页面
	 * @param activity
	 * @param authCode mycard下单结果Code
	 */
	private void openPay(final Activity activity, String authCode) {
		// Reads the config through mActivity rather than the activity parameter; at the only call
		// site they are the same object.
		boolean isEng = DHFramework.getInstance().getConf(mActivity).DATA
				.getBoolean("dh_eng");
		String url = isEng ? "https://test.mycard520.com.tw/MyCardPay/"
				: "https://www.mycard520.com.tw/MyCardPay/";
		MyCardPayFragment payDialog = MyCardPayFragment.newInstance(url
				+ "?AuthCode=" + authCode);
		payDialog.setDHSDKCallback(new IDHSDKCallback() {
			@Override
			public void onDHSDKResult(int requestCode, int resultCode,
					String resultData) {
				// Every result from the dialog, whatever its codes, goes through delayToExit,
				// which always reports resultCode 0 with the dialog's data.
				delayToExit(activity, resultData);
			}
		});
		payDialog.showDialog(activity, "MyCardPayFragment");
	}

	private void delayToExit(final Activity activity, final String result) {
		final DHLoadingDialog loading = new DHLoadingDialog(activity);
		loading.showDialog();
		// A no-argument Handler posts to the looper of the calling thread; the result is delivered
		// 3000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loading.dismissDialog();
				DHUIHelper.ShowToast(activity, DHResourceUtils.getString("dh_err_pay_close", activity));
				// The callback is read when the delay ends, so an onDestroy during those three
				// seconds drops the result.
				if (mDhsdkCallback != null) {
					mDhsdkCallback.onDHSDKResult(2,
							0, result);
				}
			}
		}, 1000 * 3);
	}

	@Override
	public void exit(Activity activity, IDHSDKCallback dhsdkCallback) {
		mActivity = activity;
		mDhsdkCallback = dhsdkCallback;
		//MYCard 退出回调
		mDhsdkCallback.onDHSDKResult(3, 0, "exit mycard");
	}

	@Override
	public void onDestroy(Activity activity) {
		// Both fields are cleared so pending order and HTTP callbacks stop reporting.
		mActivity = null;
		mDhsdkCallback = null;
	}

}
