/*
 * Lists the returns earned through the user's contacts, one page at a time, with two dropdown
 * filters for return status and contact source. initData posts the user id, token, page number and
 * both filter values, and the reply reaches the handler under code 46. setData then replaces the
 * list on page 1 or appends to it on later pages. The load-more listener asks for the next page
 * only while the list size is a multiple of ten. Picking a filter item stores it, clears the list,
 * resets to page 1 and fetches again; tabStateArr and the single mPopupWindow track which dropdown
 * is open.
 */
package com.telratia.ui.activity.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratia.DataConstans;
import com.telratia.R;
import com.telratia.adapter.AutoListAdapter;
import com.telratia.adapter.ConnectionReturnListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ConnectionReturnBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.WindowUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConnectionReturnActivity extends BaseWithTitleActivity {
    private Context mContext;
    private TextView txtConnectionReturnNum;
    private LoadMoreListView mListView;
    private LinearLayout llContainer;
    private ListView popListView;
    private View choseView = null;
    private PopupWindow mPopupWindow = null;
    /**
     * Open flag for each dropdown: slot 0 is status and slot 1 is source. It is flipped on each
     * header click and cleared in onDismiss.
     */
    private boolean[] tabStateArr = new boolean[2];
    /**
     * Page number, starting at 1, sent to the server as the last parameter.
     */
    private int page = 1;
    private LinearLayout llStatus;
    private LinearLayout llType;
    private ImageView imgType;
    private ImageView imgStatus;
    private List<ConnectionReturnBean.Return_list> listConn;
    private ConnectionReturnListAdapter adapter;
    /**
     * Status and source filter values, sent as fanli_status and user_level. Both are 0 until an
     * item is picked, then hold the picked position + 1.
     */
    private int status;
    private int laiyuan;
    /**
     * The last picked position plus one, shared by both dropdowns.
     */
    int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_connection_return);
        mContext = this;
        initView();
        // The first load uses page 1 with both filters at 0.
        initData(page);
        initListener();
    }

    private void initListener() {
        mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Rows arrive ten per page, so a full list means another page may exist. For
                // example, 20 rows leaves remainder 0 and fetches page 3, while 17 rows leaves 7
                // and stops.
                int remainder = listConn.size() % 10;
                if (remainder == 0) {
                    page = page + 1;
                    initData(page);
                } else {
                    // No further page is expected, so the footer is told that loading has
                    // finished.
                    mListView.onLoadComplete();
                }
            }
        });
    }

    private void initView() {
        txtTitle.setText(R.string.title_activity_connection_return);
        txtConnectionReturnNum = (TextView) findViewById(R.id.txt_connection_return_num);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        llContainer = (LinearLayout) findViewById(R.id.ll_connection_popup);
        llStatus = (LinearLayout) findViewById(R.id.connection_return_status_layout);
        llType = (LinearLayout) findViewById(R.id.connection_from_layout);
        imgStatus = (ImageView) findViewById(R.id.iv_arrow_return_conn_status);
        imgType = (ImageView) findViewById(R.id.iv_arrow_connection_type);
        listConn = new ArrayList<ConnectionReturnBean.Return_list>();
    }

    private void initData(int pageNum) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("last", "" + pageNum));
        params.add(new BasicNameValuePair("fanli_status", "" + status));
        params.add(new BasicNameValuePair("user_level", "" + laiyuan));
        HttpHelper.executePost(handler, 46, "https://www.shop-host.example/webservice/?action=contacts_return", params);
        showProgressDialog();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissDialog();
            // Load-more completion is signalled on every reply, so the footer does not stay busy
            // whatever the message code.
            mListView.onLoadComplete();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 46:
                    setData(status);
                    break;
            }
        }
    };

    private void setData(Status status) {
        ConnectionReturnBean data = GsonTools.getPerson(status.getContent(), ConnectionReturnBean.class);
        txtConnectionReturnNum.setText(data.getContacts_return());
        // Receives the size of this page only, not the running total.
        mListView.setResultSize(data.getReturn_list().size());
        // Later pages append to the existing list and adapter. Page 1, including a refetch after a
        // filter change, replaces the list and builds a new adapter.
        if( page >= 2) {
            listConn.addAll(data.getReturn_list());
            adapter.notifyDataSetChanged();
        } else {
            listConn = data.getReturn_list();
            // Gson builds List fields as ArrayList, which this cast depends on.
            adapter = new ConnectionReturnListAdapter(mContext, (ArrayList<ConnectionReturnBean.Return_list>) listConn);
            mListView.setAdapter(adapter);
        }


    }

    public void onConnStatusClick(View view) {
        clickShowPopup(DataConstans.listConsumeType, imgStatus, 0);
    }


    public void onConnFromClick(View view) {
        clickShowPopup(DataConstans.listConnectionType, imgType, 1);
    }

    private void clickShowPopup(String[] arr, ImageView img, int index) {
        // Each header click flips its dropdown's flag: the first click opens and the next one
        // closes.
        tabStateArr[index] = !tabStateArr[index];
        if (tabStateArr[index]) {
            showPopup(arr, img, index);
            img.setBackgroundResource(R.drawable.arrow_up);
            // Dims the activity to 0.7 alpha while the popup is open; onDismiss restores 1.0.
            WindowUtil.setBgAlpah(this, (float) 0.7);
        } else {
            // Closing this way also runs onDismiss, which resets the arrow, the flag and the
            // alpha.
            mPopupWindow.dismiss();
        }
    }

    private void showPopup(String[] arr, final ImageView img, final int pos) {
        // A new view and a new PopupWindow are built on every open, replacing mPopupWindow.
        choseView = LayoutInflater.from(mContext).
                inflate(R.layout.popup_auto_list, null);
        initPopupWindow(choseView);
        // index holds position + 1 from the last pick, so stepping it down gives the zero-based
        // row passed to AutoListAdapter. For example, a pick at position 2 leaves index at 3, and
        // the next open passes 2.
        if (index != 0) {
            index -= 1;
        }
         popListView = (ListView) choseView.findViewById(R.id.lv_auto_list);
         popListView.setAdapter(new AutoListAdapter(mContext,arr, index));
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored one above the position, so the first row sends 1 while an untouched
                // filter stays 0.
                index = position + 1;
                // The old rows are cleared and the adapter is notified so they disappear before
                // the new reply arrives. Resetting page to 1 makes setData replace the list rather
                // than append.
                listConn.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                // pos identifies which header opened this popup, and so which filter the pick
                // sets.
                if (pos == 0){
                    status = index;
                } else {
                    laiyuan = index;
                }
                initData(page);
                mPopupWindow.dismiss();
            }
        });
        initPopup(pos,img);
    }

    private void initPopupWindow(View choseView) {
        mPopupWindow = new PopupWindow(choseView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.shadow));
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        choseView.setFocusableInTouchMode(true);
    }

    private void initPopup(final int i, final ImageView img) {
        // Dropped down directly under the filter header container.
        mPopupWindow.showAsDropDown(llContainer);
        // Runs on every dismissal, whether from a pick, a second header click or an outside touch,
        // so the arrow, the open flag and the alpha always return to their closed state.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img.setBackgroundResource(R.mipmap.arrow_down);
                tabStateArr[i] = false;
                WindowUtil.setBgAlpah(ConnectionReturnActivity.this, (float) 1.0);
            }
        });
    }
}
