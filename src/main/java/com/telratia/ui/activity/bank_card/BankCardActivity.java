/*
 * Shows the signed-in user's bound bank cards in a swipe-menu list and lets them delete one or
 * open the screen that adds one. onCreate builds the list and its delete menu, then posts a list
 * request. Every server reply comes back through the shared handler, which closes the progress
 * indicators and routes by message code: 73 rebuilds the list in setData, and 75 applies a delete
 * in deleteResult. deleteIndex links a delete request to its reply, so the row removed locally is
 * the one whose bank_id was sent. onResume reloads page 1 once whenever BindingBankCardActivity
 * has left the "binding_success" flag in sharedConfig.
 */
package com.telratia.ui.activity.bank_card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.telratia.R;
import com.telratia.adapter.BankCardListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.bank_card.BankCardAddResult;
import com.telratia.beans.bank_card.BankCardList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.swipemenulistview.SwipeMenu;
import com.telratia.ui.view.swipemenulistview.SwipeMenuCreator;
import com.telratia.ui.view.swipemenulistview.SwipeMenuItem;
import com.telratia.ui.view.swipemenulistview.SwipeMenuListView;
import com.telratia.utils.DisplayUtil;
import com.telratia.utils.LoginStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的银行卡页面
 *
 */
public class BankCardActivity extends BaseWithTitleActivity implements AdapterView.OnItemClickListener {
    private Context mContext;

    private SwipeMenuListView mListView;
    private BankCardListAdapter adapter;
    /**
     * Set only by setData from the latest list reply. The adapter is built on this same list
     * object, so removing from it and calling notifyDataSetChanged updates the visible rows.
     */
    private List<BankCardList.Bank_list> listDatas;

    /**
     * Page number sent with list requests; onResume resets it to 1 before reloading.
     */
    private int page = 1;
    /**
     * Position saved by doDeleteBankCard so deleteResult can remove that same row after the server
     * confirms the delete.
     */
    private int deleteIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_bank_card);

        mContext = this;
        initView();
        // Runs after initView because the reply handler writes into mListView and expects it to be
        // set.
        initData(page);
        initListener();
    }

    private void initView() {
        txtTitle.setText(R.string.txt_wallet_my_bank_card);

        mListView = (SwipeMenuListView) findViewById(R.id.list_view);
        ListViewEmptyView.setEmptyView(this, mListView, "您还没有绑定银行卡");

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // The creator adds exactly one item, so a tap on the swipe menu always reports index
            // 0, which is the only case the click listener's switch handles.
            @Override
            public void create(SwipeMenu menu) {
                // 创建一个删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置按钮的背景色
                // 并设置它的宽度和Title Text的大小以及字体的颜色
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                deleteItem.setWidth(DisplayUtil.dipToPx(mContext, 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // 将该删除按钮到该item里
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator,true);

        // 长按时 打开删除项
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.smoothOpenMenu(position);
                return false;
            }
        });

        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        doDeleteBankCard(position);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is written by BindingBankCardActivity after a successful bind, so the list only
        // reloads when a card was actually added.
        if(sharedConfig.getBoolean("binding_success", false)) {
            page = 1;
            initData(page);
            SharedPreferences.Editor editor = sharedConfig.edit();
            // Removing the flag makes the reload happen once instead of on every later resume.
            editor.remove("binding_success");
            editor.commit();
        }
    }

    // 删除银行卡
    private void doDeleteBankCard(int position) {
        // position indexes listDatas, so a delete only works after setData has filled the list.
        String bank_id = listDatas.get(position).getBank_id();
        deleteIndex = position;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("bank_id", bank_id));
        params.add(new BasicNameValuePair("is_remove", "1"));
        // The reply arrives as message 75 and is handled by deleteResult; the handler closes the
        // dialog shown next.
        HttpHelper.executePost(handler, 75, "https://www.app-service.example/webservice/?action=bank_list", params);
        showProgressDialog();
    }

    // 初始化数据
    private void initData(int pageNum) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("page", pageNum+""));
        HttpHelper.executePost(handler, 73, "https://www.app-service.example/webservice/?action=bank_list", params);
        // Paired with animStop in the handler, which runs for every reply.
        animStart();
    }

    // 设置数据 刷新UI
    private void setData(Status status) {
        // A new adapter replaces the old one on every list reply, so a reload rebuilds the whole
        // list.
        BankCardList bean = GsonTools.getPerson(status.getContent(), BankCardList.class);
        listDatas = bean.getBank_list();
        adapter = new BankCardListAdapter(mContext, (ArrayList<BankCardList.Bank_list>)listDatas);
        mListView.setAdapter(adapter);
    }

    // 删除结果
    private void deleteResult(Status status) {
        String statu = GsonTools.getPerson(status.getContent(), BankCardAddResult.class).getRemove_status();
        // Only the exact string "1" counts as success. Any other value, including null, shows the
        // retry toast and leaves the list unchanged.
        if("1".equals(statu)) {
            mToast.setText("删除成功");
            mToast.show();

            listDatas.remove(deleteIndex);
            adapter.notifyDataSetChanged();
        } else {
            mToast.setText("请重试");
            mToast.show();
        }
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
    }

    // 列表项的点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // 增加银行卡新页面
    public void onAddBankCardBtnClick(View view) {
        // The add screen opens only when realNameStatu reports true for the stored settings;
        // otherwise the user is told to finish real-name verification first.
        if (LoginStatus.realNameStatu(sharedConfig, null)) {
            Intent intent = new Intent(this, BindingBankCardActivity.class);
            startActivity(intent);
        } else {
            mToast.setText("请先进行实名认证！");
            mToast.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued replies so the handler does not touch the list or the toast after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Both request kinds share this handler and are told apart only by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both closing calls run on every reply, because a list request starts the animation
            // and a delete request shows the dialog.
            dissMissDialog();
            animStop();
            Status status = (Status)msg.obj;
            switch (msg.what) {
                case 73:
                    setData(status);
                    break;
                case 75:
                    deleteResult(status);
                    break;
            }
        }
    };
}
