/*
 * Shows the user's red-envelope totals (usable, used, expired and received) fetched from the
 * server, and sends taps on the screen's items to the record, transfer and detail screens.
 * onCreate binds the four TextViews and then posts a request with the stored user_id and token.
 * The handler dismisses the progress dialog and fills the views from the JSON reply. onResume runs
 * the same request again when a shared-preference change flag is set, and then clears that flag.
 */
package com.telratia.ui.activity.red_package;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.red_packets.RedEnvelopeBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.SaveToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedEnvelopeActivity extends BaseWithTitleActivity {

	private Context mContext;
	private TextView txtValidUse;
	private TextView txtTotalUse;
	private TextView txtOverTime;
	private TextView txtTotalGet;
	
	/**
	 * Receives the HttpHelper reply, and msg.obj is cast to Status before the switch; case 60 is
	 * the same code that initData passes to executePost.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 60:
				setData(status);
				break;
			// A token error shows a login-expired toast and then falls through to default, which
			// does nothing, so the totals keep their old text.
			case ErrorCode.TOKEN_ERROR:
				mToast.setText("身份信息过期，请重新登陆");
				mToast.show();
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_red_envelope_home);
		mContext = this;
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The refetch happens only when the flag is true, and the flag is reset to false right
		// after, so one recorded change causes exactly one reload.
		if(sharedConfig.getBoolean("is_redpackets_change", false)) {
			initData();	
			SaveToken.doSaveRedPacketsMoneyChange(sharedConfig, false);
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_red_envelope);
		txtValidUse = (TextView) findViewById(R.id.txt_red_envelope_balance_num);
		txtTotalUse = (TextView) findViewById(R.id.txt_before_num);
		txtOverTime = (TextView) findViewById(R.id.txt_out_of_date_num);
		txtTotalGet = (TextView) findViewById(R.id.txt_total_red_envelope_num);
		
	}
	
	/**
	 * user_id and token default to the empty string when missing from sharedConfig; the progress
	 * dialog shown here is dismissed in the handler whatever the reply code is.
	 */
	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		HttpHelper.executePost(handler, 60, "https://www.app-host.example/webservice/?action=redbag_receive_acount", params);
		showProgressDialog();
	}

	/**
	 * Each getter's string is put into its TextView exactly as the server sent it, with no number
	 * formatting.
	 */
	private void setData(Status status) {
		RedEnvelopeBean bean = GsonTools.getPerson(status.getContent(), RedEnvelopeBean.class);
		txtValidUse.setText(bean.getUse_valid_money());
		txtTotalUse.setText(bean.getUsed_money());
		txtOverTime.setText(bean.getOvertime_money());
		txtTotalGet.setText(bean.getAll_money());
	}

	/**
	 * 查看红包使用记录
	 * @param view
	 */
	public void onRedEnvelopeRecordClick(View view) {
		Intent intent = new Intent(this, RedEnvelopeRecordActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 过期红包详情
	 * @param view
	 */
	public void onOutOfDateClick(View view) {
		// Only a toast is shown; no detail screen is opened for expired envelopes.
		mToast.setText("过期红包");
		mToast.show();
	}
	
	/**
	 * 收到的红包详情
	 * @param view
	 */
	public void onTotalRedEnvelopeClick(View view) {
		// Opens the same RedEnvelopeTransActivity that onTxtGiveRedEnvelopeClick opens.
		Intent intent = new Intent(this,RedEnvelopeTransActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 转赠红包
	 * @param view
	 */
	public void onTxtGiveRedEnvelopeClick(View view) {
		Intent intent = new Intent(this,RedEnvelopeTransActivity.class);
		startActivity(intent);
	}

	/**
	 * 红包明细
	 * @param view
	 */
	public void onRedPacketsDetailClick(View view) {
		Intent intent = new Intent(this,RedPacketsRecordActivity.class);
		startActivity(intent);
	}
	

}
