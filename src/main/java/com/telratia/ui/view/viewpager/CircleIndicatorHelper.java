/*
 * Adds a row of dot views to the ViewPager's parent and recolors them on each page change, so the
 * dot at the current index uses the selected color. setViewpager handles the whole cycle: it
 * unhooks the previous pager's listener and removes the previous dot row, then builds a new row
 * sized to the adapter's current count. It must therefore be called after the adapter is set, and
 * again whenever the page count changes. The shared listener field forwards onPageSelected to
 * selectDot.
 */
package com.telratia.ui.view.viewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telratia.R;

/**
 * 轮播图的圆点指示器: 在ViewPager的父布局里加一排圆点, 盖在ViewPager底部,
 * 跟随翻页点亮当前页. 再次setViewpager时按新的页数重建.
 */
public class CircleIndicatorHelper {

	private Context mContext;
	private LinearLayout mDotsView;
	private ViewPager mViewPager;
	/**
	 * One listener instance is kept so the same object can be removed from the old pager before it
	 * is added to a new one.
	 */
	private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			selectDot(position);
		}
	};

	public CircleIndicatorHelper(Context context) {
		mContext = context;
	}

	public void setViewpager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageChangeListener);
		}
		// Detaching the old row first keeps repeated calls from stacking several dot rows in the
		// parent.
		if (mDotsView != null && mDotsView.getParent() != null) {
			((ViewGroup) mDotsView.getParent()).removeView(mDotsView);
		}
		mViewPager = viewPager;

		float density = mContext.getResources().getDisplayMetrics().density;
		// At density 3.0 a dot is 7*3+0.5, giving 21px, the margin is 4*3+0.5, giving 12px, and
		// the bottom padding is 24px.
		int dotSize = (int) (7 * density + 0.5f);
		int dotMargin = (int) (4 * density + 0.5f);
		// A pager without an adapter yields zero dots and a hidden row.
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();

		mDotsView = new LinearLayout(mContext);
		mDotsView.setGravity(Gravity.CENTER);
		mDotsView.setPadding(0, 0, 0, dotMargin * 2);
		for (int i = 0; i < count; i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = dotMargin;
			params.rightMargin = dotMargin;
			mDotsView.addView(dot, params);
		}
		// 只有一页时不显示
		mDotsView.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		// Colors the dots for the page already showing, because the listener only fires on later
		// changes.
		selectDot(viewPager.getCurrentItem());
		viewPager.addOnPageChangeListener(mPageChangeListener);

		// The pager must already have a parent, and the dots are placed according to that parent's
		// type.
		ViewGroup parent = (ViewGroup) viewPager.getParent();
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Anchoring to the pager's id puts the row over the pager's bottom edge.
			params.addRule(RelativeLayout.ALIGN_BOTTOM, viewPager.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			parent.addView(mDotsView, params);
		} else if (parent instanceof FrameLayout) {
			parent.addView(mDotsView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		} else {
			// 其他布局放不到上面, 紧跟在ViewPager之后
			parent.addView(mDotsView, parent.indexOfChild(viewPager) + 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Each dot gets its own new oval drawable. A position outside 0..count-1 leaves every dot in
	 * the normal color.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < mDotsView.getChildCount(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(mContext.getResources().getColor(
					i == position ? R.color.view_indicator_select : R.color.view_indicator_normal));
			mDotsView.getChildAt(i).setBackgroundDrawable(circle);
		}
	}
}
