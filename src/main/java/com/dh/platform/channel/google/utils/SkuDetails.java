/*
 * Parses one product-details JSON text in the constructor, which throws JSONException on malformed
 * text; queryInventory builds these from DETAILS_LIST. Getters use optString, so an absent field
 * reads as an empty string.
 */
package com.dh.platform.channel.google.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service reports them.
 */
public class SkuDetails {
    private final String mJson;
    private final JSONObject mData;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        mData = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mData.optString("productId");
    }

    public String getTitle() {
        return mData.optString("title");
    }

    public String getDescription() {
        return mData.optString("description");
    }

    /**
     * The price as a display string, with its currency code given separately.
     */
    public String getPrice() {
        return mData.optString("price");
    }

    public String getPriceCurrencyCode() {
        return mData.optString("price_currency_code");
    }

    public String getOriginalJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
