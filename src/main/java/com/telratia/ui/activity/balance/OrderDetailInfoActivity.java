/*
 * Shows one account ledger entry in detail. onCreate binds the views. initData then reads the
 * entry type and id from the launching Intent, posts a detail request tagged 53, starts the
 * loading animation and picks the amount and time labels for that type. The reply comes back
 * through handler, which stops the animation and hands the Status to setData, which parses the
 * JSON and fills the views. Because the reply is delivered on the main thread after onCreate
 * returns, timePre is always set before setData reads it.
 */
package com.telratia.ui.activity.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.FanliDetailbean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述 返利详情和消费详情界面
 */
public class OrderDetailInfoActivity extends BaseWithTitleActivity {

    private LinearLayout ll_fanli_container;
    private LinearLayout fanli_detail;
    private TextView txtLiushuiCode, txtDetailType;
    private TextView txtFanliNum, txtFanliTime;
    private TextView txtXiaofeiType, txtShopCity, txtShopName, txtXiaofeiNum;
    private TextView type;
    private TextView recharge_status;
    /**
     * Labels chosen from detailType in initData: strType goes straight into the type view, and
     * timePre prefixes the change time in setData.
     */
    private String strType, timePre;
    private String detailType;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_detail_fanli);
        mContext = this;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued reply so handleMessage never touches the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        txtTitle.setText(R.string.title_shouzhi_detail);
        ll_fanli_container = (LinearLayout) findViewById(R.id.ll_fanli_container);
        fanli_detail = (LinearLayout) findViewById(R.id.fanli_detail);
        txtLiushuiCode = (TextView) findViewById(R.id.txt_liushui_code);

        txtDetailType = (TextView) findViewById(R.id.txt_detail_type);
        type = (TextView) findViewById(R.id.type);
        txtFanliNum = (TextView) findViewById(R.id.fanli_num);
        txtFanliTime = (TextView) findViewById(R.id.fanli_time);

        txtXiaofeiType = (TextView) findViewById(R.id.xiaofei_type);
        txtShopCity = (TextView) findViewById(R.id.xiaofei_shop_city);
        txtShopName = (TextView) findViewById(R.id.xiaofei_shop_name);
        txtXiaofeiNum = (TextView) findViewById(R.id.xiaofei_num);
        recharge_status = (TextView) findViewById(R.id.recharge_status);

    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller must put detail_type and detail_id in the Intent extras; detail_id is sent to
        // the server as account_id.
        detailType = bundle.getString("detail_type");
        String detailId = bundle.getString("detail_id");
        //网络交互
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("account_id", detailId));
        // The request runs asynchronously, and its reply arrives on handler with what equal to 53.
        HttpHelper.executePost(handler, 53, "https://www.mall-service.example/webservice/?action=user_account_detail", params);
        animStart();

        // Only type "2" also hides fanli_detail; for example "8" gives the deduction labels and
        // leaves that block shown. Any other value, null included, falls through to the generic
        // labels, since the literal is the receiver of equals.
        if ("2".equals(detailType)) {
            fanli_detail.setVisibility(View.GONE);
            strType = "充值金额：";
            timePre = "充值时间：";
        } else if ("8".equals(detailType)) {
            strType = "抵扣金额：";
            timePre = "抵扣时间：";
        } else if ("1".equals(detailType)) {
            strType = "返利金额：";
            timePre = "返利录入：";
        } else {
            strType = "金额：";
            timePre = "时间：";
        }
        type.setText(strType);
    }

    private void initListener() {

    }

    // 网络交互
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The animation stops for every message, whatever its what code.
            animStop();
            Status status = (Status) msg.obj;
            switch (msg.what) {

                case 53:
                    setData(status);
                    break;
                default:
                    break;
            }
        }
    };

    private void setData(Status status) {
        // Parses the reply body into FanliDetailbean and works only with its Account_info block.
        FanliDetailbean bean = GsonTools.getPerson(status.getContent(), FanliDetailbean.class);
        FanliDetailbean.Account_info fanliBean = bean.getAccount_info();
        // The serial number and recharge status are shown only when the server sends them;
        // otherwise their views keep the visibility set in the layout.
        if (fanliBean.getOrder_sn() != null) {
            txtLiushuiCode.setVisibility(View.VISIBLE);
            txtLiushuiCode.setText("流水号：" + fanliBean.getOrder_sn());
        }

        if (fanliBean.getRecharge_status() != null) {
            recharge_status.setVisibility(View.VISIBLE);
            recharge_status.setText("充值状态：" + fanliBean.getRecharge_status());
        }

        txtDetailType.setText("明细类型：" + fanliBean.getChange_type());
        txtFanliNum.setText(fanliBean.getUser_money());
        txtFanliTime.setText(timePre + fanliBean.getChange_time());
        txtXiaofeiType.setText("消费类型：" + fanliBean.getSale_type());
        // The city name is followed by ">" and the supplier name goes in its own view next to it.
        txtShopCity.setText("消费商家：" + fanliBean.getCity_name() + ">");
        txtShopName.setText(fanliBean.getSuppliers_name());
        txtXiaofeiNum.setText(fanliBean.getConsumption_amount());

    }
}
