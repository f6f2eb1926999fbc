/*
 * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque), for example 0.5f while a
 * popup shows and 1f when it is dismissed.
 */
package com.telratia.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtil {

	/**
	 * 设置窗口透明度, 弹出窗口时让背景变暗
	 */
	public static void setBgAlpah(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		// The changed attributes must be set back on the window for the new alpha to apply.
		activity.getWindow().setAttributes(lp);
	}
}
