/*
 * Shows the total amount and count of used red envelopes above a ViewPager with two fragments, one
 * for use records and one for send records. onCreate must call initView first, because the summary
 * request's handler and initFragment both write to the views it binds. The summary request is
 * asynchronous (code 61), and setData fills the header once the reply arrives. Two RadioButtons
 * act as tabs, and setTabIndexCheck keeps them in step with the pager. It is called both from
 * button clicks and from page changes.
 */
package com.telratia.ui.activity.red_package;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.FragmentTabPagerAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.red_packets.AlreadyUseRedList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.fragment.FragmentRedEnvelopeSend;
import com.telratia.ui.fragment.FragmentRedEnvelopeUse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedEnvelopeRecordActivity extends BaseWithTitleActivity implements ViewPager.OnPageChangeListener{

	private Context mContext;
	private ViewPager viewPager;// 页卡内容
	private ArrayList<Fragment> fragments; // Tab页面内容集合
	private TextView txtAmountNum;
	private TextView txtUsePieceNum;

	/**
	 * The order matches the fragments list: index 0 is the use tab and index 1 is the send tab.
	 * setTabIndexCheck depends on this alignment.
	 */
	private ArrayList<RadioButton> title = new ArrayList<RadioButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_red_envelope_use_record);
		mContext = this;
		initView();
		initData();
		initTabTitle();
		initFragment();
	}

	private void initView() {
		txtTitle.setText(R.string.title_red_envelope_use_record);
		txtAmountNum = (TextView) findViewById(R.id.txt_red_envelope_use_num);
		txtUsePieceNum = (TextView) findViewById(R.id.txt_use_red_envelope);
		viewPager = (ViewPager) findViewById(R.id.viewpager_red_envelope);
	}

	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig
				.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig
				.getString("user_token", "")));
		// Code 61 comes back as msg.what and is the only code the handler acts on.
		HttpHelper.executePost(handler,
				61,
				"https://www.app-host.example/webservice/?action=redbag_use_list", params);
		// The loading animation starts only when isShow is false; the handler stops it with
		// animStop on every reply.
		if (!isShow) {
			animStart();
		}
	}

	/**
	 * Although written after initData, this is a field initialised when the object is built, so it
	 * exists before onCreate calls initData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both the dialog and the animation are stopped for any reply code, including codes
			// that set no data.
			dissMissDialog();
			animStop();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 61:
				setData(status);
				break;
			default:
				break;
			}
		};
	};

	private void setData(Status status) {
		AlreadyUseRedList bean = GsonTools.getPerson(status.getContent(),
				AlreadyUseRedList.class);
		txtAmountNum.setText(bean.getHead().getAll_money());
		// The count from the header is appended after a fixed label, so a count of 3 displays as
		// the label followed by 3.
		txtUsePieceNum.setText("使用红包："+bean.getHead().getCount());

	}

	private void initTabTitle() {
		title.add((RadioButton) findViewById(R.id.red_record_use));
		title.add((RadioButton) findViewById(R.id.red_record_send));
		title.get(0).setOnClickListener(new TabOnClickListener(0));
		title.get(1).setOnClickListener(new TabOnClickListener(1));
		
	}

	private void initFragment() {
		fragments = new ArrayList<Fragment>();

		fragments.add(FragmentRedEnvelopeUse.newInstance(1));
		fragments.add(FragmentRedEnvelopeSend.newInstance(2));
		FragmentTabPagerAdapter mAdapetr = new FragmentTabPagerAdapter(
				getSupportFragmentManager(), fragments);
		// A limit of 2 keeps both fragments alive beside the current one, so switching tabs does
		// not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mAdapetr);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Each listener captures its tab position when it is built; clicking the tab moves the pager
	 * to that page.
	 */
	private class TabOnClickListener implements View.OnClickListener {

		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			setTabIndexCheck(index);

		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe checks the matching RadioButton, so the tab highlight follows the pager as well
		// as the clicks.
		setTabIndexCheck(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * i must be 0 or 1, the size of title and the number of fragments.
	 */
	private void setTabIndexCheck(int i) {
		viewPager.setCurrentItem(i);
		title.get(i).setChecked(true);
	}
}
