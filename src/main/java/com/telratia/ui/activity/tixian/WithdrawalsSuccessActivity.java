/*
 * Confirms a finished withdrawal by showing the card's tail number, the amount and a time, all
 * read as String extras. The finish button closes the screen.
 */
package com.telratia.ui.activity.tixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;

public class WithdrawalsSuccessActivity extends BaseWithTitleActivity {
	private Context mContext;

	private TextView card_num, txt_money, in_bank_card_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_withdrawals_success);
		mContext = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		txtTitle.setText(R.string.title_withdrawals);

		card_num = (TextView) findViewById(R.id.card_num);
		txt_money = (TextView) findViewById(R.id.txt_money);
		in_bank_card_time = (TextView) findViewById(R.id.in_bank_card_time);
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// All three extras must be present as Strings. A missing one shows as "null" for the card
		// number or as empty text for the others.
		String number = bundle.getString("card_num");
		String money = bundle.getString("money");
		String time = bundle.getString("time");

		card_num.setText("尾号" + number);
		txt_money.setText(money);
		in_bank_card_time.setText(time);
	}

	private void initListener() {
	}

	public void onFinishBtnClick(View view) {
		finish();
	}
}
