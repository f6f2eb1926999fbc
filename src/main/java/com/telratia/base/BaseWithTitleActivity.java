/*
 * Concrete activity base that installs a shared title-bar layout and lets subclasses put their own
 * screen into its content area. onCreate sets that layout and then initViews looks up the title
 * widgets, the content container, the loading animation and a pull-to-refresh frame, so every
 * protected view field is ready before a subclass's own onCreate code runs after super. Subclasses
 * then call setContentLayout, use animStart/animStop or the progress dialog for loading states,
 * and store login data through sharedConfig. Forward and back navigation both get slide
 * transitions.
 */
package com.telratia.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.utils.DisplayUtil;
import com.telratia.utils.sharedpreference.SharedConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class BaseWithTitleActivity extends FragmentActivity {

	protected RelativeLayout rl_title_container;

	protected RelativeLayout rlBtnBack;

	protected TextView txtTitle;

	protected ImageButton imgBtnCollect;

	protected ImageButton imgBtnShare;

	protected ImageButton imgBtnMenu;

	protected ImageButton imgBtnQuestion;

	protected TextView txtBtnEdit;

	protected ProgressDialog dialog;

	protected int mScreenWidth;

	protected int mScreenHeight;

	protected Toast mToast;

	protected SharedPreferences sharedConfig;

	protected PtrFrameLayout mPtrFrame;

	protected LinearLayout layoutContent;

	private RelativeLayout rlAnimContainer;

	private ImageView loadingAnimImg;

	private AnimationDrawable mAnimationDrawable;

	private View contentView;

	/**
	 * Set by animStart and never cleared here, so it tells whether the loading animation has run
	 * at least once.
	 */
	protected boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		// initViews depends on this layout; every findViewById there looks up an id in title_bar.
		setContentView(R.layout.title_bar);
		initViews();
	}

	private void initViews() {
		sharedConfig = new SharedConfig(this).GetConfig();
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		// 屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
		rlBtnBack = (RelativeLayout) findViewById(R.id.rl_btn_back);
		txtTitle = (TextView) findViewById(R.id.base_title);

		imgBtnCollect = (ImageButton) findViewById(R.id.img_btn_collect);
		imgBtnShare = (ImageButton) findViewById(R.id.img_btn_share);
		imgBtnMenu = (ImageButton) findViewById(R.id.img_btn_menu);
		imgBtnQuestion = (ImageButton) findViewById(R.id.img_red_packets_question);
		txtBtnEdit = (TextView) findViewById(R.id.txt_title_bar_btn_edit);
		layoutContent = (LinearLayout) findViewById(R.id.base_linearlayout);
		rlAnimContainer = (RelativeLayout) findViewById(R.id.anim_container);
		loadingAnimImg = (ImageView) findViewById(R.id.anim_imageview);
		// The drawable in anim_imageview must be an AnimationDrawable, otherwise this cast fails
		// during onCreate.
		mAnimationDrawable = (AnimationDrawable) loadingAnimImg.getDrawable();
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);

		MaterialHeader header = new MaterialHeader(this);
		int[] colors = getResources().getIntArray(R.array.google_colors);
		header.setColorSchemeColors(colors);
		header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		header.setPadding(0, DisplayUtil.dipToPx(this, 15), 0, DisplayUtil.dipToPx(this, 10));
		header.setPtrFrameLayout(mPtrFrame);

		// Keeps the refresh indicator up for at least 1000 ms and closes the header over 1500 ms.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setHeaderView(header);
		// The header is registered as a UI handler as well as set as the header view, so it
		// receives pull-position updates and can draw its progress.
		mPtrFrame.addPtrUIHandler(header);
		mPtrFrame.setDurationToCloseHeader(1500);
		// Pull-to-refresh starts disabled; a subclass has to enable mPtrFrame to use it.
		mPtrFrame.setEnabled(false);

	}

	

	protected void setContentLayout(int resLayout) {

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout root's own size attributes are dropped and
		// replaced by the MATCH_PARENT params below.
		contentView = inflater.inflate(resLayout, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		// Each call appends another view to the container rather than replacing the previous one;
		// if the container is missing, the view is still kept in contentView but never shown.
		if (layoutContent != null) {
			layoutContent.addView(contentView);
		}
	}

	/**
	 * Adds the given view unchanged, with no MATCH_PARENT params forced on it, unlike the resource
	 * overload.
	 */
	public void setContentLayout(View view) {
		if (layoutContent != null) {
			layoutContent.addView(view);
		}
	}

	protected void showProgressDialog() {

		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
		}

		View rlLoading = View.inflate(this, R.layout.view_progress_dialog, null);
		dialog.show();
		dialog.setContentView(rlLoading);
	}

	protected void dissMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected void animStart() {
		// animStop hides the container again but leaves this flag true.
		isShow = true;
		rlAnimContainer.setVisibility(View.VISIBLE);
		mAnimationDrawable.start();
	}

	protected void animStop() {
		rlAnimContainer.setVisibility(View.GONE);
		mAnimationDrawable.stop();
	}

	protected void saveUserPsd(String user, String psd) {
		SharedPreferences.Editor editor = sharedConfig.edit();
		editor.putString("user_name", user);
		editor.putString("user_psd", psd);
		// commit writes to storage synchronously and its boolean result is ignored.
		editor.commit();
	}
	
	/**
	 * Overwrites only the password key and leaves user_name as it is.
	 */
	protected void savePsd(String psd) {
		SharedPreferences.Editor editor = sharedConfig.edit();
		editor.putString("user_psd", psd);
		editor.commit();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public void onBackPress(View v) {
		finish();
		// The transition must directly follow finish so that the closing screen slides out to the
		// right with no enter animation.
		overridePendingTransition(0, R.anim.out_to_right);
	}
	
	@Override
	public void onBackPressed() {
		// Gives the system back key the same exit slide as the title-bar back button.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.out_to_right);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}

}
