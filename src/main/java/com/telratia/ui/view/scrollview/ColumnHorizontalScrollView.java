/*
 * A horizontal bar of columns that shows a left or right shade image whenever content lies off
 * screen on that side. setParam stores the content layout, the screen width and the shade views.
 * updateShade runs again after setParam, after every layout and after every scroll change. Until
 * setParam is called, updateShade does nothing.
 */
package com.telratia.ui.view.scrollview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 横向滚动的栏目条: 栏目比屏幕宽时, 左右两侧的阴影图提示还能往哪边滚
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private int mScreenWidth;
	private LinearLayout ll_content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param activity     所在界面
	 * @param mScreenWidth 屏幕宽度
	 * @param paramView    放栏目的LinearLayout
	 * @param leftImage    左侧阴影, 可为null
	 * @param rightImage   右侧阴影, 可为null
	 * @param ll_more_columns 更多栏目的按钮, 可为null
	 * @param rl_column    栏目条的容器
	 */
	public void setParam(Activity activity, int mScreenWidth, LinearLayout paramView, ImageView leftImage,
			ImageView rightImage, View ll_more_columns, RelativeLayout rl_column) {
		this.mScreenWidth = mScreenWidth;
		this.ll_content = paramView;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		// This is an immediate check; widths may still be 0 before the first layout, and onLayout
		// repeats the check afterwards.
		updateShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShade();
	}

	/* 左边还有内容显示左阴影, 右边还有内容显示右阴影 */
	private void updateShade() {
		if (ll_content == null) {
			return;
		}
		int scrollX = getScrollX();
		boolean moreLeft = scrollX > 0;
		// Example: screen 720, content 1000 and view 720 wide; at scrollX 0 only the right shade
		// shows, and at 280 the right edge is reached, so only the left shade shows.
		boolean moreRight = ll_content.getWidth() > mScreenWidth && scrollX + getWidth() < ll_content.getWidth();
		if (leftImage != null) {
			leftImage.setVisibility(moreLeft ? View.VISIBLE : View.GONE);
		}
		if (rightImage != null) {
			rightImage.setVisibility(moreRight ? View.VISIBLE : View.GONE);
		}
	}
}
