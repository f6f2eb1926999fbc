/*
 * Abstract activity base that hides the window title, records the screen size, opens the shared
 * preferences and builds one centered toast, then calls the subclass hooks setContentView,
 * initView, initData and setListener in that order. It also owns a progress dialog built on first
 * use, adds a slide animation to each startActivity call, and cancels the dialog on destroy.
 */
package com.telratia.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.utils.sharedpreference.SharedConfig;

public abstract class BaseActivity extends FragmentActivity {

	protected int mScreenWidth;
	protected int mScreenHeight;
	protected Toast mToast;
	protected SharedPreferences sharedConfig;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is set, which is why it comes ahead of the setContentView
		// hook.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题

		sharedConfig = new SharedConfig(this).GetConfig();
		// 屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels; 
		mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		// The hooks run only after the fields above are filled, so subclasses can use the screen
		// size, sharedConfig and mToast from their first hook on.
		setContentView();
		initView();
		initData();
		setListener();
	}

	protected void showProgressDialog() {

		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
		}

		View rlLoading = View.inflate(this, R.layout.view_progress_dialog, null);
		// The custom layout is set after show() so that it replaces the default layout the dialog
		// builds on its first show; a new view is inflated on every call.
		dialog.show();
		dialog.setContentView(rlLoading);
	}

	protected void dissMissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public abstract void setContentView();

	public abstract void initView();

	public abstract void initData();

	public abstract void setListener();



	@Override
	protected void onDestroy() {
		if (dialog != null) {
			// Cancelling before super.onDestroy keeps a still-visible dialog from outliving its
			// window; clearing the field lets showProgressDialog rebuild it if needed.
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Public, void and taking one View, so a layout onClick attribute can name it directly.
	 */
	public void onBackPress(View v) {
		finish();
	}
}
