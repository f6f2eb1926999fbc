/*
 * Shows the result of a completed payment. It takes "order_sn" and "total_fee" from the starting
 * intent and draws the order number as a QR code. It also sets the pay-status and
 * user-info-changed flags in sharedConfig and reports the trade as finished to the alipay
 * web-service action. The handler receives that response under code 68 and fills the order and
 * amount text views from its order_info.
 */
package com.telratia.ui.activity.shop_detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.result.PaySuccessResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.BitmapUtil;
import com.telratia.utils.SaveToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaySuccessActivity extends BaseWithTitleActivity{

	private Context mContext;
	
	private TextView txtOrderSn,txtConsumeNum,txtCreditMoney,txtRedbagMoney,
					pay_result_activity_sub,txtRealpayMoney;
	
	private ImageView imgQRCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_pay_success);
		
		mContext = this;
		
		initView();
		initData();
		
	}
	
	private void initView() {
		txtOrderSn = (TextView)findViewById(R.id.txt_order_sn);
		txtConsumeNum = (TextView)findViewById(R.id.pay_result_consume);
		txtCreditMoney = (TextView)findViewById(R.id.pay_result_return_dikou);
		txtRedbagMoney = (TextView)findViewById(R.id.pay_result_redbag_dikou);
		pay_result_activity_sub = (TextView)findViewById(R.id.pay_result_activity_sub);
		txtRealpayMoney = (TextView)findViewById(R.id.pay_result_real_money);
		
		imgQRCode = (ImageView)findViewById(R.id.img_qc_code_order_sn);
	}
	
	private void initData(){
		txtTitle.setText(R.string.txt_pay);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		//支付成功，显示二维码
		String strOrderSn = bundle.getString("order_sn");
		String total_fee = bundle.getString("total_fee");
		Create2QR(strOrderSn);

		// Both flags are written before any server response arrives, so they are set even if the
		// request below fails.
		SaveToken.doSavePayStatus(sharedConfig, true);
		SaveToken.doSaveUserInfoChange(sharedConfig, true);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("out_trade_no", strOrderSn));
		params.add(new BasicNameValuePair("total_fee", total_fee));
		// The status string is fixed, so this request always reports a finished trade.
		params.add(new BasicNameValuePair("trade_status", "TRADE_FINISHED"));
		// Code 68 is matched in handleMessage to route the reply into setData.
		HttpHelper.executePost(handler, 68,
				"https://www.shop-service.example/webservice/?action=alipay", params);
		
		animStart();
	}
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog and animation are stopped for any message code, before the switch.
			dissMissDialog();
			animStop();

			Status status = (Status) msg.obj;

			switch (msg.what) {
			case 68:
				setData(status);
				break;
			

			default:
				break;
			}
		}
	};
	
	
	
	
	private void setData(Status status){
		PaySuccessResult bean = GsonTools.getPerson(
				status.getContent(), PaySuccessResult.class);
		
		// The label is prepended here, while the amount fields get the server strings unchanged.
		txtOrderSn.setText("消费码：" + bean.getOrder_info().getOrder_sn());
		txtConsumeNum.setText(bean.getOrder_info().getConsume_money());
		txtCreditMoney.setText(bean.getOrder_info().getCredit_money());
		txtRedbagMoney.setText(bean.getOrder_info().getRedbag_money());
		pay_result_activity_sub.setText(bean.getOrder_info().getActivity_money());
		txtRealpayMoney.setText(bean.getOrder_info().getRealpay_money());
		
	}
	
	
	
	private void Create2QR(String order_sn){
        //根据字符串生成二维码图片并显示在界面上
        Bitmap qrCodeBitmap = null;
		try {
			qrCodeBitmap = BitmapUtil.Create2DCode(order_sn);
			
			// If no bitmap is produced, or a WriterException is caught below, the image view keeps
			// whatever the layout gave it.
			if (qrCodeBitmap!=null) {
				imgQRCode.setImageBitmap(qrCodeBitmap);
			}
		} catch (WriterException e){
			e.printStackTrace();
		}
    }
	
}
