/*
 * Shows the first-run guide: four full-screen images in a pager with one indicator dot per page
 * and a start button on the last page. setContentView fills mImagesIds before initData, which
 * sizes the page and dot arrays from it, and setListener then attaches page-change handling. On
 * the first run initData also starts a service by action and records a flag so it is not started
 * again. The start button marks the guide as seen and opens MainActivity.
 */
package com.telratia.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telratia.R;
import com.telratia.adapter.BasePagerAdapter;
import com.telratia.base.BaseActivity;
import com.telratia.ui.view.viewpager.CustomViewPager;

import java.util.ArrayList;

/**
 * 引导页
 * 
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/** 视图类型集合 */
	private ArrayList<View> views;
	private Button startButton;
	private ImageView[] indicators = null;
	/** 引导页图片资源 */
	private int mImagesIds[];
	/** 引导页导航栏容器 */
	private LinearLayout indicatorLayout;
	private CustomViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_guide);
		// initData depends on this array already being set, since it builds one page and one dot
		// for each image id.
		mImagesIds = new int[] { R.drawable.welcome_01, R.drawable.welcome_02, R.drawable.welcome_03,
				R.drawable.welcome_04 };
	}

	@Override
	public void initView() {
		viewPager = (CustomViewPager) findViewById(R.id.guide_viewpager);
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		startButton = (Button) findViewById(R.id.btn_in_now);
	}

	@Override
	public void initData() {
		// 获得数据库服务的城市数据
		if (!sharedConfig.getBoolean("is_city_list_exits_d", false)) {
			Intent mIntent = new Intent();
			mIntent.setAction("com.guanke.service.intentservice");
			// Setting the package makes the intent explicit to this app's own service.
			mIntent.setPackage("com.telratia");
			startService(mIntent);
			SharedPreferences.Editor mEditor = sharedConfig.edit();
			mEditor.putBoolean("is_city_list_exits_d", true);
			mEditor.commit();
		}
		views = new ArrayList<View>();
		indicators = new ImageView[mImagesIds.length];
		// 为每张引导图片添加页面和指示小圆点
		for (int i = 0; i < mImagesIds.length; i++) {
			ImageView mImageView = new ImageView(this);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setBackgroundResource(mImagesIds[i]);
			views.add(mImageView);
			indicators[i] = new ImageView(this);
			indicators[i].setBackgroundResource(R.mipmap.point_normal); // 未选中的小圆点
			if (i == 0) {
				indicators[i].setBackgroundResource(R.mipmap.point_select); // 第一页的小圆点为选中状态
			}
			indicatorLayout.addView(indicators[i]);
		};
		BasePagerAdapter mAdapter = new BasePagerAdapter(views);
		viewPager.setAdapter(mAdapter);
		// The limit equals the page count, so every guide page stays created while swiping.
		viewPager.setOffscreenPageLimit(views.size());

	}

	@Override
	public void setListener() {
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only the last page shows the start button; the other pages keep it INVISIBLE so the
		// layout does not shift.
		if (position == indicators.length - 1) { // 当引导图显示到最后一页
			startButton.setVisibility(View.VISIBLE); // 显示立即体验Button
		} else {
			startButton.setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < indicators.length; i++) {
			// The selected dot is set on every pass and every other dot is reset, so exactly one
			// dot is highlighted after the loop.
			indicators[position].setBackgroundResource(R.mipmap.point_select);
			if (position != i) {
				indicators[i].setBackgroundResource(R.mipmap.point_normal);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void onInNowClick(View view) {
		// 设置已经引导
		SharedPreferences.Editor editor = sharedConfig.edit();
		// Writing false here marks the guide as seen under is_first_open_app.
		editor.putBoolean("is_first_open_app", false);
		editor.commit();
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}
}
