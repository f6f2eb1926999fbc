/*
 * Shows two fragments in a ViewPager, with two radio buttons acting as tabs, and keeps the buttons
 * and pages in sync both ways. A button click moves the pager through TabOnClickListener, and a
 * swipe reaches onPageSelected. Both routes end in setTabIndexCheck. initTabTitle fills the button
 * list before initFragment attaches the pager listener, so page callbacks always find both
 * buttons.
 */
package com.telratia.ui.activity.consume_history;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.telratia.R;
import com.telratia.adapter.FragmentTabPagerAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.ui.fragment.consume_record.FragmentConsume;
import com.telratia.ui.fragment.consume_record.FragmentWaitAssess;

import java.util.ArrayList;

/**
 * 我的消费
 * 
 */
public class MyConsumeActivity extends BaseWithTitleActivity implements
		ViewPager.OnPageChangeListener {

	private Context mContext;
	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;
	/**
	 * Index i in this list must correspond to fragment i in fragments, because setTabIndexCheck
	 * uses one index for both.
	 */
	private ArrayList<RadioButton> title = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_consume);
		mContext = this;

		initView();
		initData();
		initTabTitle();
		initFragment();

	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_consume);

		viewPager = (ViewPager) findViewById(R.id.viewpager_consume);
	}

	private void initData() {

	}

	private void initTabTitle() {
		title.add((RadioButton) findViewById(R.id.consume_record));
		title.add((RadioButton) findViewById(R.id.consume_wait_assess));

		title.get(0).setOnClickListener(new TabOnClickListener(0));
		title.get(1).setOnClickListener(new TabOnClickListener(1));
	}

	private class TabOnClickListener implements View.OnClickListener {
		/**
		 * Fixed when the listener is created, so each button always selects its own page.
		 */
		private int index = 0;

		public TabOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			setTabIndexCheck(index);
		}
	}

	/**
	 * 消费记录 待评价
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentConsume());
		fragments.add(new FragmentWaitAssess());

		FragmentTabPagerAdapter mAdapetr = new FragmentTabPagerAdapter(
				getSupportFragmentManager(), fragments);
		// A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
		// tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapetr);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		setTabIndexCheck(index);
	}

	/**
	 * Moves the pager and checks the matching button. Index 0 is the record page and index 1 is
	 * the wait-assess page.
	 */
	private void setTabIndexCheck(int index) {
		viewPager.setCurrentItem(index);
		title.get(index).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
