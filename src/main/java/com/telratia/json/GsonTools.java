/*
 * Parses JSON into any class with a fresh default Gson, matching keys to field names.
 */
package com.telratia.json;

import com.google.gson.Gson;

public class GsonTools {

	/**
	 * 把 JSON 文本解析成 cls 的对象
	 */
	public static <T> T getPerson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
