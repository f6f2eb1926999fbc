/*
 * Wraps the app's single private preferences file "config"; each instance fetches it from the
 * given context, and GetConfig hands it out unchanged.
 */
package com.telratia.utils.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的配置文件
 */
public class SharedConfig {

	private static final String CONFIG_NAME = "config";

	private SharedPreferences sharedPreferences;

	public SharedConfig(Context context) {
		sharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences GetConfig() {
		return sharedPreferences;
	}
}
