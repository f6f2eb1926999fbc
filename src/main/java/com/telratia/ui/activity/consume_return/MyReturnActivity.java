/*
 * Shows the user's return totals from one POST request and guards withdrawal behind three account
 * setup steps. onCreate builds the views and the step popup, then posts the user id and token; the
 * reply comes back through handler with what 44 and is shown by setData. onResume re-reads the
 * three setup flags each time the screen comes to the front, so a step finished in another
 * activity counts on the next withdraw tap. The withdraw tap either opens the withdrawal screen or
 * shows the step popup, whose buttons each start one setup activity and close the popup.
 */
package com.telratia.ui.activity.consume_return;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ReturnBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.ConsumeReturnActivity;
import com.telratia.ui.activity.RealNameCertificationActivity;
import com.telratia.ui.activity.connection.ConnectionReturnActivity;
import com.telratia.ui.activity.pay_psd.SettingPayPsdActivity;
import com.telratia.ui.activity.tixian.WithdrawalsActivity;
import com.telratia.ui.activity.tixian.WithdrawalsTipsActivity;
import com.telratia.utils.LoginStatus;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.WithrawalsUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的返现主页
 * 
 */
public class MyReturnActivity extends BaseWithTitleActivity {

	private RelativeLayout rlReturnTotal;
	private RelativeLayout rlConsumeTotal;
	private RelativeLayout rlConnTotal;

	private TextView txtReturnTotal;
	private TextView txtConsumeTotal;
	private TextView txtConnectionTotal;
	private TextView txtNoArrival;

	private Context mContext;
	private PopupWindow popupWindow;
	private View mPopupWindowView;
	private String strConsumeNum;
	private String strConnectionNum;

	/**
	 * Written only in onResume and read only by onGetCrachClick; Android always runs onResume
	 * after onCreate, before the user can tap.
	 */
	private boolean isRealName;
	private boolean isPayPsd;
	private boolean isBankCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_return);
		mContext = this;
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRealName = LoginStatus.realNameStatu(sharedConfig, null);
		isPayPsd = LoginStatus.isPayPsd(sharedConfig);
		isBankCard = LoginStatus.isBankCard(sharedConfig);
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_my_return);
		rlReturnTotal = (RelativeLayout) findViewById(R.id.rl_btn_return_total);
		rlConsumeTotal = (RelativeLayout) findViewById(R.id.rl_btn_consume_return);
		rlConnTotal = (RelativeLayout) findViewById(R.id.rl_btn_connection);

		txtReturnTotal = (TextView) findViewById(R.id.txt_return_add_up);
		txtConsumeTotal = (TextView) findViewById(R.id.txt_consume_return_num);
		txtConnectionTotal = (TextView) findViewById(R.id.txt_connection_total_num);
		txtNoArrival = (TextView) findViewById(R.id.txt_no_arrival);

		// Must run before any click handler, because onGetCrachClick and the step handlers use
		// popupWindow with no null check.
		initPopupWindow();

	}

	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		// The code 44 is the what that handler matches to send this reply to setData. The progress
		// dialog shown next is closed in handleMessage.
		HttpHelper.executePost(handler, 44, "https://www.shop.example/webservice/?action=my_return", params);
		showProgressDialog();
	}

	private void setData(Status status) {
		ReturnBean data = GsonTools.getPerson(status.getContent(), ReturnBean.class);
		// Appending "" turns each getter's value into display text, whatever type the getter
		// returns.
		txtReturnTotal.setText(data.getReturn_amount() + "");

		strConsumeNum = data.getConsumption_return() + "";
		txtConsumeTotal.setText(strConsumeNum);

		strConnectionNum = data.getContacts_return() + "";
		txtConnectionTotal.setText(strConnectionNum);

		// The label text and the amount are joined with no separator, so the label resource must
		// hold any spacing or colon.
		txtNoArrival.setText(getString(R.string.txt_no_arrival) + data.getNo_return_money());

	}

	public void onReturnTotalClick(@SuppressWarnings("unused") View v) {
	}

	/***
	 * 消费返现详情
	 */
	public void onConsumeTotalClick(@SuppressWarnings("unused") View v) {
		Intent intent = new Intent(this, ConsumeReturnActivity.class);
		startActivity(intent);
	}

	/**
	 * 自己关系返现记录
	 */
	public void onConnectionTotalClick(@SuppressWarnings("unused") View v) {
		Intent intent = new Intent(this, ConnectionReturnActivity.class);
		startActivity(intent);
	}

	public void onGetCrachClick(View v) {
		// Only when all three flags are true does the tap go straight to withdrawal; if any one is
		// false the step popup is used instead.
		if (isRealName == false || isPayPsd == false || isBankCard == false) {
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

				// Runs after the popup is shown, so the popup view matches the current flags each
				// time it opens.
				WithrawalsUtils.checkWithdrawals(mContext, mPopupWindowView, isRealName, isPayPsd,
						isBankCard);
				// Dims the screen to 0.7. The dismiss listener set in initPopupWindow restores it
				// to 1, so every way of closing the popup undims it, including the step buttons.
				WindowUtil.setBgAlpah(this, 0.7f);
			} else {
				popupWindow.dismiss();
			}
		} else {
			Intent intent = new Intent(this, WithdrawalsActivity.class);
			startActivity(intent);
		}
	}

	public void onSeptOneClick(@SuppressWarnings("unused") View v) {
		Intent intent = new Intent(this, RealNameCertificationActivity.class);
		startActivity(intent);
		// Dismissing after starting the activity fires the dismiss listener, which restores the
		// screen alpha.
		popupWindow.dismiss();
	}

	public void onSeptTwoClick(@SuppressWarnings("unused") View v) {
		Intent intent = new Intent(this, SettingPayPsdActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptThreeClick(@SuppressWarnings("unused") View v) {
		Intent intent = new Intent(this, WithdrawalsTipsActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptFourClick(@SuppressWarnings("unused") View v) {
		Intent intent = new Intent(this, WithdrawalsActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	private void initPopupWindow() {
		mPopupWindowView = LayoutInflater.from(mContext).inflate(R.layout.popup_withdrawals_sept,
				null);
		popupWindow = new PopupWindow(mPopupWindowView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable plus a non-null background drawable lets the back key and outside touches
		// close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowUtil.setBgAlpah(MyReturnActivity.this, 1f);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still showing so it does not outlive the destroyed activity's
		// window.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, whatever its what, so the dialog closes even for replies
			// that are ignored.
			dissMissDialog();
			// Every reply is cast to Status. setData then expects its content to parse as a
			// ReturnBean.
			Status status = (Status) msg.obj;
			switch (msg.what) {
				case 44:
					setData(status);
					break;

				default:
					break;
			}
		}
	};
}
