/*
 * Tells the user that withdrawing needs a bank card, and opens BindingBankCardActivity from the
 * button.
 */
package com.telratia.ui.activity.tixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.ui.activity.bank_card.BindingBankCardActivity;

public class WithdrawalsTipsActivity extends BaseWithTitleActivity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_withdrawals_tips);
		mContext = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		txtTitle.setText(R.string.title_withdrawals);
	}

	private void initData() {

	}

	private void initListener() {

	}

	public void onAddBankCardBtnClick(View view) {
		Intent intent = new Intent(this, BindingBankCardActivity.class);
		startActivity(intent);
		// Finishing here means pressing back after binding a card does not return to this tip
		// screen.
		finish();
	}	
}
