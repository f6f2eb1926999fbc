/*
 * A ViewPager whose drag paging can be switched off. While the flag is set, it neither intercepts
 * nor handles touches, so children still receive events and setCurrentItem still changes pages.
 */
package com.telratia.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动翻页的ViewPager, setCurrentItem仍然可用
 */
public class DismissScrollViewPager extends ViewPager {

	private boolean isDismissScroll;

	public DismissScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param dismissScroll true 禁止滑动翻页
	 */
	public void setDismissScroll(boolean dismissScroll) {
		isDismissScroll = dismissScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuits when disabled, so the pager's own intercept logic never runs and no drag
		// can start.
		return !isDismissScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isDismissScroll && super.onTouchEvent(ev);
	}
}
