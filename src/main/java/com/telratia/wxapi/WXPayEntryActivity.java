/*
 * Receives WeChat pay results. onCreate builds the WeChat API object and hands it the launching
 * intent, which reports back through onResp; it then binds the result views and draws a QR code of
 * the order number. A successful recharge, or any failed payment, only writes flags into
 * sharedConfig and closes the screen. A successful order payment posts the order number and fee
 * from WechatPayUtil's static fields to the server. The reply arrives on handler as message 68,
 * and setData fills the amount fields from it.
 */
package com.telratia.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.telratia.utils.LogUtils;
import com.telratia.utils.SaveToken;
import com.telratia.wechat_pay.WechatPayUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * WXPayEntryActivity
 */
public class WXPayEntryActivity extends BaseWithTitleActivity implements
        IWXAPIEventHandler {

    /**
     * Created once in onCreate and reused by onNewIntent to route later intents to onResp.
     */
    private IWXAPI api;
    private static final String TAG = "WXPayEntryActivity";
    private TextView txtOrderSn;
    private TextView txtConsumeNum;
    private TextView txtCreditMoney;
    private TextView txtRedbagMoney;
    private TextView pay_result_activity_sub;
    private TextView txtRealpayMoney;
    private ImageView imgQRCode;
    /**
     * Order number copied from WechatPayUtil in initView; used for the QR code and for the label
     * in setData.
     */
    private String strOrderSn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pay_success);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Hands the launch intent to the WeChat API so it can call onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        initView();
    }

    private void initView() {
        txtTitle.setText(R.string.txt_pay);
        txtOrderSn = (TextView) findViewById(R.id.txt_order_sn);
        txtConsumeNum = (TextView) findViewById(R.id.pay_result_consume);
        txtCreditMoney = (TextView) findViewById(R.id.pay_result_return_dikou);
        txtRedbagMoney = (TextView) findViewById(R.id.pay_result_redbag_dikou);
        pay_result_activity_sub = (TextView) findViewById(R.id.pay_result_activity_sub);
        txtRealpayMoney = (TextView) findViewById(R.id.pay_result_real_money);
        imgQRCode = (ImageView) findViewById(R.id.img_qc_code_order_sn);

        strOrderSn = WechatPayUtil.wechat_order_sn;
        LogUtils.e("回调 strOrderSn ",strOrderSn);

        Create2QR(strOrderSn);
    }


    /**
     * 请求网络
     */
    private void initData() {

        // Reports the order as finished: out_trade_no and total_fee come from WechatPayUtil, and
        // trade_status is always TRADE_FINISHED.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("out_trade_no",WechatPayUtil.wechat_order_sn));
        params.add(new BasicNameValuePair("total_fee",WechatPayUtil.wechat_total_fee));
        params.add(new BasicNameValuePair("trade_status","TRADE_FINISHED"));
        LogUtils.e("params", params.toString());
        // The what code 68 must match the case in handler, or the reply is dropped.
        HttpHelper.executePost(handler, 68, "https://www.shop.example/webservice/?action=alipay", params);
        showProgressDialog();
        // Both flags are saved as true right away, without waiting for the server reply.
        SaveToken.doSavePayStatus(sharedConfig,true);
        SaveToken.doSaveUserInfoChange(sharedConfig,true);
    }

    /**
     * Every message dismisses the progress dialog first, then only code 68 is handled; msg.obj is
     * taken as a Status.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissDialog();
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

    /**
     * 设置布局数据
     */
    private void setData(Status status) {

        // Parses the reply content into PaySuccessResult; the order_info amounts go straight into
        // the text fields.
        PaySuccessResult bean = GsonTools.getPerson(status.getContent(),PaySuccessResult.class);

        txtOrderSn.setText("消费码："+strOrderSn);
        txtConsumeNum.setText(bean.getOrder_info().getConsume_money());
        txtCreditMoney.setText(bean.getOrder_info().getCredit_money());
        txtRedbagMoney.setText(bean.getOrder_info().getRedbag_money());
        pay_result_activity_sub.setText(bean.getOrder_info().getActivity_money());
        txtRealpayMoney.setText(bean.getOrder_info().getRealpay_money());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        SharedPreferences.Editor editor = sharedConfig.edit();
        // ERR_OK means success; any other code is handled as a failure below.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            LogUtils.e("SP_IS_RECHARGE",""+sharedConfig.getBoolean("is_recharge",false));
            // The is_recharge flag separates recharges from order payments: a recharge marks
            // is_pay_success, clears is_recharge and closes without contacting the server.
            if (sharedConfig.getBoolean("is_recharge",false)){
                editor.putBoolean("is_pay_success",true);
                editor.putBoolean("is_recharge",false);
                editor.commit();
                finish();
            }else {
                // An order payment is confirmed with the server, and the screen stays open to show
                // the result.
                initData();
                SaveToken.doSavePayStatus(sharedConfig,true);
            }

        }else {
            // On failure both flags are cleared, the pay status is saved as false and the screen
            // closes.
            editor.putBoolean("is_recharge",false);
            editor.putBoolean("is_pay_success",false);
            SaveToken.doSavePayStatus(sharedConfig,false);
            editor.commit();
            finish();
        }
    }

    /**
     * 根据订单号 产生二维码
     */
    private void Create2QR(String orderSn) {
        // A null bitmap leaves the image view unchanged, and a WriterException is only printed.
        try {
            Bitmap bitmap = BitmapUtil.Create2DCode(orderSn);
            if (bitmap != null) {
                imgQRCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
