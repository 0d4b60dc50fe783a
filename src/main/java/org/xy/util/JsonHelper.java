package org.xy.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	/**
	 * The value under key as text (numbers and booleans as written), or null when the key is
	 * missing, holds null, or the text is not a JSON object.
	 */
	public static String getValueFromJson(String key, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// isNull is true both for a missing key and for a JSON null.
			return obj.isNull(key) ? null : obj.get(key).toString();
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			// A null json string lands here.
			return null;
		}
	}
}
