package com.dh.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text of a plugin or API parameter set.
 */
public class DHPluginParam {
	private final JSONObject json = new JSONObject();

	public static DHPluginParam Builder() {
		return new DHPluginParam();
	}

	public DHPluginParam put(String key, Object value) {
		try {
			// A null value removes the key.
			json.put(key, value);
		} catch (JSONException e) {
			// A null key or a NaN or infinite number becomes an unchecked exception.
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
