/*
 * Shows the user's balance figures and decides whether the withdrawal button opens withdrawal or a
 * popup of setup steps. The balance is fetched with request code 59 in onCreate, and again in
 * onResume when the shared "is_balance_change" flag is true. The handler sends the reply to
 * setData, which fills four text views. onResume reloads the real-name, pay-password and bank-card
 * flags from sharedConfig each time the screen shows, and the withdrawal click reads them. The
 * other buttons open the record, recharge, detail and setup screens.
 */
package com.telratia.ui.activity.balance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.UserBalanceBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.RealNameCertificationActivity;
import com.telratia.ui.activity.pay_psd.SettingPayPsdActivity;
import com.telratia.ui.activity.tixian.WithdrawalsActivity;
import com.telratia.ui.activity.tixian.WithdrawalsRecordActivity;
import com.telratia.ui.activity.tixian.WithdrawalsTipsActivity;
import com.telratia.utils.LoginStatus;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.WithrawalsUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBalanceActivity extends BaseWithTitleActivity {
	private RelativeLayout rlGetCrachTotal;
	private RelativeLayout rlGetingCrach;
	private Button btnGetCrach;
	private Button btnPurchar;
	private TextView txtTotal;
	private TextView txtIsNoInAccount;
	private TextView txtTotalGetCrachNum;
	private TextView txtGettingCrach;
	private PopupWindow popupWindow;
	private View mPopupWindowView;
	private Context mContext;
	/**
	 * These flags are refreshed in onResume and read by onBalanceGetCrachClick.
	 */
	private boolean isRealName;
	private boolean isPayPsd;
	private boolean isBankCard;

	/**
	 * Only the progress dialog is hidden here, since this screen shows no animation. Code 59
	 * matches the request sent by initData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 59:
				setData(status);
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_balance);
		// Must be set before initView, because initPopupWindow inflates from mContext.
		mContext = this;
		initView();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so returning from a setup screen updates the flags.
		isRealName = LoginStatus.realNameStatu(sharedConfig, null);
		isPayPsd = LoginStatus.isPayPsd(sharedConfig);
		isBankCard = LoginStatus.isBankCard(sharedConfig);

		// The balance is fetched again only when the flag is true; it defaults to false.
		if (sharedConfig.getBoolean("is_balance_change", false)) {
			initData();
		}
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_balance);
		rlGetCrachTotal = (RelativeLayout) findViewById(R.id.rl_btn_get_crach_total);
		rlGetingCrach = (RelativeLayout) findViewById(R.id.rl_btn_getting_crach_num);
		btnGetCrach = (Button) findViewById(R.id.btn_balance_get_crach);
		btnPurchar = (Button) findViewById(R.id.btn_purchar);

		txtTotal = (TextView) findViewById(R.id.txt_balance_number);
		txtIsNoInAccount = (TextView) findViewById(R.id.txt_balance_no_arrival);
		txtTotalGetCrachNum = (TextView) findViewById(R.id.txt_total_get_crach_num);
		txtGettingCrach = (TextView) findViewById(R.id.txt_getting_crach_num);

		// The popup is built up front, so the click handlers use it without a null check.
		initPopupWindow();
	}

	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		HttpHelper.executePost(handler, 59, "https://www.shop-api.example/webservice/?action=user_balance", params);
		showProgressDialog();
	}

	private void setData(Status status) {
		UserBalanceBean bean = GsonTools.getPerson(status.getContent(),
				UserBalanceBean.class);
		txtTotal.setText(bean.getUser_money());
		// Prefixed with a "not yet arrived" label.
		txtIsNoInAccount.setText("未到账：" + bean.getNo_arrive());
		txtTotalGetCrachNum.setText(bean.getAccount_amount());
		txtGettingCrach.setText(bean.getAccount_noamount());
	}

	public void onGetCrachTotalClick(View view) {
		Intent intent = new Intent(this, WithdrawalsRecordActivity.class);
		// The same record screen opens with withdrawals_status false here and true from
		// onGettingCrachClick.
		intent.putExtra("withdrawals_status", false);
		startActivity(intent);
	}

	public void onGettingCrachClick(View view) {
		Intent intent = new Intent(this, WithdrawalsRecordActivity.class);
		intent.putExtra("withdrawals_status", true);
		startActivity(intent);
	}

	public void onBalanceGetCrachClick(View view) {
		// Withdrawal opens only when all three flags are true; otherwise the click toggles the
		// step popup.
		if (isRealName && isPayPsd && isBankCard) {
			Intent intent = new Intent(this, WithdrawalsActivity.class);
			startActivity(intent);
		} else {
			if (!popupWindow.isShowing()) {
				// Shown centred. WithrawalsUtils then fills the step view from the three flags,
				// and the window is dimmed to 0.7.
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				WithrawalsUtils.checkWithdrawals(mContext, mPopupWindowView,
						isRealName, isPayPsd, isBankCard);
			    WindowUtil.setBgAlpah(MyBalanceActivity.this, 0.7f);
			} else {
				popupWindow.dismiss();
			}
		}
	}

	private void initPopupWindow() {
		mPopupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_withdrawals_sept, null);
		
		// Wraps content in both directions; the dismiss setup matches the other screen so a tap
		// outside closes it and undims.
		popupWindow = new PopupWindow(mPopupWindowView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.update();

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowUtil.setBgAlpah(MyBalanceActivity.this, 1f);
			}
		});
	}

	public void onBalancePurcharClick(View view) {
		Intent intent = new Intent(this, RechargeActivity.class);
		startActivity(intent);
	}

	public void onRLMyBalanceClick(View view) {
		Intent intent = new Intent(this, BalanceDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Each step handler opens its setup screen and closes the popup; onResume then rereads the
	 * flags when the user comes back.
	 */
	public void onSeptOneClick(View view) {
		Intent intent = new Intent(this, RealNameCertificationActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptTwoClick(View view) {
		Intent intent = new Intent(this, SettingPayPsdActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptThreeClick(View view) {
		Intent intent = new Intent(this, WithdrawalsTipsActivity.class);
		startActivity(intent);
		popupWindow.dismiss();
	}

	public void onSeptFourClick(View view) {
		Intent intent = new Intent(this, WithdrawalsActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
