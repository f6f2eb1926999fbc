/*
 * Shows a wallet summary of balance, return amount and red-package amount, fetched with request
 * code 43 when the screen is created. On resume it fetches again only if the shared
 * "is_balance_change" flag is set, and then clears that flag. The click handlers open the related
 * screens. The balance screen receives the last fetched balance, and the pay-security entry
 * chooses between two screens based on a stored flag.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.WalletBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.balance.MyBalanceActivity;
import com.telratia.ui.activity.balance.RechargeActivity;
import com.telratia.ui.activity.bank_card.BankCardActivity;
import com.telratia.ui.activity.consume_return.MyReturnActivity;
import com.telratia.ui.activity.pay_psd.PayPsdFindActivity;
import com.telratia.ui.activity.pay_psd.SettingPayPsdActivity;
import com.telratia.ui.activity.red_package.RedEnvelopeActivity;
import com.telratia.ui.activity.red_package.RedPacketsMapActivity;
import com.telratia.utils.SaveToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWalletActivity extends BaseWithTitleActivity {
	private Context mContext;
	private TextView txtBalance;
	private TextView txtReturn;
	private TextView txtRedPackage;
	/**
	 * Last fetched user_money, forwarded to MyBalanceActivity; it stays null until the first reply
	 * arrives.
	 */
	private String strBalance;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for any reply; only code 43 and the token error are acted
			// on, and other codes are dropped silently.
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			// 请求我的钱包
			case 43:
				setMoney(status);
				break;
			case ErrorCode.TOKEN_ERROR:
				mToast.setText("身份信息过期，请重新登陆");
				mToast.show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_wallet);
		mContext = this;
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set elsewhere when money changes; it is cleared through SaveToken after the
		// request is sent, so later resumes skip the fetch until it is set again.
		if (sharedConfig.getBoolean("is_balance_change", false)) {
			initData();
			SaveToken.doSaveMoneyChange(sharedConfig, false);
		}
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_my_wallet);
		txtBalance = (TextView) findViewById(R.id.txt_wallet_balance_num);
		txtReturn = (TextView) findViewById(R.id.txt_wallet_my_return_num);
		txtRedPackage = (TextView) findViewById(R.id.txt_wallet_red_package_num);
	}

	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		HttpHelper.executePost(handler, 43,
				"https://www.shop-app.example/webservice/?action=my_wallet", params);
		showProgressDialog();
	}

	/**
	 * 钱包信息返回
	 * 
	 * @param status
	 */
	private void setMoney(Status status) {
		// The three values are shown exactly as the server's strings, with no formatting or
		// parsing.
		WalletBean content = GsonTools.getPerson(status.getContent(),
				WalletBean.class);
		strBalance = content.getUser_money();
		txtBalance.setText(strBalance);
		txtReturn.setText(content.getReturn_amount());
		txtRedPackage.setText(content.getRed_money());
	}

	public void onTxtGetRedPackageClick(View view) {
		Intent intent = new Intent(this, RedPacketsMapActivity.class);
		startActivity(intent);
	}

	public void onLLBalanceClick(View view) {
		Intent intent = new Intent(this, MyBalanceActivity.class);
		// If this is tapped before the wallet reply arrives, the extra carries null.
		intent.putExtra("balance", strBalance);
		startActivity(intent);
	}

	public void onLLReturnClick(View view) {
		Intent intent = new Intent(this, MyReturnActivity.class);
		startActivity(intent);
	}

	public void onLLRedPackageClick(View view) {
		Intent intent = new Intent(this, RedEnvelopeActivity.class);
		startActivity(intent);
	}

	public void onLLRechargeClick(View view) {
		Intent intent = new Intent(this, RechargeActivity.class);
		startActivity(intent);
	}

	public void onLLMyBankClick(View view) {
		Intent intent = new Intent(this, BankCardActivity.class);
		startActivity(intent);
	}

	public void onLLPaySecurityClick(View view) {
		// With the stored flag true the user goes to PayPsdFindActivity; otherwise
		// SettingPayPsdActivity is opened to set a password.
		boolean isPayPsd = sharedConfig.getBoolean("is_pay_psd_exits", false);
		if (isPayPsd) {
			Intent intent = new Intent(this, PayPsdFindActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, SettingPayPsdActivity.class);
			startActivity(intent);
		}

	}
}
