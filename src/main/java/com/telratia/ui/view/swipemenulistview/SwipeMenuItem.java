/*
 * Holds the look of one swipe-menu button: background, width in pixels, title, title size in sp
 * and colour. The public setters are for the menu creator, and SwipeMenuListView reads the
 * package-private getters when it builds a row.
 */
package com.telratia.ui.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单里的一个按钮: 背景, 宽度(像素), 文字及其大小(sp)和颜色
 */
public class SwipeMenuItem {

	private Drawable background;
	/**
	 * Added up across all items to give the menu width; if every width is 0, the row has no menu
	 * and cannot be swiped.
	 */
	private int width;
	private String title;
	/**
	 * A value of 0 or less keeps the TextView's default text size.
	 */
	private int titleSize;
	private int titleColor;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}
}
