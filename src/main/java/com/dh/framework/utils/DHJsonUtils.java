package com.dh.framework.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DHJsonUtils {
	private static final Gson GSON = new Gson();

	/**
	 * The text as a JSONObject, or null when it is empty or not a JSON object.
	 */
	public static JSONObject fromJson(String json) {
		if (DHTextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Only an object parses: an array or bare value gives null.
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The text mapped onto clazz by Gson, or null when it is empty or does not parse.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (DHTextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Gson signals bad text with runtime exceptions, which all give null.
			return GSON.fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String toJson(Object object) {
		// Gson writes a null object as "null".
		return GSON.toJson(object);
	}
}
