/*
 * Converts dp to pixels. Adding 0.5 before truncation rounds the result, so 3dp at density 1.5
 * gives 5.
 */
package com.telratia.utils;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp 转 px
	 */
	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
