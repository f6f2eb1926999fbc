/*
 * Handles the last step of a password reset. It reads the user id and phone number from the
 * launching intent, checks the new password against its confirmation, and posts them together with
 * the intent's "code" under request code 15. Any code-15 reply closes the screen, and a success
 * toast is shown only when forget_status is "1".
 */
package com.telratia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.ModifyPsdResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewPsdActivity extends BaseWithTitleActivity {
	private EditText editPsd;
	private EditText editConfirmPsd;
	private String strPhoneNumber;
	private String strUserId;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {

			// 提交新密码
			case 15:
				ModifyPsdResult content = GsonTools.getPerson(
						status.getContent(), ModifyPsdResult.class);
				// Only "1" shows the success toast, but finish() below runs for every code-15
				// reply.
				if (content.getForget_status().equals("1")) {
					mToast.setText(R.string.toast_modify_psd_success);
					mToast.show();
				}
				finish();
				break;

			// 网络错误
			case ErrorCode.ERROR:
				LogUtils.e("Debug, NewPsdActivity",
						status.getErrorDescRes() + "");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_commit_new_psd);
		initView();
		initData();
	}

	private void initView() {
		txtTitle.setText(R.string.title_new_psd);
		editPsd = (EditText) findViewById(R.id.et_new_psd);
		editConfirmPsd = (EditText) findViewById(R.id.et_new_confirm_psd);
	}

	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		strUserId = bundle.getString("user_id");
		// The key is "pbone_number" as it stands; the launching screen must use the same key or
		// this is null.
		strPhoneNumber = bundle.getString("pbone_number");
	}

	public void onBtnCommitClick(View view) {
		// Both inputs are trimmed, so a spaces-only entry counts as empty and surrounding spaces
		// are never sent.
		String psd = editPsd.getText().toString().trim();
		String confirmPsd = editConfirmPsd.getText().toString().trim();
		// Checks run in order (empty password, empty confirmation, mismatch); the first to fail
		// shows its toast and nothing is posted.
		if ("".equals(psd)) {
			mToast.setText(R.string.toast_psd_can_not_be_empty);
			mToast.show();
		} else if ("".equals(confirmPsd)) {
			mToast.setText(R.string.toast_confirm_psd_can_not_be_empty);
			mToast.show();
		} else if (!confirmPsd.equals(psd)) {
			mToast.setText(R.string.toast_confirm_psd_is_wrong);
			mToast.show();
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile_phone", strPhoneNumber));
			params.add(new BasicNameValuePair("new_password", psd));
			params.add(new BasicNameValuePair("user_id", strUserId));
			// The code is read from the intent at submit time rather than being kept by initData.
			params.add(new BasicNameValuePair("code", getIntent().getStringExtra("code")));
			HttpHelper.executePost(handler, 15,
					"https://www.shop-app.example/webservice/?action=forget_password", params);
			showProgressDialog();
		}

	}
}
