/*
 * Changes the account's phone number in two steps: the user proves control of the old number, then
 * requests a code for the new number and submits it. The step field controls both buttons.
 * Requesting a code sends mobile_action 4 at step 1 and 5 after it, and committing either moves on
 * to step 2 or posts the edit. Each code request starts TimeCount, which locks the request button
 * for 60 seconds, and the code the server returns is kept in strVerCode for comparison with what
 * the user typed. Replies come back through one handler, keyed by 13 for code requests, 58 for the
 * edit and ErrorCode.ERROR for failures.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.VerificationCode;
import com.telratia.beans.result.ResultStatus;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.LogUtils;
import com.telratia.utils.RegularExpressionUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定或修改手机号码（两步）
 * 
 * 第一步用本地比对原手机号收到的验证码，通过后进入第二步；
 * 第二步获取新手机号的验证码，再点击“完成”提交新手机号和验证码。
 */
public class BindMobileNumberActivity extends BaseWithTitleActivity {
	
	private Context mContext;
	
	/** 步骤 */
	private int step = 1;	// 1绑定 / 2修改
	
	private static final String TAG = "BindMobileNumberActivity";

	/** 获取验证码按钮 */
	private Button btnGetVeriCode;

	/** 手机号 */
	private EditText edMobile;

	/** 手机验证码 */
	private EditText edVeriCode;

	/** 绑定确定 */
	private Button btnCommit;
	
	/** 获取到的手机号 */
	private String strMobile;
	
	/** 获取到的验证码 */
	private String strVerCode;
	
	/**
	 * One timer serves both steps; moving to step 2 cancels it and resets the button by hand.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_bind_mobile);

		mContext = this;
		initView();
		initData();
	}

	/**
	 * 
	 * @Method initView
	 * @Description 初始化视图
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_bind_mobile);
		// 60000 ms in total with 1000 ms ticks, so the button label counts down in whole seconds.
		time = new TimeCount(60000, 1000);
		
		btnGetVeriCode = (Button) findViewById(R.id.btn_bind_get_veri_code);
		btnCommit = (Button) findViewById(R.id.btn_bind_commit);
		edMobile = (EditText) findViewById(R.id.ed_bind_mobile);
		edVeriCode = (EditText) findViewById(R.id.edittext_bind_captcha_code);
	}

	/**
	 * 
	 * @Method initData
	 * @Description 初始化数据
	 */
	private void initData() {
		// The hint asks for the old number at step 1; the step-2 transition switches it to the
		// new-number hint.
		edMobile.setHint(R.string.txt_old_mobile);
	}

