/*
 * Turns generic events into AdjustEvent objects and attaches every map entry as a partner
 * parameter. An event is treated as a payment when even_type is "pay", or, when even_type is
 * empty, when the name is "pay" or equals the configured "dh_eventName". Payments also carry
 * revenue, currency and order id. init only reports success, because Application configures the
 * SDK.
 */
package com.dh.analysis.channel.adjust;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.dh.analysis.ChannelAnalysis;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;

import java.util.HashMap;
import java.util.Map;

public class DHAnalysis2adjust extends ChannelAnalysis {
	
	private static DHAnalysis2adjust instance = new DHAnalysis2adjust();
	
	private DHAnalysis2adjust() {
	}
	
	public static DHAnalysis2adjust getInstance() {
		return instance;
	}
	
	@Override
	public String sdkVersion() {
		return "4.12.1";
	}
	
	@Override
	public void init(Activity activity, IDHSDKCallback dhsdkCallback) {
		Log.d("init");
		// The callback is used without a null check, so callers must pass one. DHAnalysis passes
		// its caller's callback.
		dhsdkCallback.onDHSDKResult(0, 0, "operation ok");
	}
	
	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
		// A shallow copy of eventValue. The copy, not the caller's map, is passed on.
		HashMap<String, Object> params = new HashMap<String, Object>(eventValue.size());
		Log.d("adjust  eventName: "+eventName);
		params.putAll(eventValue);
		Log.d("pay_token:"+ DHMetaDataUtils.getString(activity, "dh_eventName"));
		String pay_token = DHFramework.getInstance().getConf(activity).DATA.getString("dh_eventName");
		Log.d("pay_token:"+pay_token);
		Log.d("eventName:"+eventName);
		Log.d("pay_token:eventName"+pay_token.equals(eventName));
		String evenType = (String) eventValue.get("even_type");
		// A non-empty even_type alone decides: any value other than "pay" sends no event at all.
		// even_type itself also stays in params and is sent as a partner parameter.
		if(!TextUtils.isEmpty(evenType)){
			Log.d("evenType:"+evenType);
			if("pay".equals(evenType)){
				trackPayEvent(activity, eventName, params);
			}
		}else if("pay".equals(eventName)){
			trackPayEvent(activity, eventName, params);
		}else if(pay_token.equals(eventName)){
			Log.d("pay_token:"+pay_token);
			trackPayEvent(activity, eventName, params);
		}else{
			AdjustEvent adjustEvent = new AdjustEvent(eventName);
			sendAdjustEvent(adjustEvent,params);
		}
		
		
	}
	
	/**
	 * "revenue" is in cents: "99" becomes 0.99. A missing or unparsable value logs an error and
	 * sends 0.0. A missing currency defaults to USD, and a missing orderId sends none.
	 */
	private void trackPayEvent(Activity activity, String eventName, HashMap<String, Object> params){
		Log.d("adjust pay even");
		double price = 0.0;
		try{
			price = Double.valueOf(String.valueOf(params.get("revenue")))/100;
		}catch(Exception e){
			Log.e("revenue:"+params.get("revenue"));
			Log.e("revenue: \"0.99\" ");
		}
		String currency = (String)params.get("currency");
		// Converted with String.valueOf, so a numeric order id also works.
		String orderId = params.get("orderId") == null ? null : String.valueOf(params.get("orderId"));
		if (TextUtils.isEmpty(currency)) {
			currency = "USD";
		}
		// Only the literal name "pay" is replaced by the "dh_eventName" token. A name that already
		// equals that token, or any name with even_type "pay", is used as is.
		String _evenName = eventName;
		if ("pay".equals(eventName)) {
			_evenName = DHMetaDataUtils.getString(activity, "dh_eventName");
		}
		Log.d("adjust eventName  " + _evenName);
		Log.d("adjust price : " + price);
		AdjustEvent adjustEvent = new AdjustEvent(_evenName);
		adjustEvent.setRevenue(price, currency);
		adjustEvent.setOrderId(orderId);
		sendAdjustEvent(adjustEvent,params);
	}

	/**
	 * Every entry, including revenue and currency, is sent as a string partner parameter through
	 * toString.
	 */
	private void sendAdjustEvent(AdjustEvent adjustEvent,HashMap<String, Object> params) {
		if (params != null) {
			for (String key : params.keySet()) {
				String vlaue = params.get(key).toString();
				Log.d("adjust add Partner Parameter key:" + key + " vlaue:" + vlaue);
				adjustEvent.addPartnerParameter(key, vlaue);
			}
		}
		Adjust.trackEvent(adjustEvent);
	}
	
	
}
