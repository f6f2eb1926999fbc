/*
 * Lets the user withdraw account balance to a bound bank card. On creation it posts the user id
 * and token to account_raply, and the reply (what 76) fills the balance hint and the card list in
 * a popup, where picking a card stores its id and last four digits. A valid withdraw tap opens
 * pay-password verification for a result. A matching result posts to account_balance (what 82),
 * and if nothing is pending, doWithdrawals posts the amount and card (what 77). The fields money,
 * bank_id, number, strBalance and strTime are filled by earlier steps and read by later ones.
 */
package com.telratia.ui.activity.tixian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.BankCardListPopAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.WithdrawalsResult;
import com.telratia.beans.WithdrawalsStatus;
import com.telratia.beans.bank_card.BankCardList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.bank_card.BindingBankCardActivity;
import com.telratia.ui.activity.pay_psd.VerificationPayPsdActivity;
import com.telratia.ui.view.listview.CustomListView;
import com.telratia.utils.SaveToken;
import com.telratia.utils.WindowUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WithdrawalsActivity extends BaseWithTitleActivity {

    private EditText et_balance_withdrawals_num;
    private TextView txt_time;
    private TextView et_bank_number;
    private List<BankCardList.Bank_list> listDatas;
    private BankCardListPopAdapter adapter;

    private Context mContext;
    private PopupWindow popupWindow;
    private View mPopupWindowView;
    private CustomListView listView;

    /**
     * Empty means no card has been picked yet, which onWithdrawalsClick rejects; set only by a
     * popup item click.
     */
    private String bank_id = "";
    private String number;
    /**
     * Balance text from the last account_raply reply, written in setListData; it stays null until
     * that reply arrives.
     */
    private String strBalance;
    private String strTime;
    /**
     * Trimmed amount from the last valid withdraw tap, later sent as "amount" and passed to the
     * success screen.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_withdrawals);

        mContext = this;

        initView();
        initData();
        initListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        txtTitle.setText(R.string.title_withdrawals);

        et_balance_withdrawals_num = (EditText) findViewById(R.id.et_balance_withdrawals_num);
        txt_time = (TextView) findViewById(R.id.txt_time);
        et_bank_number = (TextView) findViewById(R.id.et_bank_number);

        listDatas = new ArrayList<>();

        initPopupWindow();

        // Calendar.add rolls over month and year ends, so the estimate is always five calendar
        // days after today; strTime is reused as the "time" extra on success.
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // 日期上加5
        calendar.add(Calendar.DATE, 5);

        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        strTime = "预计" + sdf.format(date) + "23:59前到账";
        txt_time.setText(strTime + "(100元起整数提现)");
    }

    private void initData() {
        // Missing preferences fall back to empty strings; the reply reaches handler with what 76
        // and is handled by setListData.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));

        HttpHelper.executePost(handler, 76, "https://www.service.example/webservice/?action=account_raply", params);
        showProgressDialog();
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes listDatas, which is the same list given to the adapter in
                // setListData.
                bank_id = listDatas.get(position).getBank_id();

                // Keeps the last four characters of the account, e.g. an account ending in 6789
                // gives number "6789", shown after the bank name.
                number = listDatas.get(position).getBank_account().substring(listDatas.get(position).getBank_account().length() - 4, listDatas.get(position).getBank_account().length());
                et_bank_number.setText(listDatas.get(position).getBank_name() + number);
                popupWindow.dismiss();
            }
        });
    }

    public void onEditTextChangeBankCardClick(View view) {
        // 如果list中有数据则直接显示pop，没有则从网络获取数据
        if (listDatas.size() > 0) {
            // After a new card is bound, the list is cleared and refetched; the popup opens at
            // once, and setListData later swaps in a new adapter with the refreshed cards.
            if (sharedConfig.getBoolean("binding_success", false)) {
                listDatas.clear();
                SharedPreferences.Editor editor = sharedConfig.edit();
                editor.putBoolean("binding_success", false);
                editor.commit();
                initData();
            }
            showPop();
        } else {
            initData();
        }

    }

    /**
     * 提现按钮点击：校验金额和银行卡后跳转支付密码验证
     *
     * @param view
     */
    public void onWithdrawalsClick(View view) {


        money = et_balance_withdrawals_num.getText().toString().trim();
        // Checks run in order and the first failure wins. Example: balance "350.5", amount "125"
        // passes the balance and 100 minimums but fails 125 % 10, while "130" reaches
        // verification.
        if ("".equals(money)) {
            mToast.setText("请输入提现金额");
            mToast.show();
        } else if ("".equals(bank_id)) {
            mToast.setText("请选择用于提现的银行卡");
            mToast.show();
        } else if (Integer.valueOf(money) > Double.valueOf(strBalance)) {
            mToast.setText("提现金额不能大于可用余额");
            mToast.show();
        }else if(Double.valueOf(strBalance) < 100){
            mToast.setText("余额不足100元");
            mToast.show();
        }else if (Integer.valueOf(money) < 100) {
            mToast.setText("提现金额不足100元");
            mToast.show();
        } else if (Integer.valueOf(money) % 10 != 0) {
            mToast.setText("提现只能提整，如100、110、120，以此类推");
            mToast.show();
        } else {
            Intent intent = new Intent(this, VerificationPayPsdActivity.class);
            startActivityForResult(intent, INTENT_RESULT);
        }

    }

    /**
     * Used as the request code and also as the result code that onActivityResult accepts from the
     * verification screen.
     */
    public static final int INTENT_RESULT = 123;
    /**
     * 数据处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every reply closes the progress dialog, whichever request sent it; msg.what matches
            // the code passed to HttpHelper.executePost.
            dissMissDialog();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 76:
                    setListData(status);
                    break;
                case 77:
                    setWithdrawalsResult(status);
                    break;
                case 82:
                    WithdrawalsStatus bean = GsonTools.getPerson(status.getContent(), WithdrawalsStatus.class);
                    String tixian = bean.getNo_tixian();
                    // "1" means no withdrawal is pending, so the real withdrawal request is sent;
                    // any other value only warns.
                    if ("1".equals(tixian)) {
                        doWithdrawals();
                    } else {
                        mToast.setText("您还有提现交易正在进行中，不能重复提交提现操作");
                        mToast.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked; any other result, including leaving verification without a
        // result, shows the wrong-password toast.
        if (resultCode == INTENT_RESULT) {
            // 在提现前调动账户余额接口，看是否有提现未完成
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
            params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
            HttpHelper.executePost(handler, 82, "https://www.service.example/webservice/?action=account_balance", params);
            showProgressDialog();
        } else {
            mToast.setText("支付密码有误");
            mToast.show();
        }
    }

    /**
     * 实现提现操作
     */
    private void doWithdrawals() {
        // Same endpoint as initData, but with amount, bank_id and is_add "1" added; the reply is
        // handled as what 77 by setWithdrawalsResult.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("amount", money));
        params.add(new BasicNameValuePair("bank_id", bank_id));
        params.add(new BasicNameValuePair("is_add", "1"));

        HttpHelper.executePost(handler, 77, "https://www.service.example/webservice/?action=account_raply", params);
        showProgressDialog();
    }

    public void onCancelBtnClick(View view) {
        popupWindow.dismiss();
    }

    public void onLLAddBankCardClick(View view) {
        // Started without a result, so a newly bound card is picked up only through the
        // binding_success check in onEditTextChangeBankCardClick.
        Intent intent = new Intent(this, BindingBankCardActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化popupwindow
     */
    private void initPopupWindow() {
        initPopupWindowView();

        // Popup size follows the inflated bank list layout.
        popupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 设置popupwindow取得焦点
        popupWindow.setOutsideTouchable(true);

        // 设置背景，使点击外部可关闭popupwindow
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.update();

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the window alpha that showPop dims to 0.7, for every kind of dismissal.
                WindowUtil.setBgAlpah(WithdrawalsActivity.this, 1.0f);
            }
        });
    }

    private void initPopupWindowView() {
        // Inflated once; listView keeps the same instance and only its adapter is replaced on each
        // reply.
        mPopupWindowView = LayoutInflater.from(mContext).inflate(R.layout.popup_my_bank_list, null);

        listView = (CustomListView) mPopupWindowView.findViewById(R.id.popup_bank_list_view);
    }

    /**
     * 返回结果的处理
     */
    private void setWithdrawalsResult(Status status) {
        WithdrawalsResult bean = GsonTools.getPerson(status.getContent(), WithdrawalsResult.class);
        String acount_status = bean.getAccount_status();

        // Only "1" counts as success; the success screen gets the card's last four digits, the
        // amount and the arrival estimate.
        if ("1".equals(acount_status)) {

            Intent intent = new Intent(WithdrawalsActivity.this, WithdrawalsSuccessActivity.class);
            intent.putExtra("card_num", number);
            intent.putExtra("money", money);
            intent.putExtra("time", strTime);

            startActivity(intent);

            /** 提现成功后，记录我的余额和用户数据已经改变的标记位 */
            SaveToken.doSaveMoneyChange(sharedConfig, true);
            SaveToken.doSaveUserInfoChange(sharedConfig, true);

            finish();
        } else {
            mToast.setText("申请提现失败");
            mToast.show();
        }
    }

    /**
     * 数据处理并填充adapter
     */
    private void setListData(Status status) {
        // Each reply replaces both the balance and the card list, so the latest response wins.
        BankCardList bean = GsonTools.getPerson(status.getContent(), BankCardList.class);

        strBalance = bean.getUser_money();
        et_balance_withdrawals_num.setHint(getString(R.string.txt_now_can_use_balance) + strBalance + "元");

        listDatas = bean.getBank_list();
        // The cast needs the parsed list to be an ArrayList, which Gson produces for a List field.
        adapter = new BankCardListPopAdapter(mContext, (ArrayList<BankCardList.Bank_list>) listDatas);
        listView.setAdapter(adapter);
    }

    /**
     * 判断popwindow显示状况
     */
    private void showPop() {
        // Acts as a toggle: shows the popup centred over the content and dims the window, or
        // closes it if already open.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(layoutContent, Gravity.CENTER, 0, 0);
            WindowUtil.setBgAlpah(this, 0.7f);
        } else {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses and drops the popup so it does not outlive the activity window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