	/**
	 * 确定 进入第二步验证点击
	 * 
	 * @param view
	 */
	public void onBindCommitClick(View view) {
		String verCode = edVeriCode.getText().toString().trim();
		if ("".equals(verCode)) {
			mToast.setText(R.string.toast_verification_code_can_not_be_empty);
			mToast.show();
			return;
		}
		// strVerCode starts null, so before any code arrives this check passes. A non-empty typed
		// code then never equals null, and the user sees the wrong-code toast.
		if ("".equals(strVerCode)) {
			mToast.setText(R.string.toast_verification_code_send_error);
			mToast.show();
			return;
		}
		// 第一步验证
		if (step == 1) {
			if (!(verCode.equals(strVerCode))) {
				mToast.setText(R.string.toast_register_verification_code_wrong);
				mToast.show();
				return;
			}
			// cancel stops the ticks but does not call onFinish, so onFinish is called directly to
			// make the request button usable again.
			time.cancel();
			time.onFinish();
			txtTitle.setText(R.string.title_activity_set_new_number);
			edMobile.setHint(R.string.txt_new_mobile);
			edMobile.setText("");
			edVeriCode.setText("");
			// Clearing both values forces a fresh code request for the new number. Until one
			// arrives, the empty strVerCode trips the send-error check above.
			strMobile = "";
			strVerCode = "";
			step ++;
		// 第二步修改
		} else {
			if (!(verCode.equals(strVerCode))) {
				mToast.setText(R.string.toast_register_verification_code_wrong);
				mToast.show();
				return;
			}

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", sharedConfig
					.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig.getString(
					"user_token", "")));
			// Sends the code and number saved from the latest request, not what is now typed in
			// edMobile.
			params.add(new BasicNameValuePair("code", strVerCode));
			params.add(new BasicNameValuePair("mobile_phone", strMobile));	// 新手机号
			 HttpHelper.executePost(handler, 58,
			 "https://api.homemall.example/webservice/?action=edit_mobile",
			 params);
			 showProgressDialog();	
		}
	}

	/**
	 * 
	 * @Method onBindGetVeriCodeClick
	 * @Description 获取验证码点击事件
	 * @param view
	 */
	public void onBindGetVeriCodeClick(View view) {
		// Overwritten on every tap, even when validation then fails, so it always holds the last
		// number entered.
		strMobile = edMobile.getText().toString().trim();
		if ("".equals(strMobile)) {
			mToast.setText(R.string.toast_phone_number_can_not_be_empty);
			mToast.show();
		} else {
			doGet();
		}
	}

	/**
	 * 
	 * @Method doGet
	 * @Description 获取验证码
	 */
	private void doGet() {
		boolean isMobileNo = RegularExpressionUtils.isMobileNO(strMobile);
		if (isMobileNo) {
			// The countdown starts before the request is sent, so the button locks even if the
			// request fails.
			time.start();// 计时
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", sharedConfig
					.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig.getString(
					"user_token", "")));
			params.add(new BasicNameValuePair("mobile", strMobile));
			int action = 4;	// 绑定手机号
			if (step != 1) {
				action = 5;	// 修改手机号
			}
			params.add(new BasicNameValuePair("mobile_action", action+""));
			LogUtils.e("params", "mobile_action=" + action);
			HttpHelper.executePost(handler, 13,
					"https://api.homemall.example/webservice/?action=mobile_code", params);
			showProgressDialog();
		} else {
			mToast.setText(R.string.toast_mobile_number_is_wrong);
			mToast.show();
		}
	}

	/**
	 * 
	 * @Method setChangeResult
	 * @Description 修改数据处理
	 * @param status
	 */
	private void setChangeResult(Status status) {
		// On return_status "1" the new number is saved, user_info_change is set, and it is
		// returned with result code 581. Any status other than 1 to 4 shows nothing.
		ResultStatus bean = GsonTools.getPerson(status.getContent(), ResultStatus.class);
		if ("1".equals(bean.getReturn_status())) {
			mToast.setText("修改成功");
			mToast.show();
			sharedConfig.edit().putString("mobile_number", strMobile).putBoolean("user_info_change", true).commit();
			Intent intent = new Intent();
			intent.putExtra("mobile", strMobile);
			setResult(581, intent);
			finish();
		} else if ("2".equals(bean.getReturn_status())) {
			mToast.setText("修改失败，请重试");
			mToast.show();
		} else if ("3".equals(bean.getReturn_status())) {
			mToast.setText("验证码错误");
			mToast.show();
		}else if ("4".equals(bean.getReturn_status())) {
			mToast.setText("手机号码已存在");
			mToast.show();
		}
	}
	
	/**
	 * 
	 * @Method verificationStatus
	 * @Description 获取验证码返回数据处理
	 * @param code
	 */
	private void verificationStatus(VerificationCode code) {
		// Status "2" still accepts a code if one is included; only an empty code counts as a send
		// error. Statuses 3 to 5 leave strVerCode unchanged.
		String statusCode = code.getReturn_status();
		if ("1".equals(statusCode)) {
			strVerCode = code.getMobile_code();
			mToast.setText(R.string.toast_verification_code_already_send);
			mToast.show();
		} else if ("2".equals(statusCode)) {
			if (!"".equals(code.getMobile_code())) {
				strVerCode = code.getMobile_code();
				mToast.setText(R.string.toast_verification_code_already_send);
				mToast.show();
			}else {
				mToast.setText(R.string.toast_verification_code_send_error);
				mToast.show();
			}
		} else if ("3".equals(statusCode)) {
			mToast.setText(R.string.toast_mobile_phone_already_exists);
			mToast.show();
		} else if ("4".equals(statusCode)) {
			mToast.setText(R.string.toast_mobile_phone_does_not_exists);
			mToast.show();
		} else if ("5".equals(statusCode)) {
			mToast.setText(R.string.toast_mobile_phone_is_inconformity);
			mToast.show();
		}
	}
	
	/**
	 * Keeps the request button unclickable with a gray background while the countdown runs, then
	 * restores its normal look and label when it finishes.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetVeriCode.setClickable(true);
			btnGetVeriCode.setBackgroundResource(R.drawable.btn_register_get_ver_code_bg);
			btnGetVeriCode.setText(R.string.btn_get_verification_code);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetVeriCode.setClickable(false);
			btnGetVeriCode.setBackgroundResource(R.drawable.btn_register_get_ver_code_gray_bg);
			// Integer division drops the fraction, so 42500 ms remaining shows as (42).
			btnGetVeriCode.setText(getString(R.string.btn_get_verification_code)
					+ "(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog for every reply, matching showProgressDialog in both request
			// paths.
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			
			case 13: // 获取验证码
				VerificationCode resultCode = GsonTools.getPerson(
						status.getContent(), VerificationCode.class);
				verificationStatus(resultCode);
				break;
				
			case ErrorCode.ERROR:	// 请求错误
				LogUtils.e("getErrorDescRes",
						mContext.getString(status.getErrorDescRes()));
				break;

			case 58: // 修改
				setChangeResult(status);
				break;

			default:
				 break;
			}
		}
	};

}
