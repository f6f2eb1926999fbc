/*
 * Handles the first step of password recovery: the user enters a phone number and a locally drawn
 * captcha, and the screen asks the server to send a mobile code. The captcha text is kept in
 * strCaptchaCode and compared with the input before any request is made. The server reply arrives
 * on handler as message 13 and is parsed into ForgotPsdBean. verificationStatus then either opens
 * VerificationActivity with the returned code, user id and phone number, or shows a toast for the
 * status.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.ForgotPsdBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.CaptchaCode;
import com.telratia.utils.RegularExpressionUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码
 *
 */
public class ForgotPsdActivity extends BaseWithTitleActivity {
	private EditText editPhoneNumber,editCaptchaCode;
	/**
	 * strCaptchaCode is the expected captcha text; strPhoneNumber is kept so it can be passed on
	 * after the reply arrives.
	 */
	private String strPhoneNumber,strCaptchaCode;
	private ImageView imgCaptchaCode;
	/**
	 * Set in initData and used by handler to resolve error message strings.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_forgot_psd);
		initView();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_find_psd);
		imgCaptchaCode = (ImageView) findViewById(R.id.iv_captcha_code);
		editPhoneNumber = (EditText) findViewById(R.id.et_captcha_phone_number);
		editCaptchaCode = (EditText) findViewById(R.id.et_captcha_code);
	}

	private void initData() {
		mContext = ForgotPsdActivity.this;
		// The expected code is read just after drawing the bitmap, in the same order as
		// onChangeCodeClick, so the stored code and the image come from the same call.
		imgCaptchaCode.setImageBitmap(CaptchaCode.getInstance().createBitmap());
		strCaptchaCode = CaptchaCode.getInstance().getCode();
	}
	/**
	 * 更新验证码
	 * @param view
	 */
	public void onChangeCodeClick(View view) {
		imgCaptchaCode.setImageBitmap(CaptchaCode.getInstance().createBitmap());
		strCaptchaCode = CaptchaCode.getInstance().getCode();
	}

	/**
	 * 获取验证码
	 * 
	 * @param view
	 */
	public void onBtnNextClick(View view) {
		strPhoneNumber = editPhoneNumber.getText().toString().trim();
		String captchaCode = editCaptchaCode.getText().toString().trim();
		// The checks run in order (empty phone, empty captcha, captcha mismatch, phone format),
		// and only the first failure is shown.
		if ("".equals(strPhoneNumber)) {
			mToast.setText(R.string.toast_phone_number_can_not_be_empty);
			mToast.show();
		} else if ("".equals(captchaCode)) {
			mToast.setText(R.string.edit_right_varification);
			mToast.show();
		} else if (!captchaCode.toLowerCase().equals(strCaptchaCode.toLowerCase())) {
			mToast.setText(R.string.wrong_captcha_code);
			mToast.show();
		} else {
			boolean isMobileNum = RegularExpressionUtils.isMobileNO(strPhoneNumber);
			if (isMobileNum) { // 请求服务器
				List<NameValuePair> paramsPost = new ArrayList<NameValuePair>();
				paramsPost.add(new BasicNameValuePair("mobile", strPhoneNumber));
				// mobile_action is sent as the fixed value "3" on this screen.
				paramsPost.add(new BasicNameValuePair("mobile_action", "3"));
				HttpHelper.executePost(handler, 13, "https://www.app-service.example/webservice/?action=mobile_code", paramsPost);
				showProgressDialog();
			} else {
				mToast.setText(R.string.toast_mobile_number_is_wrong);
				mToast.show();
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			Status mStatus = (Status) msg.obj;
			switch (msg.what) {
			case 13:
				ForgotPsdBean forgotPsdBean = GsonTools.getPerson(mStatus.getContent(), ForgotPsdBean.class);
				verificationStatus(forgotPsdBean);
				break;
			// The error toast looks up the message resource carried in the Status object.
			case ErrorCode.ERROR:
				mToast.setText(mContext.getString(mStatus.getErrorDescRes()));
				mToast.show();
			default:
				break;
			}
		}
	};

	private void verificationStatus(ForgotPsdBean forgotPsdBean) {
		String status = forgotPsdBean.getReturn_status();
		// Status "1" always moves on; status "2" moves on only when a non-empty mobile code came
		// back; "3" and "4" show toasts; any other value does nothing.
		if ("1".equals(status)) {
			String mobileCode = forgotPsdBean.getMobile_code();
			String userId = forgotPsdBean.getUser_id();
			Intent verActivity = new Intent(ForgotPsdActivity.this, VerificationActivity.class);
			verActivity.putExtra("mobile_code", mobileCode);
			verActivity.putExtra("user_id", userId);
			// The phone number goes under the key "pbone_number", which VerificationActivity must
			// read with the same spelling.
			verActivity.putExtra("pbone_number", strPhoneNumber);
			startActivity(verActivity);
			// finish() removes this screen, so going back from the verification step does not
			// return here.
			finish();
		} else if ("2".equals(status)) {
			if (!"".equals(forgotPsdBean.getMobile_code())) {
				String mobileCode = forgotPsdBean.getMobile_code();
				String userId = forgotPsdBean.getUser_id();
				Intent verActivity = new Intent(ForgotPsdActivity.this, VerificationActivity.class);
				verActivity.putExtra("mobile_code", mobileCode);
				verActivity.putExtra("user_id", userId);
				verActivity.putExtra("pbone_number", strPhoneNumber);
				startActivity(verActivity);
				finish();
			} else {
				mToast.setText(R.string.toast_verification_code_send_error);
				mToast.show();
			}
		} else if ("3".equals(status)) {
			mToast.setText(R.string.toast_mobile_phone_already_exists);
			mToast.show();
		} else if ("4".equals(status)) {
			mToast.setText(R.string.toast_mobile_phone_does_not_exists);
			mToast.show();
		}

	}

}
