/*
 * Lets the user change their password. The confirm click checks the three fields in order, shows
 * the first failing message, and only when all pass posts the user id, token, old and new
 * password. The handler parses the reply into ModifyPsdResult, and result() reacts to its status
 * code, saving the new password to preferences on success. strPsd carries the new password from
 * the click to that reply.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ModifyPsdResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyPsdActivity extends BaseWithTitleActivity
{
	private Context mContext;
	private Button btnCommit;
	private EditText editOldPsd;
	private EditText editNewPsd;
	private EditText editConfirmNewPsd;
	/**
	 * Set on each confirm click and read by result, so a reply stores the password from the latest
	 * click.
	 */
	private String strPsd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is set before initView, which looks up its views.
		setContentLayout(R.layout.activity_modify_psd);
		mContext = this;
		initView();
		initData();
	}

	private void initView()
	{
		txtTitle.setText(R.string.title_activity_modify_new_psd);
		btnCommit = (Button) findViewById(R.id.btn_commit_new_psd);
		editOldPsd = (EditText) findViewById(R.id.et_old_psd);
		editNewPsd = (EditText) findViewById(R.id.et_modify_new_psd);
		editConfirmNewPsd = (EditText) findViewById(R.id.et_modify_new_psd_confirm);
	}
	
	private void initData()
	{

	}

	public void onComfirmCommitNewPsdClick(View view)
	{
		// Input is trimmed, so a field of spaces counts as empty and surrounding spaces are never
		// sent.
		String oldPsd = editOldPsd.getText().toString().trim();
		strPsd = editNewPsd.getText().toString().trim();
		String newPsdConfirm = editConfirmNewPsd.getText().toString().trim();
		// Only the first failing check shows; e.g. "abc" in both new fields fails the length check
		// before the match check.
		if("".equals(oldPsd))
		{
			mToast.setText(R.string.toast_psd_can_not_be_null);
			mToast.show();
		}
		else if("".equals(strPsd))
		{
			mToast.setText(R.string.toast_psd_can_not_be_empty);
			mToast.show();
		}
		else if("".equals(newPsdConfirm))
		{
			mToast.setText(R.string.toast_confirm_psd_can_not_be_empty);
			mToast.show();
		}
		else if(strPsd.length() < 6)
		{
			mToast.setText("密码太短，至少6个字符");
			mToast.show();
		}
		else if(!strPsd.equals(newPsdConfirm))
		{
			mToast.setText(R.string.toast_confirm_psd_is_wrong);
			mToast.show();
		}
		else 
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Missing stored credentials are sent as empty strings.
			params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
			params.add(new BasicNameValuePair("old_password", oldPsd));
			params.add(new BasicNameValuePair("new_password", strPsd));
			// The reply comes back to handler with what 19; the dialog is dismissed there.
			HttpHelper.executePost(handler, 19, "https://www.shop-service.example/webservice/?action=edit_password", params);
			showProgressDialog();
		}
	}

	private Handler	handler	= new Handler()
							{

								public void handleMessage(Message msg)
								{
									super.handleMessage(msg);
									dissMissDialog();
									Status status = (Status) msg.obj;
									switch (msg.what)
									{
										case 19:
											// The reply body is parsed into ModifyPsdResult, whose
											// status picks the branch in result.
											ModifyPsdResult data=GsonTools.getPerson(status.getContent(),ModifyPsdResult.class);
											result(data);
											break;
										default:
											break;
									}
								}
							};

	private void result(ModifyPsdResult data)
	{
		// Status "1" means success; "2" and "3" show their own messages, and any other value shows
		// nothing and keeps the screen open.
		if("1".equals(data.getStatus()))
		{
			mToast.setText(R.string.toast_modify_psd_success);
			mToast.show();
			
			//修改成功，将新密码保存至SharedPreference
			SharedPreferences.Editor editor = sharedConfig.edit();
			// commit writes synchronously, so the stored password is updated before finish.
			editor.putString("user_psd", strPsd);
			editor.commit();
			
			finish();
		}
		else if("2".equals(data.getStatus()))
		{
			mToast.setText(R.string.toast_old_psd_wrong);
			mToast.show();
		}
		else if("3".equals(data.getStatus()))
		{
			mToast.setText(R.string.toast_modify_failed);
			mToast.show();
		}
	}
}
