/*
 * Built by handleActivityResult and queryInventory from the service's purchase JSON and signature.
 * The constructor parses the JSON once and throws JSONException on malformed text. Getters read
 * fields with optString, so an absent field reads as an empty string, and the unparsed JSON is
 * kept to be passed on.
 */
package com.dh.platform.channel.google.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its JSON data and the store's signature of it.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mData;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mData = new JSONObject(jsonPurchaseInfo);
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mData.optString("orderId");
    }

    public String getSku() {
        return mData.optString("productId");
    }

    public String getDeveloperPayload() {
        return mData.optString("developerPayload");
    }

    /**
     * consumeAsync sends this token to consume the purchase.
     */
    public String getToken() {
        return mData.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
