/*
 * A rating bar whose stars are 28 dp on a side instead of the default 16 dp, with the gaps scaled
 * to match.
 */
package com.telratia.ui.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大号星星的评分条, 用法同RatingBarView
 */
public class RatingBarBigView extends RatingBarView {

	public RatingBarBigView(Context context, AttributeSet attrs) {
		super(context, attrs, 28);
	}
}
