/*
 * Builds the "more" tab: a list of rows that open portal web pages, share a download link or check
 * for a newer app version. onCreate reads the shared config and prepares one centered Toast for
 * all short messages, and onCreateView inflates the layout, binds the six rows and sends every
 * click to onClick. Most rows first test the network and show the toast when offline. Feedback
 * also needs a stored user_name and otherwise opens LoginActivity. The update check posts a
 * request whose reply returns through handler under code 71, and checkResult then compares version
 * numbers.
 */
package com.telratia.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.base.BaseWithTitleFragment;
import com.telratia.beans.result.CheckUpdateResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.share.SharedUtil;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.utils.BaseTools;
import com.telratia.utils.BitmapUtil;
import com.telratia.utils.LogUtils;
import com.telratia.utils.NetManager;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更多
 */
public class FragmentMore extends BaseWithTitleFragment implements
		View.OnClickListener {

	private RelativeLayout rl_btn_feedback;
	private RelativeLayout rl_btn_invite;
	private RelativeLayout rl_btn_about_us;
	private RelativeLayout rl_btn_help;
	private RelativeLayout rl_btn_check_update;
	private RelativeLayout rl_btn_download;
	private Toast mToast;
	private TextView fragmentTitle;
	/**
	 * Read in onCreate; its user_name decides whether feedback is allowed, and its user_id is
	 * appended to the feedback URL.
	 */
	private SharedPreferences sharedConfig;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedConfig = new SharedConfig(getActivity()).GetConfig();
		// A single Toast is created here, and onClick and checkResult only change its text, so
		// every message shares this centered position.
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The content layout is set after super.onCreateView returns the base view, and only then
		// does initView look up the title and rows inside that view.
		setContentLayout(R.layout.fragment_more);
		initView(view);
		setListener();
		return view;
	}

	private void initView(View view) {
		fragmentTitle = (TextView) view.findViewById(R.id.frag_base_title);
		fragmentTitle.setText(R.string.tab_title_more);
		rl_btn_feedback = (RelativeLayout) view
				.findViewById(R.id.rl_btn_feedback);
		rl_btn_help = (RelativeLayout) view.findViewById(R.id.rl_btn_help);
		rl_btn_invite = (RelativeLayout) view.findViewById(R.id.rl_btn_invite);
		rl_btn_about_us = (RelativeLayout) view
				.findViewById(R.id.rl_btn_about_us);
		rl_btn_download = (RelativeLayout) view
				.findViewById(R.id.rl_btn_download);
		rl_btn_check_update = (RelativeLayout) view
				.findViewById(R.id.rl_btn_check_update);
	}

	private void setListener() {
		rl_btn_feedback.setOnClickListener(this);
		rl_btn_help.setOnClickListener(this);
		rl_btn_about_us.setOnClickListener(this);
		rl_btn_download.setOnClickListener(this);
		rl_btn_check_update.setOnClickListener(this);
		rl_btn_invite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 邀请好友
		case R.id.rl_btn_invite:
			doDhared();
			break;
		// 反馈
		case R.id.rl_btn_feedback:
			// An absent or empty user_name counts as not logged in, which opens LoginActivity
			// instead of the feedback page.
			if (!"".equals(sharedConfig.getString("user_name", ""))) {
				if (NetManager.isOpenNetwork(getActivity())) {
					// The stored user_id is appended to the query string; when it is absent, an
					// empty value is appended.
					BaseTools.intentWebViewActivity(
							getActivity(),
							getActivity().getString(R.string.txt_feedback),
							"http://www.app-portal.example/wap/suggestion.php?is_app=1&user_id="
									+ sharedConfig.getString("user_id", ""));
				} else {
					mToast.setText("网络连接已断开，请连接之后重试");
					mToast.show();
				}
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 帮助
		case R.id.rl_btn_help:
			if (NetManager.isOpenNetwork(getActivity())) {
				BaseTools.intentWebViewActivity(getActivity(),
						getActivity().getString(R.string.txt_help),
						"http://www.app-portal.example/wap/help.php?is_app=1");
			} else {
				mToast.setText("网络连接已断开，请连接之后重试");
				mToast.show();
			}
			break;
		// 检测更新
		case R.id.rl_btn_check_update:
			if (NetManager.isOpenNetwork(getActivity())) {
				checkUpdata();
			} else {
				mToast.setText("网络连接已断开，请连接之后重试");
				mToast.show();
			}
			break;
		// 下载App
		case R.id.rl_btn_download:
			if (NetManager.isOpenNetwork(getActivity())) {
				BaseTools.intentWebViewActivity(getActivity(),
						getActivity().getString(R.string.txt_download_app),
						"http://www.app-portal.example/wap/download.php?is_app=1");
			} else {
				mToast.setText("网络连接已断开，请连接之后重试");
				mToast.show();
			}
			break;
		// 关于我们
		case R.id.rl_btn_about_us:
			if (NetManager.isOpenNetwork(getActivity())) {
				BaseTools.intentWebViewActivity(getActivity(),
						getActivity().getString(R.string.txt_about_us),
						"http://www.app-portal.example/wap/about.php?is_app=1");
			} else {
				mToast.setText("网络连接已断开，请连接之后重试");
				mToast.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shares the same download page that the download row opens. The logo is converted to a Bitmap
	 * for the share image, and the title and content come from string resources; SharedUtil
	 * performs the share itself.
	 */
	private void doDhared() {
		String url = "http://www.app-portal.example/wap/download.php?is_app=1";
		LogUtils.e("url", url);
		Drawable drawable = getActivity().getResources().getDrawable(
				R.mipmap.logo_guan);
		Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
		SharedUtil util = new SharedUtil(getActivity(), url, bitmap, false,
				null, getActivity()
						.getString(R.string.shared_download_app_title),
				getActivity().getString(R.string.shared_download_app_content));
		util.doShared();
	}

	// ------------------------------------------------检测更新---------------------------------------------
	/**
	 * 检查版本更新
	 */
	private void checkUpdata() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "1"));
		// Code 71 returns as msg.what in handler, which routes it to checkResult; the request
		// sends type=1.
		HttpHelper.executePost(handler, 71, "https://www.app-portal.example/webservice/?action=version", params);
		// The dialog is shown once the request has been handed off, and handler dismisses it on
		// every reply.
		dialog.show();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the activity check, so the dialog is closed even when the reply
			// arrives after the fragment has been detached.
			dialog.dismiss();
			if (getActivity() == null) {
				// 回复到达时页面已关闭
				return;
			}
			// msg.obj is cast to Status for every message, but only what == 71 is acted on.
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 71:
				checkResult(status);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 检验版本号
	 */
	private void checkResult(Status status) {
		final CheckUpdateResult bean = GsonTools
				.getPerson(status.getContent(), CheckUpdateResult.class);
		String versionCode = BaseTools.getVersion(getActivity());
		// Both version strings are parsed as doubles and compared numerically. For example,
		// installed 1.2 against last_version 1.3 gives 1.2 < 1.3, so the dialog is shown, while
		// 1.3 against 1.3 falls through to the up-to-date toast.
		if (Double.valueOf(versionCode) < Double.valueOf(bean
				.getLast_version())) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("版本提示");
			builder.setMessage("检测到新版本，是否更新？");
			builder.setPositiveButton("马上更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button opens the url from the reply with ACTION_VIEW,
							// so whichever app handles that link does the download.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(bean.getUrl()));
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			mToast.setText("已是最新版本");
			mToast.show();
		}
	}

	/**
	 * Does nothing in this fragment; all of its setup happens in onCreate and onCreateView.
	 */
	@Override
	protected void lazyLoad() {

	}

}
