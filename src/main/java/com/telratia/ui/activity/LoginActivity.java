/*
 * Collects a user name and password and posts them as a login request with request code 11. On
 * success it stores the returned token, user id and name, plus the password, in sharedConfig and
 * closes the screen. The handler receives the reply on the main thread and shows the server's
 * error text for ErrorCode.ERROR. onResume closes the screen whenever the stored login flag is
 * already true, and two click handlers open the register and forgot-password screens.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.LoginBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.SaveToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面
 */
public class LoginActivity extends BaseWithTitleActivity {
	private Context mContext;
	private Button btnLogin;
	private EditText et_username;
	private EditText et_psd;
	private TextView txtForgotPsd;
	private TextView txtIntentRegister;
	private String strUserName;
	private String strPsd;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This dismisses the progress dialog opened in onLoginClick before any branch runs,
			// including errors.
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 11:
				LoginBean lb = GsonTools.getPerson(status.getContent(), LoginBean.class);
				// Token, id and name go into sharedConfig so that other screens can read the
				// session. The two flags that follow mark the login as new and the user data as
				// changed.
				SaveToken.doSaveToken(sharedConfig, lb.getToken(), lb.getUser_id(), lb.getUser_name());
				SaveToken.doSaveJustLoginNow(sharedConfig, true);
				saveUserPsd(strUserName, strPsd);
				mToast.setText(getString(R.string.login_register_success));
				mToast.show();
				SaveToken.doSaveJustLoginNow(sharedConfig, true);
				SaveToken.doSaveUserInfoChange(sharedConfig, true);
				finish();
				break;
			case ErrorCode.ERROR:
				// getErrorDescRes returns a string resource id. mContext is set in initData, which
				// runs in onCreate before any request can be sent.
				mToast.setText(mContext.getString(status.getErrorDescRes()));
				mToast.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_login);
		btnLogin = (Button) findViewById(R.id.btn_login);
		et_username = (EditText) findViewById(R.id.et_login_username);
		et_psd = (EditText) findViewById(R.id.et_login_psd);
		txtForgotPsd = (TextView) findViewById(R.id.txt_login_forgot_psd);
		txtIntentRegister = (TextView) findViewById(R.id.login_txt_register_now);
	}

	private void initData() {
		mContext = this;
	}

	private void initListener() {

	}

	public void onLoginClick(View view) {
		// Both fields are trimmed, so input made only of spaces counts as empty and no request is
		// sent.
		strUserName = et_username.getText().toString().trim();
		strPsd = et_psd.getText().toString().trim();
		if ("".equals(strUserName)) {
			mToast.setText(R.string.toast_user_name_can_not_be_null);
			mToast.show();
		} else if ("".equals(strPsd)) {
			mToast.setText(R.string.toast_psd_can_not_be_null);
			mToast.show();
		} else {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("user_name", strUserName));
			params.add(new BasicNameValuePair("password", strPsd));
			params.add(new BasicNameValuePair("type_id", "0"));
			HttpHelper.executePost(handler, 11, "https://www.partner-portal.example/webservice/?action=login", params);
			// The dialog shown here is closed by the handler when the reply arrives.
			showProgressDialog();
		}
	}

	public void onIntentRegisterClick(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	public void onForgotPsdClick(View view) {
		Intent intent = new Intent(this, ForgotPsdActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the flag is already set when this screen returns to the foreground, the screen closes
		// itself.
		boolean loginOk = sharedConfig.getBoolean("sp_do_login_ok", false);
		if (loginOk) {
			//登录成功关闭登录界面
			finish();
		}

	}
}
