/*
 * Lets the user top up their balance with Alipay or WeChat Pay. The recharge button posts the
 * amount to create an order (reply 69), and setRequestOrderResult keeps order_sn and money, then
 * launches the chosen payment SDK. Alipay reports back on the same handler as message 666. The
 * other return path is read in onResume from the is_pay_success flag in sharedConfig. Both paths
 * call requestRechargeResult, which posts the kept order number and amount (reply 70), and
 * setOrderResult then shows the outcome and records the change, so an order must have been created
 * first.
 */
package com.telratia.ui.activity.balance;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.telratia.R;
import com.telratia.alipay.AlipayUtil;
import com.telratia.alipay.PayResult;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.result.RechargeResult;
import com.telratia.beans.result.RequestOrderSnResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.LogUtils;
import com.telratia.utils.SaveToken;
import com.telratia.wechat_pay.WechatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述 充值界面
 */
public class RechargeActivity extends BaseWithTitleActivity {

    private Context mContext;
    private EditText edit_recharge_num;
    private Button btn_recharge;
    private String strRechargeNum;
    private List<RadioButton> radioBtnPayWay;
    /**
     * Chosen payment method, where true means Alipay; OnRadioBtnClickListener flips it.
     */
    private boolean isAlipay = true;// 默认支付宝支付
    PayReq req;
    /**
     * Created during field initialisation, before onCreate runs, with this activity as its
     * context.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);// 微信API
    /**
     * Order number and amount from the create-order reply; requestRechargeResult sends both back,
     * so they stay null until a reply 69 has been handled.
     */
    private String order_sn;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recharge);
        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        txtTitle.setText(R.string.title_recharge);
        edit_recharge_num = (EditText) findViewById(R.id.edit_recharge_num);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        radioBtnPayWay = new ArrayList<RadioButton>();
        radioBtnPayWay.add((RadioButton) findViewById(R.id.checkbox_alipay_default));
        radioBtnPayWay.add((RadioButton) findViewById(R.id.checkbox_wechat_default));

    }

    private void initData() {

    }

    private void initListener() {
        // The index given to each listener matches the list order: 0 is Alipay and 1 is WeChat.
        for (int i = 0; i < 2; i++) {
            radioBtnPayWay.get(i).setOnClickListener(new OnRadioBtnClickListener(i));
        }
    }

    public void onRechargeBtnClick(View view) {
        strRechargeNum = edit_recharge_num.getText().toString().trim();
        // Only an empty or all-space entry is refused; any other text is sent as the money value
        // as typed, trimmed.
        if ("".equals(strRechargeNum)) {
            mToast.setText("请输入充值金额");
            mToast.show();
        } else {
            // 网络交互生成订单
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
            params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
            params.add(new BasicNameValuePair("money", strRechargeNum));
            HttpHelper.executePost(handler, 69,
                    "https://www.mall-service.example/webservice/?action=user_recharge", params);
            showProgressDialog();
            // The button stays disabled until the next handler message arrives, which prevents a
            // second order from being posted while one is pending.
            btn_recharge.setClickable(false);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, errors included, re-enables the button and closes the progress
            // dialog.
            btn_recharge.setClickable(true);
            dissMissDialog();
            switch (msg.what) {
                // This error code is only logged; the user sees no toast.
                case -401:
                    Status status = (Status) msg.obj;
                    LogUtils.e("Debug, PeyInfoActivity", mContext.getString(status.getErrorDescRes()));
                    break;
                case 69:
                    status = (Status) msg.obj;
                    setRequestOrderResult(status);
                    break;
                case 70:
                    status = (Status) msg.obj;
                    setOrderResult(status);
                    break;
                case 666:
                    // 支付宝回调函数
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Confirms with the server using the order_sn and money kept from the
                        // order reply.
                        requestRechargeResult();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            mToast.setText("支付结果确认中");
                            mToast.show();
                        } else {
                            // 其他值就可以判断为支付失败
                            mToast.setText("支付失败");
                            mToast.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class OnRadioBtnClickListener implements View.OnClickListener {
        private int index;

        public OnRadioBtnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The radio buttons are kept exclusive by hand: the other button is unchecked, then
            // the tapped one is checked. For example, tapping index 1 clears Alipay and sets
            // isAlipay to false.
            if (index == 0) {
                radioBtnPayWay.get(1).setChecked(false);
                isAlipay = true;
            } else {
                isAlipay = false;
                radioBtnPayWay.get(0).setChecked(false);
            }
            radioBtnPayWay.get(index).setChecked(true);
        }
    }

    // 获取订单号
    private void setRequestOrderResult(Status status) {
        RequestOrderSnResult bean = GsonTools.getPerson(status.getContent(), RequestOrderSnResult.class);
        order_sn = bean.getOrder_sn();
        money = bean.getAmount();
        // Payment starts only when the order number is not empty.
        if (!"".equals(order_sn)) {
            // 存储是否已经获取过订单号
            SharedPreferences.Editor editor = sharedConfig.edit();
            // Stored as true only on the WeChat path.
            editor.putBoolean("is_recharge", !isAlipay);
            editor.commit();
            if (isAlipay) {
                // 启动支付宝SDK
                AlipayUtil.doAlipay(this, order_sn, handler, "余额充值", money,
                        "http://www.mall-service.example/api/create_app/recharge_notify.php");
            } else {
                req = new PayReq();

                // 启动微信支付
                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                // The instance is not kept; constructing it is the whole call here.
                new WechatPayUtil(mContext, msgApi, req, order_sn, money, "余额充值",
                        "http://www.mall-service.example/api/Wxpay/example/recharge_notify.php");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 跳转回此界面完成充值操作
        boolean is_pay_success = sharedConfig.getBoolean("is_pay_success", false);
        if (is_pay_success) {
            // 网络交互
            requestRechargeResult();
            SharedPreferences.Editor editor = sharedConfig.edit();
            editor.putBoolean("is_pay_success", false);
            editor.commit();
            finish();
        }
    }

    // 请求服务器，获取充值最终结果
    private void requestRechargeResult() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("out_trade_no", order_sn));
        params.add(new BasicNameValuePair("total_fee", money));
        // The trade is always reported as finished; the server reply decides whether the recharge
        // counts.
        params.add(new BasicNameValuePair("trade_status", "TRADE_FINISHED"));
        HttpHelper.executePost(handler, 70,
                "https://www.mall-service.example/webservice/?action=recharge", params);
        showProgressDialog();
    }

    /**
     * 充值结果回调
     */
    private void setOrderResult(Status status) {
        RechargeResult bean = GsonTools.getPerson(status.getContent(), RechargeResult.class);

        // Success needs both status fields to equal "1"; any other value, or null, shows the
        // failure text.
        if ("1".equals(bean.getAlipay_status()) && "1".equals(bean.getOrder_status())) {
            mToast.setText("充值成功");
            // 保存余额或者积分改变
            SaveToken.doSaveMoneyChange(sharedConfig, true);
            // 保存用户改变
            SaveToken.doSaveUserInfoChange(sharedConfig, true);
            finish();
        } else {
            mToast.setText("充值失败");
        }
        mToast.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies, such as a pending 70, so the handler never works on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }
}
