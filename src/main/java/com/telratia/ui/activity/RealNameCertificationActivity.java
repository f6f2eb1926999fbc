/*
 * Collects a real name and ID number, validates them, and posts them with request code 20. The
 * reply handler stores real_name_status "0" when the server accepts the submission.
 * onRealNameCommitClick then reads that stored value to refuse resubmitting while review is
 * pending.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.RealNameReturn;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.RegularExpressionUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RealNameCertificationActivity extends BaseWithTitleActivity {
	private Context mContext;
	private EditText etName;
	private EditText etIdNumber;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			// Only code 20 is handled; any other reply just dismisses the dialog.
			Status status = (Status) msg.obj;
			switch (msg.what) {
			// 提交实名信息
			case 20:
				setData(status);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_real_name_certification);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_real_name);
		etName = (EditText) findViewById(R.id.et_real_name);
		etIdNumber = (EditText) findViewById(R.id.et_real_id_number);
	}

	private void initData() {

	}

	public void onRealNameCommitClick(View view) {
		String status = sharedConfig.getString("real_name_status", "");
		// "0" is what setData stores after an accepted submission, so while it is stored no new
		// request is built.
		if ("0".equals(status)) {
			mToast.setText("您的身份信息正在审核，无需重复提交");
			mToast.show();
		} else {
			String name = etName.getText().toString().trim();
			String idNumber = etIdNumber.getText().toString().trim();
			// A non-empty result from IDCardValidate is shown as the error toast; if a
			// ParseException is thrown the value stays "" and that check passes.
			String idCardVali = "";
			try {
				idCardVali = RegularExpressionUtils.IDCardValidate(idNumber);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The name is checked before the ID number, and the validator's message is used only
			// after both are non-empty.
			if ("".equals(name)) {
				mToast.setText(R.string.real_name_cannot_be_empty);
				mToast.show();
			} else if ("".equals(idNumber)) {
				mToast.setText(R.string.id_number_cannot_be_empty);
				mToast.show();
			} else if (!"".equals(idCardVali)) {
				mToast.setText(idCardVali);
				mToast.show();
			} else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", sharedConfig
						.getString("user_id", "")));
				params.add(new BasicNameValuePair("token", sharedConfig
						.getString("user_token", "")));
				params.add(new BasicNameValuePair("real_name", name));
				params.add(new BasicNameValuePair("cardid", idNumber));
				HttpHelper.executePost(handler, 20,
						"https://www.shop-app.example/webservice/?action=realname_auth", params);
				showProgressDialog();
			}
		}
	}

	private void setData(Status status) {
		RealNameReturn content = GsonTools.getPerson(status.getContent(),
				RealNameReturn.class);
		String idStatus = content.getId_number_status();
		content.getRealname_status();
		String addStatus = content.getAdd_status();
		// add_status "0" is checked before id_number_status "1"; any other combination is treated
		// as an accepted submission.
		if ("0".equals(addStatus)) {
			mToast.setText("提交申请失败");
			mToast.show();
		} else if ("1".equals(idStatus)) {
			mToast.setText("身份证号码已存在");
			mToast.show();
		} else {
			SharedPreferences.Editor editor = sharedConfig.edit();
			editor.putString("real_name_status", "0");
			// commit() writes the status before finish(), so the next visit sees "0" and blocks
			// resubmission.
			editor.commit();
			mToast.setText("身份信息已提交 请耐心等待审核");
			mToast.show();
			finish();
		}

	}
}
