/*
 * An ordered list of SwipeMenuItem buttons filled by a SwipeMenuCreator; SwipeMenuListView reads
 * it to build a row's buttons and adds up the item widths to get the menu width.
 */
package com.telratia.ui.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单, 由SwipeMenuCreator填入按钮
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
