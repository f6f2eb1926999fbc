/*
 * Shows one withdrawal's details. initData reads the record id and a flag from the intent extras
 * and posts to one of two actions with message code 80. The handler then parses the reply into
 * WithdrawalsDetailBean and fills the text views. initView runs first, so the views exist before
 * any reply arrives.
 */
package com.telratia.ui.activity.tixian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.WithdrawalsDetailBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WithdrawalsRecordDetailActivity extends BaseWithTitleActivity {

	private Context mContext;

	private TextView txtWidrawalsNum, txtWidrawalsStatus, txtWidrawalsTime,
			txtWidrawalsSn, txtWidrawalsBank, txtGrayTips, txtWidrawalsResult,
			txtTimeOne, txtTimeTwo, txtTimeThree, txtOne, txtTwo, txtThree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_withdrawals_record);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		txtTitle.setText("提现详情");
		txtWidrawalsNum = (TextView) findViewById(R.id.tixian_num);
		txtWidrawalsStatus = (TextView) findViewById(R.id.tixian_status);
		txtWidrawalsTime = (TextView) findViewById(R.id.tixian_time);
		txtWidrawalsSn = (TextView) findViewById(R.id.tixian_sn);
		txtWidrawalsBank = (TextView) findViewById(R.id.tixian_bank);
		txtTimeOne = (TextView) findViewById(R.id.txt_one_time);
		txtTimeTwo = (TextView) findViewById(R.id.txt_two_time);
		txtTimeThree = (TextView) findViewById(R.id.txt_three_time);
		txtOne = (TextView) findViewById(R.id.txt_one);
		txtTwo = (TextView) findViewById(R.id.txt_two);
		txtThree = (TextView) findViewById(R.id.txt_three);
		txtGrayTips = (TextView) findViewById(R.id.txt_two_gray);
		txtWidrawalsResult = (TextView) findViewById(R.id.tixian_success);
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The id must be a String extra, or getString returns null and a null account_id is sent.
		String id = bundle.getString("withdrawals_detail_id");
		boolean userDetail = bundle.getBoolean("is_user_detail");

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		params.add(new BasicNameValuePair("account_id", id));

		// The flag picks the endpoint: true calls user_account_detail, false calls account_detail.
		// The record list passes false.
		if (userDetail) {
			HttpHelper.executePost(handler,
					80,
					"https://www.withdraw-service.example/webservice/?action=user_account_detail", params);
		} else {
			HttpHelper.executePost(handler,
					80,
					"https://www.withdraw-service.example/webservice/?action=account_detail", params);
		}

		animStart();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Stops the animation that initData started. The progress-dialog dismissal also runs,
			// whether or not a dialog is showing.
			dissMissDialog();
			animStop();
			// msg.obj must be a Status, or this cast throws.
			Status status = (Status) msg.obj;

			switch (msg.what) {
			case 80:

				setData(status);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Every line reads getAccount_info(), so a reply without that object makes this method throw
	 * before any view is filled.
	 */
	private void setData(Status status) {
		WithdrawalsDetailBean bean = GsonTools.getPerson(status.getContent(),
				WithdrawalsDetailBean.class);
		txtWidrawalsNum.setText(bean.getAccount_info().getAmount());
		txtWidrawalsStatus.setText("状态：" + bean.getAccount_info().getStatus());
		txtWidrawalsTime.setText("时间：" + bean.getAccount_info().getAdd_time());
		txtWidrawalsSn
				.setText("流水：" + bean.getAccount_info().getAccount_num());
		
		// The account is wrapped in parentheses after the bank name, so name "X" and account
		// "1234" show as "X(1234)".
		String bankCardNum = "("+bean.getAccount_info().getBank_account()+")";
		String bankInfo = bean.getAccount_info().getBank_name()+ bankCardNum;
		txtWidrawalsBank.setText("银行：" + bankInfo);
		// The three-step timeline pairs each time with its note: added, then paid (with an extra
		// grey tip), then pay time. The third label repeats the status.
		txtTimeOne
				.setText(bean.getAccount_info().getAdd_time());
		txtOne.setText(bean.getAccount_info().getAdd_time_note());
		txtTimeTwo
				.setText(bean.getAccount_info().getPaid_time());
		txtTwo.setText(bean.getAccount_info().getPaid_time_note());
		txtGrayTips.setText(bean.getAccount_info()
				.getPaid_time_note_1());
		txtTimeThree
				.setText(bean.getAccount_info().getPay_time());
		txtThree.setText(bean.getAccount_info().getStatus());
		txtWidrawalsResult.setText(bean.getAccount_info()
				.getMsg_account());
	}

}
