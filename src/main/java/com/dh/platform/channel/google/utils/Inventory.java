/*
 * Collects what IabHelper.queryInventory finds into two insertion-ordered maps keyed by SKU.
 * Adding an entry whose SKU is already present replaces it in its original position. The getters
 * return new lists of the values in that order.
 */
package com.dh.platform.channel.google.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a billing query found: the purchases owned and the details of the products asked for.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    public List<SkuDetails> getAllSkus() {
        return new ArrayList<SkuDetails>(mSkuMap.values());
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }
}
