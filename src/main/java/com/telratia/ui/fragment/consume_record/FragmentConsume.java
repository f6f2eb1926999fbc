/*
 * Shows the user's consumption orders in a paged list, with a banner counting the unpaid ones, and
 * lets an unpaid order be paid through Alipay or WeChat Pay or be cancelled. Server replies, the
 * Alipay result and row button taps all arrive as Messages on the one handler, which routes on
 * msg.what to list loading, cancel handling or payment. The page field, consumeList, payIndex,
 * cancelIndex and noPayNum are shared between those paths and onResume. On resume a
 * payment-success flag from shared preferences either patches the tapped row in place or reloads
 * page 1.
 */
package com.telratia.ui.fragment.consume_record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.adapter.ConsumeListAdapter;
import com.telratia.alipay.AlipayUtil;
import com.telratia.alipay.PayResult;
import com.telratia.base.LazyFragment;
import com.telratia.beans.ConsumeList;
import com.telratia.beans.result.ResultStatus;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.consume_history.ConsumeDetailActivity;
import com.telratia.ui.activity.consume_history.ConsumeNoPayActivity;
import com.telratia.ui.activity.shop_detail.PaySuccessActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.SaveToken;
import com.telratia.utils.sharedpreference.SharedConfig;
import com.telratia.wechat_pay.WechatPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentConsume extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SharedPreferences sharedConfig;
    private String userId;
    private String token;
    private LoadMoreListView listView;
    private int page = 1;
    private ConsumeListAdapter adapter;
    private List<ConsumeList.Consume_list> consumeList;
    private RelativeLayout rl_btn_top_has_no_pay;
    private TextView txtHasNoPay;
    private Activity activity;
    private Toast mToast;
    /**
     * The order of these labels fixes the dialog indexes used in showPayWayDialog: 0 is Alipay, 1
     * is WeChat Pay.
     */
    private String[] items = new String[]{"支付宝", "微信支付"};
    /**
     * -1 means no row has been chosen for payment yet, and onResume uses that to choose between
     * patching one row and reloading the whole list.
     */
    private int payIndex = -1;//点击的哪一个列表
    private int cancelIndex;//点击了哪一个列表
    /**
     * 立即支付
     */
    public static final int PAY_RIGHT_NOW = 101;
    /**
     * 取消订单
     */
    public static final int CANCEL_ORDER = 102;
    /**
     * orderSn, shop_name and total_fee are copied from the row in payRightNow and then read by
     * both payment methods and by the Alipay success branch, so they must be set before the pay
     * dialog opens.
     */
    private String orderSn;
    private String shop_name;
    private String total_fee;
    PayReq req;

    /**
     * Single entry point for list replies, cancel replies, row button taps and the Alipay result;
     * every message first stops the loading animation, dismisses the progress dialog and ends the
     * load-more footer, even a button tap that starts no request.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            animStop();
            dissMissDialog();
            listView.onLoadComplete();
            Status status;
            switch (msg.what) {
                // 47 is the code initData passes to executePost, so this case receives the list
                // response.
                case 47:
                    status = (Status) msg.obj;
                    setConsumeList(status);
                    break;
                // 83 is the code sent with the close_order request from cancelOrder's confirm
                // button.
                case 83:
                    status = (Status) msg.obj;
                    cancelResult(status);
                    break;
                // The adapter was given this handler; a tap carries its row index under
                // "position", which must be stored before payRightNow reads that row.
                case PAY_RIGHT_NOW:
                    payIndex = msg.getData().getInt("position");
                    payRightNow();
                    break;
                case CANCEL_ORDER:
                    cancelIndex = msg.getData().getInt("position");
                    cancelOrder();
                    break;

                // msg.obj is parsed as an Alipay result string; doAlipayPay hands this handler to
                // AlipayUtil.
                case 666: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                        intent.putExtra("order_sn", orderSn);
                        intent.putExtra("total_fee", total_fee);
                        startActivity(intent);
                        // Resetting the field before initData makes setConsumeList replace the
                        // list instead of appending to it.
                        page = 1;
                        initData(page);//支付成功后重新获取数据
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”为支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            mToast.setText("支付结果确认中");
                            mToast.show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            mToast.setText("支付失败");
                            mToast.show();

                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId and token are read once here and sent with every request; a missing key yields an
        // empty string.
        sharedConfig = new SharedConfig(getActivity()).GetConfig();
        userId = sharedConfig.getString("user_id", "");
        token = sharedConfig.getString("user_token", "");
        activity = getActivity();
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_consume);
        initView(view);
        // The field is assigned, not just 1 passed, because setConsumeList checks the field to
        // decide between replacing and appending.
        initData(page = 1);
        setListener();
        return view;
    }

    private void initView(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.list_view);
        rl_btn_top_has_no_pay = (RelativeLayout) view.findViewById(R.id.rl_btn_top_has_no_pay);
        txtHasNoPay = (TextView) view.findViewById(R.id.how_many_order_no_pay);
    }

    private void setListener() {
        rl_btn_top_has_no_pay.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // 只有满页（每页10条）时才可能还有下一页
                int remainder = consumeList.size() % 10;
                if (remainder == 0) {
                    page++;
                    initData(page);//加载更多
                } else {
                    listView.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean paySuccess = sharedConfig.getBoolean("is_consume_pay_success", false);
        //支付成功后修改消费列表状态
        if (payIndex != -1 && paySuccess) {
            // The unpaid count drops only if the row was still "0", so a row already marked
            // otherwise is not counted twice.
            if ("0".equals(consumeList.get(payIndex).getOrder_status())) {
                noPayNum--;
            }
            consumeList.get(payIndex).setOrder_status("1");
            adapter.notifyDataSetChanged();
            showNoPayNum();
            SaveToken.doSavePayStatus(sharedConfig, false);//恢复原始状态
        } else if (paySuccess) {// 在未支付列表中支付后重新获取数据
            page = 1;
            initData(page);
            SaveToken.doSavePayStatus(sharedConfig, false);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * The parameter shadows the page field; callers set the field first because the reply path
     * reads the field, not this argument.
     */
    private void initData(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("page", page + ""));
        HttpHelper.executePost(handler, 47, "https://www.consume-service.example/webservice/?action=user_consume", params);
        if (isShow == false) {
            animStart();
        }

    }

    /**
     * Unpaid-order count, set from the server's nopay_consume on each list reply, then lowered
     * locally after a cancel or an in-place payment update.
     */
    private int noPayNum = 0;

    private void setConsumeList(Status status) {
        ConsumeList bean = GsonTools.getPerson(status.getContent(), ConsumeList.class);
        // Tells the list view how many rows this page returned.
        listView.setResultSize(bean.getConsume_list().size());
        noPayNum = Integer.valueOf(bean.getNopay_consume());
        showNoPayNum();
        // Page 1 replaces the list and builds a new adapter holding it; later pages append to that
        // same list, which the adapter shows after notifyDataSetChanged.
        if (page >= 2) {
            consumeList.addAll(bean.getConsume_list());
            adapter.notifyDataSetChanged();
        } else {
            consumeList = bean.getConsume_list();
            adapter = new ConsumeListAdapter(activity, (ArrayList<ConsumeList.Consume_list>) consumeList, handler);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn_top_has_no_pay://未支付消费
                Intent intent = new Intent(getActivity(), ConsumeNoPayActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with status "0" open nothing here; any other status opens the detail screen by
        // order_id.
        if (!"0".equals(consumeList.get(position).getOrder_status())) {
            Intent intent = new Intent(getActivity(), ConsumeDetailActivity.class);
            intent.putExtra("order_id", consumeList.get(position).getOrder_id());
            startActivity(intent);
        }
    }

    /**
     * 立即支付
     */
    private void payRightNow() {
        orderSn = consumeList.get(payIndex).getOrder_sn();
        shop_name = consumeList.get(payIndex).getSuppliers_name();
        total_fee = consumeList.get(payIndex).getRealpay_money();
        showPayWayDialog();
    }

    /**
     * 消费列表取消订单
     */
    private void cancelOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("取消订单");
        builder.setMessage("确认取消订单？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is looked up only when the user confirms, using cancelIndex from the
                // latest CANCEL_ORDER message.
                String orderId = consumeList.get(cancelIndex).getOrder_id();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("user_id", userId));
                params.add(new BasicNameValuePair("token", token));
                params.add(new BasicNameValuePair("order_id", orderId));
                HttpHelper.executePost(handler, 83, "https://www.consume-service.example/webservice/?action=close_order", params);
                // The handler dismisses this dialog when any message arrives, including the code
                // 83 reply.
                showProgressDialog();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 未支付提示: 有未支付的消费时显示笔数, 没有时隐藏
     */
    private void showNoPayNum() {
        rl_btn_top_has_no_pay.setVisibility(noPayNum > 0 ? View.VISIBLE : View.GONE);
        txtHasNoPay.setText("您有" + noPayNum + "笔消费未支付");
    }

    private void cancelResult(Status status) {
        ResultStatus bean = GsonTools.getPerson(status.getContent(), ResultStatus.class);
        // Status "1" marks the row "3" and lowers the unpaid count; "0" and "2" only show a toast,
        // and any other value changes nothing.
        if ("1".equals(bean.getClose_status())) {
            consumeList.get(cancelIndex).setOrder_status("3");
            adapter.notifyDataSetChanged();
            mToast.setText("订单已取消");
            mToast.show();
            noPayNum--;
            showNoPayNum();
        } else if ("0".equals(bean.getClose_status())) {
            mToast.setText("取消失败，请重试");
            mToast.show();
        } else if ("2".equals(bean.getClose_status())) {
            mToast.setText("订单不存在");
            mToast.show();
        }
    }

    private void showPayWayDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("选择支付方式")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                doAlipayPay();
                                break;
                            case 1:
                                doWechatPay();
                                break;

                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 支付宝支付
     */
    private void doAlipayPay() {
        // Uses the order number, shop name and amount copied in payRightNow, and passes the
        // handler that case 666 reads from.
        AlipayUtil.doAlipay(getActivity(), orderSn, handler, shop_name, total_fee, "http://www.consume-service.example/api/create_app/notify_url.php");
    }


    /**
     * 微信支付
     */
    private void doWechatPay() {
        // A fresh PayReq is built for every payment; the WechatPayUtil instance is not kept, so
        // any work it does starts in its constructor.
        req = new PayReq();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");//微信注册
        new WechatPayUtil(getActivity(), msgApi, req, orderSn, total_fee, shop_name, "http://www.consume-service.example/api/Wxpay/example/notify.php");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so replies arriving after destroy never
        // reach the views.
        handler.removeCallbacksAndMessages(null);
    }

}
