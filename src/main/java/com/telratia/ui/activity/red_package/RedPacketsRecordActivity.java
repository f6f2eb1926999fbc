/*
 * Shows a paged list of red-packet account detail records. onCreate sends the request for page 1.
 * The handler gets each response, stops the loading indicators and passes the result to setData,
 * which parses the JSON list and either replaces or extends dataLists. The shared page field
 * decides whether a response replaces or appends. A further page is requested only while the
 * number of rows collected so far is a multiple of 10.
 */
package com.telratia.ui.activity.red_package;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratia.R;
import com.telratia.adapter.RedPacketsDetailAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.red_packets.RedPacketsDetailList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedPacketsRecordActivity extends BaseWithTitleActivity implements
        AdapterView.OnItemClickListener {
    private Context mContext;
    private LoadMoreListView mListView;
    private Gson gson;
    private List<RedPacketsDetailList> dataLists;
    private RedPacketsDetailAdapter adapter;
    /**
     * Current page number, starting at 1; setData appends any response that arrives while it is 2
     * or more.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_red_packets_record);
        mContext = this;
        initView();
        initData(page);
        initListener();
    }

    private void initView() {
        txtTitle.setText(R.string.title_activity_red_packets_detail);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        gson = new Gson();
        dataLists = new ArrayList<RedPacketsDetailList>();
    }

    /**
     * Posts the stored user id, token and page number; the response comes back to handler as
     * message 67. The loading animation starts only when isShow is false.
     */
    private void initData(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("page", page + ""));
        HttpHelper.executePost(handler, 67, "https://www.shop-portal.example/webservice/?action=redbag_account_detail", params);
        if (!isShow) {
            animStart();
        }
    }

    private void initListener() {
        mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // A zero remainder means every page so far was full, e.g. 20 rows on page 2 moves
                // to page 3; with 23 rows the last page was short, so the footer just closes.
                int result = dataLists.size() % 10;
                if (result == 0) {
                    page += 1;
                    initData(page);
                } else {
                    mListView.onLoadComplete();
                }
            }
        });
    }

    /**
     * Clears the dialog, the animation and the load-more footer before dispatching, so the
     * indicators stop for any message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissDialog();
            animStop();
            mListView.onLoadComplete();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 67:
                    setData(status);
                    break;
            }
        }
    };

    /**
     * Page 1 builds a new adapter over a freshly parsed list; later pages append to dataLists and
     * refresh the adapter created by page 1, so a page-1 response must arrive first.
     */
    private void setData(Status status) {
        Type type = new TypeToken<List<RedPacketsDetailList>>() {
        }.getType();
        List<RedPacketsDetailList> dataList = gson.fromJson(status.getContent(), type);
        mListView.setResultSize(dataList.size());
        if (page >= 2) {
            dataLists.addAll(gson.fromJson(status.getContent(), type));
            adapter.notifyDataSetChanged();
        } else {
            dataLists = gson.fromJson(status.getContent(), type);
            adapter = new RedPacketsDetailAdapter(mContext, (ArrayList<RedPacketsDetailList>) dataLists);
            mListView.setAdapter(adapter);
        }
        ListViewEmptyView.setEmptyView(this, mListView, getString(R.string.txt_empty_data));
        // After the first response this chains straight to page 2 when the row count is a multiple
        // of 10, e.g. 10 rows sets page to 2 and sends another request.
        if (page == 1) {
            int result = dataLists.size() % 10;
            if (result == 0) {
                page += 1;
                initData(page);
            } else {
                mListView.onLoadComplete();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
