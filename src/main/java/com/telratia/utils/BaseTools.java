/*
 * Small static helpers for opening the web screen, reading the app version and device id,
 * formatting amounts, masking phone numbers and making timestamp file names.
 */
package com.telratia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.telratia.ui.activity.web_view.WebUIActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseTools {

	/**
	 * 打开网页界面
	 */
	public static void intentWebViewActivity(Context context, String title, String url) {
		Intent intent = new Intent(context, WebUIActivity.class);
		// The extra keys "title" and "web_url" must match the keys the web screen reads.
		intent.putExtra("title", title);
		intent.putExtra("web_url", url);
		context.startActivity(intent);
	}

	/**
	 * 当前版本名
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string rather than null when the package lookup fails.
			return "";
		}
	}

	/**
	 * 设备唯一标识
	 */
	public static String getOnlyId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 金额保留两位小数
	 */
	public static String calcDouble(String money) {
		// Rounds half-up to two places: "2.345" gives "2.35" and "7" gives "7.00". A non-numeric
		// string throws NumberFormatException.
		return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 隐藏手机号中间四位: 138****0000
	 */
	public static String hideMiddleMobile(String mobile) {
		// Strings shorter than 7 characters are returned unchanged. A 7-character "1234567"
		// becomes "123****4567".
		if (mobile.length() < 7) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/**
	 * 当前时间, 用作图片文件名
	 */
	public static String getStringToday() {
		// Has second resolution, so two calls in the same second return the same 14-digit name.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}
