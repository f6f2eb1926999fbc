/*
 * Asks for the payment password and has the server check it, reporting the outcome only through
 * the activity result code. A non-empty, trimmed entry is posted with the user id and token under
 * tag 78. The handler passes the reply to result, which sets WithdrawalsActivity.INTENT_RESULT
 * when pay_status is "1" and 1 otherwise, then finishes. The screen closes after every checked
 * reply, so the caller learns whether the password matched only from that code.
 */
package com.telratia.ui.activity.pay_psd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.result.ResultStatus;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.tixian.WithdrawalsActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 验证支付密码的Activity
 *
 */
public class VerificationPayPsdActivity extends BaseWithTitleActivity{
	private EditText et_pay_psd;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_verifi_pay_psd);
		mContext = this;
		initView();
		initData();
		setListener();
	}
	
	private void initView(){
		et_pay_psd = (EditText) findViewById(R.id.et_pay_psd);
	}
	
	private void initData(){
		txtTitle.setText("验证支付密码");
	}
	
	private void setListener(){
		
	}
	/**
	 * 验证支付密码
	 * @param view
	 */
	public void onVerificationBtnClick(View view){
		// Trimming means a password made only of spaces is rejected before any request is sent.
		String pay_psd = et_pay_psd.getText().toString().trim();
		if ("".equals(pay_psd)) {
			mToast.setText("请输入支付密码");
			mToast.show();
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
			params.add(new BasicNameValuePair("pay_password", pay_psd));
			HttpHelper.executePost(handler, 78, "https://www.app.example/webservice/?action=check_pay", params);
			showProgressDialog();
		}
		
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog from onVerificationBtnClick is dismissed before the tag is
			// examined, so it closes even for tags the switch ignores.
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {
				case 78:
					result(status);
					break;
			}
		}
	};
	
	/**
	 * Result code 1 is set for every pay_status other than "1", including a missing one, and
	 * finish runs in both cases.
	 */
	private void result(Status status) {
		ResultStatus op = GsonTools.getPerson(status.getContent(), ResultStatus.class);
		if ("1".equals(op.getPay_status())) {
			setResult(WithdrawalsActivity.INTENT_RESULT);
		} else {
			setResult(1);
		}
		finish();
	}
}
