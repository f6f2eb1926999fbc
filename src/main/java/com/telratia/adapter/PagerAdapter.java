/*
 * Serves a fixed list of fragments, by position, to FragmentPagerAdapter for the main screen's
 * tabs. The manager keeps the fragments it has created and reattaches them instead of calling
 * getItem again.
 */
package com.telratia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面四个标签页的适配器
 */
public class PagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The same instance is returned each time, so the list must hold a separate fragment for
		// every page.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
