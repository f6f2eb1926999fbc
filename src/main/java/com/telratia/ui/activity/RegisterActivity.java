/*
 * Drives account registration: it collects the form fields, requests an SMS code and submits the
 * form to a web service. Tapping the code button checks the mobile number, starts a 60-second
 * TimeCount that locks the button, and posts with request code 13. Submitting validates the fields
 * locally, including matching the typed code against strVerCode from the last code reply, then
 * posts with request code 12. Both replies arrive on the shared handler, which dismisses the
 * progress dialog and dispatches by msg.what to verificationStatus or registerResult. A popup
 * explains the referee field, and focus changes swap the field backgrounds.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.RegisterBean;
import com.telratia.beans.VerificationCode;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.BaseTools;
import com.telratia.utils.RegularExpressionUtils;
import com.telratia.utils.SaveToken;
import com.telratia.utils.StringUtil;
import com.telratia.utils.WindowUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseWithTitleActivity implements View.OnFocusChangeListener {
    private static final String TAG = "RegisterActivity";

    private EditText et_user_name, et_psd, et_confirm_psd, et_parent_name, et_mobile, et_verification_code;
    private Button btn_get_verity_code;
    private CheckBox checkboxAgreement;

    private String userName;
    private String psd;
    /**
     * Set only when the code button is tapped and not re-read on submit, so the registration sends
     * the number the code was requested for; it is null until that first tap.
     */
    private String strMobile;
    /**
     * Holds the code from the last code reply. Because onRegisterClick rejects an empty typed code
     * before comparing with this, no submission can pass until a reply has stored a code here.
     */
    private String strVerCode = "";

    // 是否勾选接受协议
    private boolean isCheck = true;
    private Context mContext;

    // 手机验证码倒计时器
    private TimeCount time;

    /**
     * Built once in initPopupWindow and reused by every onNoRefereeClick toggle.
     */
    private PopupWindow mPopupWindow;
    private View mPopupWindowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_register);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        txtTitle.setText(R.string.title_activity_register);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_psd = (EditText) findViewById(R.id.et_psd);
        et_confirm_psd = (EditText) findViewById(R.id.et_confirm_psd);
        et_parent_name = (EditText) findViewById(R.id.et_parent_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        btn_get_verity_code = (Button) findViewById(R.id.btn_get_verification_code);
        checkboxAgreement = (CheckBox) findViewById(R.id.checkbox_agreement);
        // Building the popup up front lets onNoRefereeClick and onDestroy use mPopupWindow without
        // creating it.
        initPopupWindow();
    }

    private void initData() {
        mContext = this;
        // The total is 60 000 ms with a tick every 1000 ms, so the button label counts down in
        // whole seconds from about 60.
        time = new TimeCount(60 * 1000, 1000);
    }

    private void initListener() {
        et_user_name.setOnFocusChangeListener(this);
        et_psd.setOnFocusChangeListener(this);
        et_confirm_psd.setOnFocusChangeListener(this);
        et_parent_name.setOnFocusChangeListener(this);
        et_mobile.setOnFocusChangeListener(this);
        et_verification_code.setOnFocusChangeListener(this);

        checkboxAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck = isChecked;
            }
        });
    }

    /**
     * Stores the trimmed number in strMobile. An empty field only shows a toast; otherwise doGet
     * checks the format and sends the request.
     */
    public void clickGetVerificationCode(View view) {
        strMobile = et_mobile.getText().toString().trim();
        if ("".equals(strMobile)) {
            mToast.setText(R.string.toast_phone_number_can_not_be_empty);
            mToast.show();
        } else {
            doGet();
        }
    }

    /**
     * The timer starts before the request, so the button locks at once. If the request fails, the
     * ErrorCode.ERROR branch does not cancel the timer, so the button stays locked until the
     * countdown ends.
     */
    private void doGet() {
        // 判断是否为手机号码
        boolean isMobileNo = RegularExpressionUtils.isMobileNO(strMobile);
        if (isMobileNo) {
            time.start();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("mobile", strMobile));
            params.add(new BasicNameValuePair("mobile_action", "1"));
            // Request code 13 routes the reply to the matching case in handler, which parses it as
            // a VerificationCode.
            HttpHelper.executePost(handler, 13, "https://www.app-service.example/webservice/?action=mobile_code", params);
            showProgressDialog();
        } else {
            mToast.setText(R.string.toast_mobile_number_is_wrong);
            mToast.show();
        }
    }

    
    /**
     * onTick greys out and disables the button and shows the seconds left. onFinish restores it,
     * and verificationStatus also calls onFinish directly to unlock the button early.
     */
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
            // For example, 42 500 ms left gives 42 by integer division, so the label ends in
            // "(42)".
            btn_get_verity_code.setText(getString(R.string.btn_get_verification_code) + "(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Every reply dismisses the progress dialog before dispatch. msg.obj is cast to Status for all
     * cases, including errors.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dissMissDialog();
            Status status = (Status) msg.obj;
            switch (msg.what) {
            // 注册请求返回
            case 12:
                RegisterBean data = GsonTools.getPerson(status.getContent(), RegisterBean.class);
                registerResult(data);
                break;
            // 获取验证码
            case 13:
                VerificationCode code = GsonTools.getPerson(status.getContent(), VerificationCode.class);
                verificationStatus(code);
                break;

            // 请求失败
            case ErrorCode.ERROR:
                mToast.setText(mContext.getString(status.getErrorDescRes()));
                mToast.show();
                break;
            }
        }
    };

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. Only the lower
     * bound of 4 on the name length is enforced here; the server reports an overlong name as
     * status 8.
     */
    public void onRegisterClick(View view) {
        if (isCheck) {
            userName = et_user_name.getText().toString().trim();
            int userLen = StringUtil.String_length(userName);
            psd = et_psd.getText().toString().trim();
            String strConfirmPsd = et_confirm_psd.getText().toString().trim();
            String strParentName = et_parent_name.getText().toString().trim();
            String strVerificationCode = et_verification_code.getText().toString().trim();

            if ("".equals(userName)) {
                mToast.setText(R.string.toast_user_name_can_not_be_empty);
                mToast.show();
            } else if (userLen < 4) {
                mToast.setText("用户名长度不能少于4位 或者大于24位");
                mToast.show();
            }  else if ("".equals(psd) || "".equals(strConfirmPsd)) {
                mToast.setText(R.string.toast_password_can_not_be_empty);
                mToast.show();
            } else if (psd.length() < 6) {
                mToast.setText("密码太短，至少6个字符");
                mToast.show();
            } else if ("".equals(strMobile)) {
                mToast.setText(R.string.register_hint_mobile);
                mToast.show();
            } else if ("".equals(strVerificationCode)) {
                mToast.setText(R.string.toast_verification_code_can_not_be_empty);
                mToast.show();
            } else if (!strVerCode.equals(strVerificationCode)) {
                mToast.setText(R.string.toast_verification_code_is_not_compile);
                mToast.show();
            } else if (!psd.equals(strConfirmPsd)) {
                mToast.setText(R.string.toast_confirm_psd_is_wrong);
                mToast.show();
            } else if ("".equals(strParentName)) {
                mToast.setText(R.string.toast_no_parent_name);
                mToast.show();
            } else {
                // The form posts with request code 12, so the reply is parsed as a RegisterBean
                // and passed to registerResult.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_name", userName));
                params.add(new BasicNameValuePair("password", psd));
                params.add(new BasicNameValuePair("mobile", strMobile));
                params.add(new BasicNameValuePair("parent_name", strParentName));
                params.add(new BasicNameValuePair("code", strVerificationCode));
                HttpHelper.executePost(handler, 12, "https://www.app-service.example/webservice/?action=register", params);
                showProgressDialog();
            }
        } else {
            mToast.setText(R.string.toast_please_check_user_rule);
            mToast.show();
        }
    }

    /**
     * Maps each server status string to a toast. On "1" it also saves the token, id and name to
     * sharedConfig, raises the refresh flags, saves the name and password with saveUserPsd and
     * closes the screen. For an unrecognised status no text is set, so the shared show call
     * displays whatever mToast last held.
     */
    private void registerResult(RegisterBean data) {
        String status = data.getRegister_status();
        // 状态码：1=注册成功，2=注册失败，3=验证码错误， 4 = 用户名已存在 5 = 手机号已存在， 6 = 推荐人不存在， 7 = 验证码已过期，8 = 用户名 大于24位， 9 = 手机错误
        if ("1".equals(status)) {
            mToast.setText(R.string.toast_register_success);
            // 保存用户名和token到本地
             SaveToken.doSaveToken(sharedConfig, data.getUser_token(), data.getUser_id(), data.getUser_name());
             SaveToken.doSaveJustLoginNow(sharedConfig, true);  //刷新
             SaveToken.doSaveUserInfoChange(sharedConfig, true); // 刷新
            // 把注册成功后的用户名和密码保存到本地
            saveUserPsd(userName, psd);
             finish();
        } else if ("2".equals(status)) {
            mToast.setText(R.string.toast_register_failed);
        } else if ("3".equals(status)) {
            mToast.setText(R.string.toast_register_verification_code_wrong);
        } else if ("4".equals(status)) {
            mToast.setText(R.string.toast_user_name_already_exists_input_another);
        } else if ("5".equals(status)) {
            mToast.setText(R.string.toast_mobile_phone_already_exists_can_login);
        } else if ("6".equals(status)) {
            mToast.setText(R.string.toast_parent_does_not_exists);
        } else if ("7".equals(status)) {
            mToast.setText(R.string.toast_ver_code_is_out_of_time);
        } else if ("8".equals(status)) {
            mToast.setText(R.string.toast_user_name_too_long);
        } else if ("9".equals(status)) {
            mToast.setText(R.string.toast_mobile_phone_is_wrong);
        }
        mToast.show();
    }

    /**
     * "1" stores the sent code. "2" still stores the code if the reply carries a non-empty one.
     * "3" means the number is already registered. Any other status does nothing, and the countdown
     * keeps running.
     */
    private void verificationStatus(VerificationCode code) {
        String statusCode = code.getReturn_status();
        // 1为成功
        if ("1".equals(statusCode)) {
            strVerCode = code.getMobile_code();
            mToast.setText(R.string.toast_verification_code_already_send);
            mToast.show();
        // 2为失败，但若返回了验证码仍然使用
        } else if ("2".equals(statusCode)) {
            if (!"".equals(code.getMobile_code())) {
                strVerCode = code.getMobile_code();
                mToast.setText(R.string.toast_verification_code_already_send);
                mToast.show();
            } else {
                mToast.setText(R.string.toast_verification_code_send_error);
                mToast.show();
            }
            // 3为该手机号已注册过
        } else if("3".equals(statusCode)) {
            // cancel stops further ticks but does not invoke onFinish, so the explicit call is
            // what restores the button at once.
            time.cancel();
            time.onFinish();
            mToast.setText(R.string.toast_mobile_phone_already_exists);
            mToast.show();
            
        }
    }

    /**
     * Toggles the referee popup and dims the activity to alpha 0.7 while it shows. The dismiss
     * listener set in initPopupWindow restores full alpha.
     */
    public void onNoRefereeClick(View view) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(layoutContent, Gravity.CENTER, 0, 0);
            WindowUtil.setBgAlpah(this, 0.7f);
        } else {
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindow() {
        mPopupWindowView = LayoutInflater.from(this).inflate(R.layout.pop_no_parent, null);
        mPopupWindow = new PopupWindow(mPopupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // Being focusable with a background drawable lets the popup take the back key and dismiss,
        // which runs the alpha-restoring listener.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        // This runs however the popup closes, so the dimming is always undone.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowUtil.setBgAlpah(RegisterActivity.this, 1f);
            }
        });
    }

    /**
     * Opens the user agreement page in a web view screen titled with the agreement string.
     */
    public void onAgreementClick(View view) {
        BaseTools.intentWebViewActivity(this, mContext.getString(R.string.txt_user_rule), "http://www.app-service.example/wap/about.php?user_xy=1&is_app=1");
    }

    /**
     * This listener is shared by all six fields registered in initListener, so the focused field
     * gets the highlight background and the others get the normal one.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundResource(R.drawable.search_bg);
        } else {
            v.setBackgroundResource(R.drawable.login_edit_text_bg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPopupWindow.dismiss();
        if (mPopupWindow != null) {
            mPopupWindow = null;
        }
        
    }
}
