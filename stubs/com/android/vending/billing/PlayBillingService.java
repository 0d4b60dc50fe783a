/*
 * Stand-in for Google Play's billing service and its purchase screen (the Play Store app, which
 * can't be had here). It sells the products of its catalog and answers unpaid: a purchase screen
 * comes back cancelled and nothing is owned, unless a test's own markPaid call says the user pays.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends IInAppBillingService.Stub {
	public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_UNAVAILABLE = 4;
	private static final int ITEM_ALREADY_OWNED = 7;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Map<String, JSONObject> catalog = new LinkedHashMap<String, JSONObject>();
	private final Set<String> paying = new HashSet<String>();
	/** sku -> purchase data of the purchases owned and not consumed. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private int orders;

	public PlayBillingService(Context context) {
		this.context = context;
	}

	/** A product of the app's Play catalog. */
	public synchronized void addProduct(String sku, String title, String price, String currency) throws JSONException {
		catalog.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
				.put("description", title).put("price", price).put("price_currency_code", currency));
	}

	/** The user pays on the next purchase screen for sku. */
	public synchronized void markPaid(String sku) {
		paying.add(sku);
	}

	public synchronized boolean isOwned(String sku) {
		return owned.containsKey(sku);
	}

	/**
	 * The purchase screen's answer to a buy intent: the purchase when the user pays, else cancelled.
	 */
	public synchronized Intent purchaseScreen(Intent buyIntent) throws JSONException {
		String sku = buyIntent.getStringExtra("sku");
		Intent result = new Intent();
		if (!paying.remove(sku)) {
			return result.putExtra("RESPONSE_CODE", USER_CANCELED);
		}
		JSONObject purchase = new JSONObject().put("orderId", "GPA.stub-" + (++orders))
				.put("packageName", buyIntent.getStringExtra("packageName")).put("productId", sku)
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", buyIntent.getStringExtra("developerPayload"))
				.put("purchaseToken", UUID.randomUUID().toString());
		owned.put(sku, purchase);
		// The signature is an empty string here, whereas Play returns a signature of the purchase
		// data made with the developer's key.
		return result.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
				.putExtra("INAPP_DATA_SIGNATURE", "");
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// This stub answers BILLING_UNAVAILABLE for subscriptions ("subs"), whereas Play's version
		// 3 service supports them.
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (catalog.containsKey(sku)) {
				details.add(catalog.get(sku).toString());
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		if (!catalog.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
		} else if (owned.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
		} else {
			Intent screen = new Intent(ACTION_PURCHASE_SCREEN).putExtra("sku", sku)
					.putExtra("packageName", packageName).putExtra("developerPayload", developerPayload);
			answer.putInt("RESPONSE_CODE", OK);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
			skus.add(entry.getKey());
			data.add(entry.getValue().toString());
			signatures.add("");
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
			if (entry.getValue().optString("purchaseToken").equals(purchaseToken)) {
				owned.remove(entry.getKey());
				return OK;
			}
		}
		return ITEM_NOT_OWNED;
	}
}
