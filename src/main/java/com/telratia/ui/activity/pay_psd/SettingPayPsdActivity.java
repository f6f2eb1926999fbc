/*
 * Sets a first payment password or changes an existing one. The mode is fixed at creation from the
 * "is_pay_psd_exits" flag in sharedConfig. In modify mode the title and label change, the
 * old-password row is shown, and submission also needs the old password. Both modes follow the
 * same flow: a 60-second TimeCount, a tag-13 request whose reply fills strVerCode, then a local
 * check of the typed code before a tag-57 request. A successful first set writes the flag back as
 * true, so the next opening starts in modify mode.
 */
package com.telratia.ui.activity.pay_psd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.PayPsdResult;
import com.telratia.beans.VerificationCode;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.BindMobileNumberActivity;
import com.telratia.utils.BaseTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置支付密码,支付密码不存在，设设置支付密码；否则，修改支付密码
 *
 */
public class SettingPayPsdActivity extends BaseWithTitleActivity implements View.OnFocusChangeListener{
	private EditText editPayOldPsd;
	private EditText editPayPsd;
	private EditText editPayPsdConfirm;
	private EditText editVerCode;
	private Button btn_get_verity_code;
	private String strMobile;
	/**
	 * Null until a code reply arrives. Until then the submit check always fails, because
	 * equals(null) is false.
	 */
	private String strVerCode;
	private TextView txtMobile;
	private TimeCount time;
	/**
	 * Read once in initView and not refreshed on resume, so the flag written by setPayPsdResult
	 * only takes effect on a later launch; this screen finishes right after writing it anyway.
	 */
	private boolean isModifyPayPsd;
	private TextView txt_new_or_set_pay_psd; //新支付密码或者设置支付密码
	private RelativeLayout ll_old_pay_psd_container;
	/**
	 * Held so the handler can resolve error string resources.
	 */
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_pay_psd);
		mContext = this;
		initView();
		initData();
		setListener();
	}
	
	private void initView() {
		// The flag has to be read before the title and labels below are chosen. In set mode
		// nothing here touches the old-password row, so it keeps the visibility the layout gives
		// it.
		isModifyPayPsd = sharedConfig.getBoolean("is_pay_psd_exits", false);
		txt_new_or_set_pay_psd = (TextView) findViewById(R.id.txt_new_or_set_pay_psd);
		ll_old_pay_psd_container = (RelativeLayout) findViewById(R.id.ll_old_pay_psd_container);
		if (isModifyPayPsd) {
			txtTitle.setText(R.string.title_modify_pay_psd);
			txt_new_or_set_pay_psd.setText(R.string.txt_new_pay_psd);
			ll_old_pay_psd_container.setVisibility(View.VISIBLE);
		} else {
			txtTitle.setText(R.string.title_set_pay_psd);
		}
		editPayOldPsd = (EditText) findViewById(R.id.et_old_pay_psd);
		editPayPsd = (EditText) findViewById(R.id.et_pay_psd);
		editPayPsdConfirm = (EditText) findViewById(R.id.et_pay_psd_confirm);
		editVerCode = (EditText)findViewById(R.id.et_pay_psd_ver_code);
		btn_get_verity_code = (Button)findViewById(R.id.btn_get_pay_psd_ver_code);
		txtMobile = (TextView)findViewById(R.id.txt_pay_psd_mobile);
	}
	
	//初始化数据
	private void initData() {
		strMobile = sharedConfig.getString("mobile_number", "");
		time = new TimeCount(60000, 1000);//获取验证码倒计时
	}
	
	/**
	 * 显示已绑定的手机号（中间部分隐藏）
	 */
	@Override
	protected void onResume() {
		super.onResume();
		strMobile = sharedConfig.getString("mobile_number", ""); // 可能刚换过绑定手机
		// A number of 10 characters or fewer leaves the label unchanged; an 11-digit number is
		// masked before it is shown.
		if (strMobile.length() >10) {
			String mobile = BaseTools.hideMiddleMobile(strMobile);
			txtMobile.setText(mobile);
		}
		
	}
	
	private void setListener() {
		// The old-password field gets the focus listener in both modes.
		editPayOldPsd.setOnFocusChangeListener(this);
		editPayPsd.setOnFocusChangeListener(this);
		editPayPsdConfirm.setOnFocusChangeListener(this);
		editVerCode.setOnFocusChangeListener(this);
	}
	
	/**
	 * 更换手机号
	 * @param view
	 */
	public void onChangeMobileClick(View view){
		Intent intent = new Intent(this, BindMobileNumberActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 获取手机验证码
	 * @param view
	 */
	public void clickGetVerificationCode(View view){
		if ("".equals(strMobile)) {
			mToast.setText(R.string.txt_no_binding_mobile);
			mToast.show();
		}else {
			doGet();
		}
	}
	
	/**
	 * 获取手机验证码
	 */
	private void doGet() {
		// The countdown locks the button for 60 seconds before the request goes out, whatever the
		// reply.
		time.start();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
    	params.add(new BasicNameValuePair("mobile", strMobile));
    	// This mobile_action value differs from the one FindPayPsdActivity sends to the same
    	// endpoint.
    	params.add(new BasicNameValuePair("mobile_action", "2"));
    	HttpHelper.executePost(handler, 13, "https://www.app.example/webservice/?action=mobile_code", params);
		showProgressDialog();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			Status status = (Status) msg.obj;
    		switch (msg.what) {
				// An ERROR message carries a string resource id in its Status, which is shown
				// through mContext. Of the two code-requesting screens, only this one handles that
				// tag.
				case ErrorCode.ERROR:
					mToast.setText(mContext.getString(status.getErrorDescRes()));
					mToast.show();
					break;
				case 13:
					VerificationCode code = GsonTools.getPerson(status.getContent(), VerificationCode.class);
					verificationStatus(code);
					break;
				case 57:
					setPayPsdResult(status);
					break;
			}
		}
		
	};
	
	/**
	 * 获取验证码情况
	 * @param code
	 */
	private void verificationStatus(VerificationCode code){
		// 1，验证码发送成功，2，验证码发送失败，3，手机号已存在，4，没有该手机号，5，手机号不符合
		String statusCode = code.getReturn_status();
		if ("1".equals(statusCode)) {
			strVerCode = code.getMobile_code();
			mToast.setText(R.string.toast_verification_code_already_send);
			mToast.show();
		}else if ("2".equals(statusCode)) {
			// A "2" status still counts as sent when the reply carries a non-empty code. Only an
			// empty code shows the send-error toast.
			if (!"".equals(code.getMobile_code())) {
				strVerCode = code.getMobile_code();
				mToast.setText(R.string.toast_verification_code_already_send);
				mToast.show();
			} else {
				mToast.setText(R.string.toast_verification_code_send_error);
				mToast.show();
			}
		}else if ("3".equals(statusCode)) {
			mToast.setText(R.string.toast_mobile_phone_already_exists);
			mToast.show();
		}else if ("4".equals(statusCode)) {
			mToast.setText(R.string.toast_mobile_phone_does_not_exists);
			mToast.show();
		}else if ("5".equals(statusCode)) {
			mToast.setText(R.string.toast_mobile_phone_is_inconformity);
			mToast.show();
		}
	}
	
	/**
	 * 提交新密码，或者设置密码
	 * @param view
	 */
	public void onBtnCommitClick(View view){
		// Inputs are trimmed here, unlike in FindPayPsdActivity, so "1234 " and "1234" match.
		String strPayOldPsd = editPayOldPsd.getText().toString().trim();
		String strPayPsd = editPayPsd.getText().toString().trim();
		String strPayPsdConfir = editPayPsdConfirm.getText().toString().trim();
		String verCode = editVerCode.getText().toString().trim();
		// The two branches differ only in the old-password check and the old_password parameter.
		// Both post to the same action under tag 57.
		if (isModifyPayPsd) {
			if ("".equals(strPayOldPsd)) {
				mToast.setText(R.string.toast_please_input_old_pay_psd);
				mToast.show();
			} else if ("".equals(strPayPsd)) {
				mToast.setText(R.string.toast_please_input_pay_psd);
				mToast.show();
			} else if ("".equals(strPayPsdConfir)) {
				mToast.setText(R.string.toast_please_input_confirm_pay_psd);
				mToast.show();
			} else if (!strPayPsd.equals(strPayPsdConfir)) {
				mToast.setText(R.string.toast_confirm_psd_is_wrong);
				mToast.show();
			} else if (!verCode.equals(strVerCode)) {
				mToast.setText(R.string.wrong_captcha_code);
				mToast.show();
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
				params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
				params.add(new BasicNameValuePair("old_password", strPayOldPsd));
				params.add(new BasicNameValuePair("new_password", strPayPsd));
				// strVerCode is sent rather than verCode; the equality check just above guarantees
				// the two match.
				params.add(new BasicNameValuePair("code", strVerCode));
				HttpHelper.executePost(handler, 57, "https://www.app.example/webservice/?action=edit_pay_passwrod", params);
				showProgressDialog();
			}
		} else {
			if ("".equals(strPayPsd)) {
				mToast.setText(R.string.toast_please_input_pay_psd);
				mToast.show();
			} else if ("".equals(strPayPsdConfir)) {
				mToast.setText(R.string.toast_please_input_confirm_pay_psd);
				mToast.show();
			} else if (!strPayPsd.equals(strPayPsdConfir)) {
				mToast.setText(R.string.toast_confirm_psd_is_wrong);
				mToast.show();
			} else if (!verCode.equals(strVerCode)) {
				mToast.setText(R.string.wrong_captcha_code);
				mToast.show();
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
				params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
				params.add(new BasicNameValuePair("new_password", strPayPsd));
				params.add(new BasicNameValuePair("code", strVerCode));
				HttpHelper.executePost(handler, 57, "https://www.app.example/webservice/?action=edit_pay_passwrod", params);
				showProgressDialog();
			}
		}
		
	}
	
	private void setPayPsdResult(Status status){
		PayPsdResult bean = GsonTools.getPerson(status.getContent(), PayPsdResult.class);
		// A save_status of "1" finishes the screen in both modes. "2" and "3" show specific
		// messages, and any other value, including a missing one, shows the generic failure toast.
		String result = bean.getSave_status();
		if ("1".equals(result)) {
			if (isModifyPayPsd) {
				mToast.setText(R.string.toast_please_remember_your_modify_pay_psd);
				mToast.show();
			}else {
				// The key must match the one initView reads. Storing true makes later openings
				// start in modify mode, and commit writes it synchronously before finish.
				SharedPreferences.Editor editor = sharedConfig.edit();
				editor.putBoolean("is_pay_psd_exits", true);
				editor.commit();
				mToast.setText(R.string.toast_please_remember_your_set_pay_psd);
				mToast.show();
			}
			finish();
		} else if ("2".equals(result)){
			mToast.setText("原始密码错误");
			mToast.show();
		} else if ("3".equals(result)) {
			mToast.setText("验证码错误");
			mToast.show();
		}else {
			mToast.setText("修改失败，请重试");
			mToast.show();
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			v.setBackgroundResource(R.drawable.search_bg);
		} else {
			v.setBackgroundResource(R.drawable.login_edit_text_bg);
		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_verity_code.setClickable(true);
			btn_get_verity_code.setBackgroundResource(R.drawable.btn_register_get_ver_code_bg);
			btn_get_verity_code.setText(R.string.btn_get_verification_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_verity_code.setClickable(false);
			btn_get_verity_code.setBackgroundResource(R.drawable.btn_register_get_ver_code_gray_bg);
			// Integer division floors the seconds, so 59400 ms left shows as "(59)".
			btn_get_verity_code.setText(getString(R.string.btn_get_verification_code) + "(" + millisUntilFinished / 1000+ ")");
		}
	}

}
