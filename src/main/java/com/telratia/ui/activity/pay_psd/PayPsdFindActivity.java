/*
 * Offers two routes for the payment password. onModifyPayPsdClick opens SettingPayPsdActivity,
 * which itself decides between setting and modifying, and onFindPayPsdClick opens
 * FindPayPsdActivity to reset the password with a mobile verification code. Neither handler is
 * registered in code, so the layout must reference both by name.
 */
package com.telratia.ui.activity.pay_psd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;

/**
 * 设置支付密码的渠道选择
 *
 */
public class PayPsdFindActivity extends BaseWithTitleActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_pay_psd_find);
		txtTitle.setText(R.string.account_pay_psd);
	}
	
	/**
	 * 修改支付密码
	 * @param view
	 */
	public void onModifyPayPsdClick(View view){
		Intent intent = new Intent(this, SettingPayPsdActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 找回支付密码
	 * @param view
	 */
	public void onFindPayPsdClick(View view){
		Intent intent = new Intent(this, FindPayPsdActivity.class);
		startActivity(intent);
	}
}
