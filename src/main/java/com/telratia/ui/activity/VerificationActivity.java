/*
 * Confirms an SMS code before a password reset. It reads the expected code, the user id and the
 * phone number from the launching intent's extras and shows the number masked. On Next, a matching
 * typed code forwards the id, the phone number and the code to NewPsdActivity and closes this
 * screen.
 */
package com.telratia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.utils.BaseTools;

public class VerificationActivity extends BaseWithTitleActivity {
    private EditText edit_veri_code;
    private String strMobileCode;
    private String strUserId;
    private String strPhoneNumber;
    // 显示验证码已发送到的手机号
    private TextView txtAlreadySend;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_veri_mobile_code);
        initView();
        initData();
    }
    private void initView() {
        txtTitle.setText(R.string.title_varification_safe);
        edit_veri_code = (EditText) findViewById(R.id.et_veri_mobile_code);
        txtAlreadySend = (TextView) findViewById(R.id.txt_already_send);
    }
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extra keys must match the sender's exactly, including "pbone_number", which is also
        // the key used when forwarding to NewPsdActivity.
        strMobileCode = bundle.getString("mobile_code");
        strUserId = bundle.getString("user_id");
        strPhoneNumber = bundle.getString("pbone_number");
        String mobile = BaseTools.hideMiddleMobile(strPhoneNumber);
        txtAlreadySend.setText(getString(R.string.txt_code_alread_send) + mobile);
    }

    // 下一步
    public void onBtnVeriNextClick(View view) {
        String mobileCode = edit_veri_code.getText().toString().trim();
        // The comparison is exact after trimming. If the expected code extra were absent, equals
        // would return false, so only the mismatch toast would show.
        if (!mobileCode.equals(strMobileCode)) {
            mToast.setText(R.string.toast_verification_code_is_not_compile);
            mToast.show();
        } else {
            Intent intent = new Intent(this, NewPsdActivity.class);
            intent.putExtra("user_id", strUserId);
            intent.putExtra("pbone_number", strPhoneNumber);
            intent.putExtra("code", mobileCode);
            startActivity(intent);
            finish();
        }
    }

}
