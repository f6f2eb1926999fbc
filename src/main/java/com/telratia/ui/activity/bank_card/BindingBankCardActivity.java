/*
 * Collects the details needed to bind a bank card: the holder name read from sharedConfig "name",
 * a bank picked from a popup list fetched from the server, and a typed card number. Tapping the
 * bank field posts a request answered as message 72; setPopData fills the popup with that list and
 * shows it, and picking a row stores bankName and closes the popup. The next button checks the
 * number and the bank choice, then posts the add request, which is answered as message 74. On
 * success it sets "is_bank" and "binding_success" and finishes, and BankCardActivity reloads its
 * list when it resumes.
 */
package com.telratia.ui.activity.bank_card;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.BankListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.bank_card.BankCardAddResult;
import com.telratia.beans.bank_card.BankCardList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.utils.WindowUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定银行卡页面
 *
 */
public class BindingBankCardActivity extends BaseWithTitleActivity {
    private Context mContext;

    private TextView txt_bank_card_name;        // 持卡人姓名textview
    private TextView chose_bank_type;        // 银行卡类型textview
    private EditText et_bank_card_number;       // 银行卡号码

    /**
     * Read once in initData and sent as reg_name, so the submitted name matches the one shown.
     */
    private String realName;
    /**
     * Stays null until a popup row is picked, and the next button refuses to submit while it is
     * null.
     */
    private String bankName;

    // popupwindow
    private PopupWindow popupWindow;

    // popupwindow的view
    private View mPopupWindowView;

    private ListView typeListView;

    /**
     * Filled by setPopData; row positions in typeListView index into this list.
     */
    private List<BankCardList.Bank_list> bank_lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_binding_bank_card);

        mContext = this;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        txtTitle.setText(R.string.txt_btn_add_bank_card);

        txt_bank_card_name = (TextView)findViewById(R.id.txt_bank_card_name);
        chose_bank_type = (TextView)findViewById(R.id.chose_bank_type);
        et_bank_card_number = (EditText)findViewById(R.id.et_bank_card_number);

        initPopupWindow();
    }

    private void initPopupWindow() {
        mPopupWindowView = LayoutInflater.from(mContext).inflate(R.layout.popup_shouzhi_detail_type, null);
        typeListView = (ListView)mPopupWindowView.findViewById(R.id.list_view_detail_type);

        // The popup spans the full width, and its height wraps the list.
        popupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With focus, outside touches and a background drawable set, a tap outside the popup or
        // the back key dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full window opacity that was dimmed to 0.7 when the popup opened,
                // however the popup is closed.
                WindowUtil.setBgAlpah(BindingBankCardActivity.this, 1);
            }
        });
    }

    /**
     * 初始数据
     */
    private void initPopupWindowView() {
        // A new adapter is set on every reply, so the popup always shows the latest server list.
        typeListView.setAdapter(new BankListAdapter(this, (ArrayList<BankCardList.Bank_list>)bank_lists));
    }

    private void initData() {
        realName = sharedConfig.getString("name", "");
        txt_bank_card_name.setText(realName);
    }

    private void initListener() {
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bank_lists is non-null here because rows exist only after setPopData has run.
                bankName = bank_lists.get(position).getBank_name();
                chose_bank_type.setText(bankName);
                popupWindow.dismiss();
            }
        });
    }

    // 处理银行卡的类型
    public void onEditTextBankCardTypeClick(View view) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        // The bank list is requested again on every tap and is never cached.
        HttpHelper.executePost(handler, 72, "https://www.app-service.example/webservice/?action=bank_card", params);
        showProgressDialog();
    }

    // 下一步...点击
    public void onBindingBankCardNextClick(View view) {
        String bankNumber = et_bank_card_number.getText().toString().trim();
        // Checks run in order: empty input, then fewer than 15 characters, then no bank chosen. A
        // 14-digit number fails the length check; a 16-digit number with a bank chosen goes on to
        // the request.
        if("".equals(bankNumber)) {
            mToast.setText("请输入您要绑定的银行卡号");
            mToast.show();
        } else if(bankNumber.length()<15) {
            mToast.setText("请输入有效真实的银行卡号，否则无法完成提现流程");
            mToast.show();
        } else if(bankName == null) {
            mToast.setText("请选择银行");
            mToast.show();
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
            params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
            params.add(new BasicNameValuePair("is_add", "1"));
            params.add(new BasicNameValuePair("bank_account", bankNumber));
            params.add(new BasicNameValuePair("bank_name", bankName));
            params.add(new BasicNameValuePair("reg_name", realName));
            HttpHelper.executePost(handler, 74, "https://www.app-service.example/webservice/?action=bank_card", params);
            showProgressDialog();
        }
    }

    private void addBankCardResult(Status status) {
        String statuStr = GsonTools.getPerson(status.getContent(), BankCardAddResult.class).getBank_status();
        // Only "1" counts as success; on any other value the screen stays open so the user can
        // retry.
        if("1".equals(statuStr)) {
            mToast.setText("绑定成功");
            mToast.show();
            SharedPreferences.Editor editor = sharedConfig.edit();
            editor.putBoolean("is_bank", true);
            // BankCardActivity reads and removes this flag in onResume to reload its card list
            // once.
            editor.putBoolean("binding_success", true);
            editor.apply();
            editor.commit();

            finish();
        } else {
            mToast.setText("绑定失败");
            mToast.show();
        }
    }
    
    // 设置数据 刷新UI
    private void setPopData(Status status) {
        BankCardList bean = GsonTools.getPerson(status.getContent(), BankCardList.class);
        bank_lists = bean.getBank_list();
        initPopupWindowView();
        // This toggles the popup: a reply that arrives while the popup is already showing closes
        // it instead of opening it again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The popup is centred over layoutContent and the window is dimmed; the dismiss
            // listener undoes the dimming.
            popupWindow.showAtLocation(layoutContent, Gravity.CENTER, 0, 0);
            WindowUtil.setBgAlpah(this, 0.7f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers teardown before initPopupWindow has run; dismissing keeps the
        // popup from outliving this activity's window.
        if(popupWindow != null)
        popupWindow.dismiss();
        handler.removeCallbacksAndMessages(null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for both reply codes, because both requests open it.
            dissMissDialog();
            Status status = (Status)msg.obj;
            switch (msg.what) {
                case 72:
                    setPopData(status);
                    break;
                case 74:
                    addBankCardResult(status);
                    break;
            }
        }
    };
}
