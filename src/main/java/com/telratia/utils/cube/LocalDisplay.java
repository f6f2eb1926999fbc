/*
 * Converts dp to whole pixels by system density, rounding to nearest: 10dp at density 1.5 gives
 * 15.
 */
package com.telratia.utils.cube;

import android.content.res.Resources;

public class LocalDisplay {

	/**
	 * dp 转 px, 按系统屏幕密度
	 */
	public static int dp2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
