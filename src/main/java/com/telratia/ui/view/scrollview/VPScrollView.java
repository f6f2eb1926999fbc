/*
 * A ScrollView that lets horizontal drags pass to children such as a ViewPager and reports every
 * vertical scroll position to an OnScrollListener. Interception compares each move against the
 * down point that onInterceptTouchEvent recorded.
 */
package com.telratia.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 可以放ViewPager的ScrollView: 只在竖向拖动时拦截事件, 横向留给里面的ViewPager;
 * 滚动时回调OnScrollListener(用来让吸顶的栏跟随)
 */
public class VPScrollView extends ScrollView {

	private OnScrollListener onScrollListener;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public VPScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The distance in pixels a finger must move before the movement counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// A mostly horizontal move past the slop is not intercepted, which leaves the
				// gesture with the child; anything else goes to ScrollView's normal decision.
				// Example: dx 30 and dy 10 stay with the child.
				if (dx > mTouchSlop && dx > dy) {
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
