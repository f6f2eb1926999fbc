/*
 * Serves a list of tab fragments through this package's PagerAdapter, which supplies lookup and
 * count; only how pages are identified changes.
 */
package com.telratia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 标签页 Fragment 的适配器
 */
public class FragmentTabPagerAdapter extends PagerAdapter {

	public FragmentTabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}

	/**
	 * 每个 Fragment 一个 id: 重新加载时新的 Fragment 不会被同一标签下保留的旧 Fragment 顶替
	 */
	@Override
	public long getItemId(int position) {
		// FragmentPagerAdapter builds each fragment's tag from this id, so the id depends on the
		// instance and not on the position.
		return System.identityHashCode(getItem(position));
	}
}
