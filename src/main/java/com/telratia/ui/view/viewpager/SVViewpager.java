/*
 * A ViewPager meant for vertical scroll containers. onMeasure sizes it to its tallest attached
 * page when the parent does not fix the height. dispatchTouchEvent first stops ancestors from
 * intercepting, then hands the gesture back once the movement turns out to be mainly vertical.
 */
package com.telratia.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 放在ScrollView里的ViewPager: 高度取最高的一页, 横向拖动时不让ScrollView抢走事件
 */
public class SVViewpager extends ViewPager {

	private float mDownX, mDownY;
	private boolean mDecided;
	private int mTouchSlop;

	public SVViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside a ScrollView the height spec is usually UNSPECIFIED, while an EXACTLY height is
		// used as given. Only pages currently added as children are measured, so with no children
		// the height becomes 0.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDecided = false;
				// Blocks interception at touch start so the parent cannot take the gesture before
				// its direction is known.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// 移动超过阈值时定方向: 竖向为主交还给ScrollView滚动, 横向留给自己翻页
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// Direction is settled once per gesture. With a slop of 16, a move of dx 20, dy 5
				// keeps the gesture, while dx 5, dy 20 releases it to the parent. Equal distances
				// stay with the pager.
				if (!mDecided && (dx > mTouchSlop || dy > mTouchSlop)) {
					mDecided = true;
					if (dy > dx) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
