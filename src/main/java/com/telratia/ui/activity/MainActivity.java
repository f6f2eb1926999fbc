/*
 * Hosts the four main tabs in a view pager and checks the server for a newer app version. initView
 * pairs each tab container with the radio button and the fragment at the same index, and a tab
 * click moves the pager and checks only that button. setListener posts the version request with
 * code 71, and the handler passes the reply to checkResult. checkResult compares version numbers
 * and shows an update dialog whose buttons depend on mustUpdate. A second back press within two
 * seconds closes the activity.
 */
package com.telratia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.adapter.PagerAdapter;
import com.telratia.base.BaseActivity;
import com.telratia.beans.result.CheckUpdateResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.fragment.FragmentAround;
import com.telratia.ui.fragment.FragmentHome;
import com.telratia.ui.fragment.FragmentMore;
import com.telratia.ui.fragment.FragmentPersonal;
import com.telratia.ui.view.viewpager.DismissScrollViewPager;
import com.telratia.utils.BaseTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends BaseActivity implements FragmentHome.OnHomeFragmentListener {

	private List<Fragment> mFragments;
	private PagerAdapter mPagerAdapter;

	private List<RelativeLayout> tabContainer;
	private List<RadioButton> tabIcon;
	private DismissScrollViewPager mViewPager;

	private long mExitTime;
	/**
	 * Set to true when any listed update entry has version code "2". It is never reset, and it
	 * makes both dialog buttons end the app.
	 */
	private boolean mustUpdate = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 71:
				checkResult(status);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initView() {
		tabContainer = new ArrayList<>();
		tabContainer.add((RelativeLayout) findViewById(R.id.rl_container_home));
		tabContainer.add((RelativeLayout) findViewById(R.id.rl_container_around));
		tabContainer.add((RelativeLayout) findViewById(R.id.rl_container_personal));
		tabContainer.add((RelativeLayout) findViewById(R.id.rl_container_more));
		tabIcon = new ArrayList<>();
		tabIcon.add((RadioButton) findViewById(R.id.rb_home));
		tabIcon.add((RadioButton) findViewById(R.id.rb_around));
		tabIcon.add((RadioButton) findViewById(R.id.rb_personal));
		tabIcon.add((RadioButton) findViewById(R.id.rb_more));

		// Indexes 0 to 3 match the order of tabContainer, tabIcon and mFragments, so adding a tab
		// means extending all three lists and this bound.
		for (int i = 0; i < 4; i++) {
			tabContainer.get(i).setOnClickListener(new OnTabClickListener(i));
		}
		initViewPager();
	}

	private void initViewPager() {
		// The pager keeps up to four neighbouring pages alive, which with four tabs means no
		// fragment is destroyed while switching.
		mViewPager = (DismissScrollViewPager) findViewById(R.id.vp_main);
		// viewpager开启偏移量
		mViewPager.setOffscreenPageLimit(4);
		mFragments = new ArrayList<>();
		// Only the home fragment receives the screen size, which comes from the base class.
		mFragments.add(FragmentHome.newInstance(mScreenWidth, mScreenHeight));
		mFragments.add(new FragmentAround());
		mFragments.add(new FragmentPersonal());
		mFragments.add(new FragmentMore());

		mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setDismissScroll(true);

	}

	@Override
	public void initData() {

	}
	
	@Override
	public void setListener() {
		// The reply arrives in handler under code 71 and is handed to checkResult.
		List<NameValuePair> param = new ArrayList<>();
		param.add(new BasicNameValuePair("type", "1"));
		HttpHelper.executePost(handler, 71, "https://www.partner-portal.example/webservice/?action=version", param);
		
		
	}
	@Override
	public void onBackPressed() {
		ImageLoader.getInstance().stop();
		super.onBackPressed();
	}

	private void setCheckedFalse() {
		for (int i = 0; i < 4; i++) {
			tabIcon.get(i).setChecked(false);
		}
	}

	private class OnTabClickListener implements View.OnClickListener {
		private int index;

		public OnTabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
			// Clearing all four buttons before checking one keeps exactly one tab marked.
			setCheckedFalse();
			tabIcon.get(index).setChecked(true);
		}
	}

	@Override
	public void onHomeItemClickListener() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the menu key does nothing and the back key never
		// reaches the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			// For example, a first press at 0 ms shows the toast. A second press at 1500 ms
			// finishes the activity, while one at 2500 ms shows the toast again and restarts the
			// window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	/**
	 * 比较服务器版本，需要时弹出更新提示
	 */
	private void checkResult(Status status){
		// Versions are compared as decimal numbers. An installed 1.2 against a server 1.3 shows
		// the dialog; an equal or higher installed version does nothing.
		CheckUpdateResult result=GsonTools.getPerson(status.getContent(), CheckUpdateResult.class);
		String versionName=BaseTools.getVersion(this);
		if (Double.valueOf(versionName)<Double.valueOf(result.getLast_version())) {
			List<CheckUpdateResult.Update_version> versionInfo=result.getUpdate_version();
			final String url=result.getUrl();
			// Any single entry with code "2" is enough to make the update mandatory.
			for (int i = 0; i < versionInfo.size(); i++) {
				String code=versionInfo.get(i).getVersion_code();
				if ("2".equals(code)) {
					mustUpdate=true;
				}
			}
			showUpdateDialog(url);
		}
	}
	public void showUpdateDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本提示");
		builder.setMessage("检测到新版本，是否更新？");
		builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This opens the url in whatever app handles it. For a mandatory update, this
				// activity is also closed.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				if (mustUpdate) {
					finish();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mustUpdate) {
					// Declining a mandatory update ends the whole process, not just this activity.
					System.exit(0);
				}
			}
		});
		builder.show();
	}
}
