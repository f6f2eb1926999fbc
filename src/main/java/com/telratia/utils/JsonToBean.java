/*
 * Reads one string field from a JSON response body. On unparsable input, getContent prints the
 * stack trace and returns an empty string, and optString also gives an empty string for a missing
 * key. getCode throws JSONException instead.
 */
package com.telratia.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonToBean {

    public static String getContent(String respon, String key) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(respon);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj == null ? "" : obj.optString(key);
	}
	
	public static String getCode(String respon) throws JSONException {
		JSONObject obj = new JSONObject(respon);
		return obj.optString("code");
	}
}
