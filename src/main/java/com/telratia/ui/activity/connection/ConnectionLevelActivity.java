/*
 * Shows contacts split by level on two tabs: two radio buttons sit above a ViewPager holding one
 * fragment per level. Tab clicks and page swipes both go through setTabIndexCheck, which moves the
 * pager and checks the matching radio button, so the tabs and pages stay in sync. onCreate must
 * look up the ViewPager in initView before initFragment attaches the adapter, and the radio
 * buttons must be collected before any page change can call back.
 */
package com.telratia.ui.activity.connection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.telratia.R;
import com.telratia.adapter.FragmentTabPagerAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.ui.fragment.FragmentConnectionLevel;
import com.telratia.ui.fragment.FragmentConnectionLevelTwo;

import java.util.ArrayList;

/**
 * 我的人脉 二级菜单
 */
public class ConnectionLevelActivity extends BaseWithTitleActivity implements
        ViewPager.OnPageChangeListener {
    private Context mContext;
    private ViewPager viewPager;
    /**
     * The list order matches the fragment list: index 0 is level one and index 1 is level two.
     */
    private ArrayList<RadioButton> title = new ArrayList<RadioButton>();
    private ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_connection_level);

        initView();
        initData();
        initTabTitle();
        initFragment();
    }

    private void initView() {
        txtTitle.setText(R.string.title_activity_my_connection_detail);
        viewPager = (ViewPager) findViewById(R.id.viewpager_connection);
    }

    private void initData() {
        mContext = this;
    }

    private void initTabTitle() {
        title.add((RadioButton) findViewById(R.id.connection_rb_level_one));
        title.add((RadioButton) findViewById(R.id.connection_rb_level_two));
        // Each listener holds its fixed tab index and passes it to setTabIndexCheck.
        title.get(0).setOnClickListener(new TabOnClickListener(0));
        title.get(1).setOnClickListener(new TabOnClickListener(1));
    }

    private void initFragment() {
        fragments = new ArrayList<Fragment>();
        // The fragments are created with the arguments 1 and 2 as given, in the same order as the
        // tab buttons.
        fragments.add(FragmentConnectionLevel.newInstance(1));
        fragments.add(FragmentConnectionLevelTwo.newInstance(2));
        FragmentTabPagerAdapter mAdapetr = new FragmentTabPagerAdapter(getSupportFragmentManager(),
                fragments);
        // With a limit of 2 and only two pages, both fragments stay alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(mAdapetr);
        viewPager.setCurrentItem(0);
        // The listener is registered after the initial setCurrentItem(0), so that call does not
        // reach onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe updates the checked radio button to match the new page.
        setTabIndexCheck(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * ViewPager ignores setCurrentItem for the page already shown, so calling it again from
     * onPageSelected does not loop.
     */
    private void setTabIndexCheck(int i) {
        viewPager.setCurrentItem(i);
        title.get(i).setChecked(true);
    }


    private class TabOnClickListener implements View.OnClickListener {
        private int index;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            setTabIndexCheck(index);
        }
    }

}
