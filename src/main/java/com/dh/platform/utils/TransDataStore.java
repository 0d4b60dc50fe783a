package com.dh.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.entities.DHTransData;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of the DH order server that are not verified yet, kept by order id (the payload the
 * store's purchase carries) in a preferences file of their own.
 */
public final class TransDataStore {
	private final SharedPreferences sp;

	private TransDataStore(Context context) {
		// The application context is used, so a store held anywhere never keeps an activity alive.
		sp = context.getApplicationContext().getSharedPreferences("dh_trans_data", Context.MODE_PRIVATE);
	}

	public static TransDataStore getInstance(Context context) {
		// Each call returns a new object, but all of them share one preferences file.
		return new TransDataStore(context);
	}

	public void save(DHTransData data) {
		// commit writes before returning. A second save with the same dhorder replaces the first.
		sp.edit().putString(data.dhorder, DHJsonUtils.toJson(data)).commit();
	}

	public void remove(String dhorder) {
		sp.edit().remove(dhorder).commit();
	}

	public DHTransData findByPayload(String payload) {
		return DHJsonUtils.fromJson(sp.getString(payload, null), DHTransData.class);
	}

	public List<DHTransData> getAll() {
		List<DHTransData> list = new ArrayList<DHTransData>();
		// Every entry in this file is read as an order's JSON, so nothing else may be stored here.
		for (Object json : sp.getAll().values()) {
			list.add(DHJsonUtils.fromJson(String.valueOf(json), DHTransData.class));
		}
		return list;
	}
}
