/*
 * A ViewPager that reports single taps with the current page index. dispatchTouchEvent feeds every
 * event to a private gesture detector before normal dispatch, and sets mDispatching for the
 * duration of super.dispatchTouchEvent. The detector's public onTouchEvent ignores events while
 * that flag is set. As a result, an OnTouchListener that forwards the same event to
 * getGestureDetector() cannot make the detector see it twice.
 */
package com.telratia.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 能报告单击的ViewPager: 单击时以当前页码回调onSimpleClickListener.
 * 自己在dispatchTouchEvent里把每个事件交给手势检测器; 调用者在OnTouchListener里
 * 再交给getGestureDetector()的同一事件会被忽略, 所以一次单击只回调一次.
 */
public class CustomViewPager extends ViewPager {

	private onSimpleClickListener mOnSimpleClickListener;
	private TapDetector mGestureDetector;
	private boolean mDispatching;

	public interface onSimpleClickListener {
		void setOnSimpleClickListenr(int position);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new TapDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Skips the callback when there is no listener or no pages. The reported index is
				// getCurrentItem, not the touched position.
				if (mOnSimpleClickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
					mOnSimpleClickListener.setOnSimpleClickListenr(getCurrentItem());
				}
				// Returning false leaves the tap unconsumed by the detector.
				return false;
			}
		});
	}

	public void setOnSimpleClickListener(onSimpleClickListener listener) {
		mOnSimpleClickListener = listener;
	}

	public GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Feeding before super means the detector sees the event even if a child or a listener
		// consumes it.
		mGestureDetector.feed(ev);
		mDispatching = true;
		try {
			return super.dispatchTouchEvent(ev);
		} finally {
			mDispatching = false;
		}
	}

	private class TapDetector extends GestureDetector {

		TapDetector(Context context, OnGestureListener listener) {
			super(context, listener);
		}

		void feed(MotionEvent ev) {
			// Calls the superclass method directly so it bypasses the mDispatching guard in the
			// override below.
			super.onTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// 正在分发的事件已经交过了
			if (mDispatching) {
				return false;
			}
			return super.onTouchEvent(ev);
		}
	}
}
