/*
 * Shows the signed-in user's sent red-envelope records in a LoadMoreListView, fetched page by page
 * from the web service. onCreateView builds the list and marks the fragment prepared, lazyLoad
 * sends the first request once it is visible, and the load-more listener asks for later pages.
 * Every reply reaches the handler under what code 66, and setData replaces the list with page 1 or
 * appends a later page, so page and listDatas are shared by all three paths.
 */
package com.telratia.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telratia.R;
import com.telratia.adapter.RedPacketsAlreadySendAdapter;
import com.telratia.base.LazyFragment;
import com.telratia.beans.red_packets.AlreadySendRedList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 已发送红包
 */
public class FragmentRedEnvelopeSend extends LazyFragment {
    /**
     * Supplies user_id and user_token to every request; it is set in onCreate, so it must exist
     * before initData runs.
     */
    private SharedPreferences sharedConfig;
    private List<AlreadySendRedList.Datas> listDatas;
    private LoadMoreListView listView;
    private RedPacketsAlreadySendAdapter adapter;
    private static final String ARG_PARAM = "red_use_send";
    /**
     * Becomes true only after the views exist, so lazyLoad returns early and never touches a null
     * listView.
     */
    private boolean isPrepared = false;
    /**
     * Last page requested: reset to 1 in initView, raised by the load-more listener, and read by
     * setData to choose between replacing and appending.
     */
    private int page = 1;

    public FragmentRedEnvelopeSend() {

    }

    public static FragmentRedEnvelopeSend newInstance(int param) {
        FragmentRedEnvelopeSend fragment = new FragmentRedEnvelopeSend();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedConfig = new SharedConfig(getActivity()).GetConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_red_envelope_record_list);
        initView(view);
        setListener();
        isPrepared = true;
        return view;
    }

    private void initView(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.list_view);
        listDatas = new ArrayList<>();
        page = 1;
    }

    private void setListener() {
        listView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                int list_size = listDatas.size();
                int list_yu = list_size % 10;
                // A full page holds 10 rows, so a multiple of 10 (e.g. 20 after two pages) means
                // more may exist and page 3 is requested; 23 means the last page was short, so
                // loading just ends.
                if (list_yu == 0) {
                    page = page + 1;
                    initData(page, "");
                } else {
                    listView.onLoadComplete();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // Fetches only when nothing is loaded, so becoming visible again does not reload page 1
        // over appended pages.
        if (listDatas.size() == 0) {
            initData(page, "");
        }
    }

    private void initData(int page, String year) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("page", page + ""));
        // A non-empty year adds the select_year filter and shows a progress dialog; an empty year
        // sends only user_id, token and page.
        if (!"".equals(year)) {
            params.add(new BasicNameValuePair("select_year", year));
            showProgressDialog();
        }
        HttpHelper.executePost(handler, 66, "https://www.shop-service.example/webservice/?action=redbag_give_list", params);
        // The loading animation starts only when isShow is false; handleMessage stops it on any
        // reply.
        if (!isShow) animStart();
    }


    /**
     * Created at field initialization, so it is bound to the Looper of the thread that constructs
     * the fragment, and setData runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            animStop();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 66:
                    setData(status);
                    break;
            }
        }
    };

    private void setData(Status status) {
        AlreadySendRedList bean = GsonTools.getPerson(status.getContent(), AlreadySendRedList.class);
        listView.setResultSize(bean.getDatas().size());
        // Page 2 and later extend the existing list and refresh the current adapter; page 1
        // replaces the list and builds a fresh adapter bound to it.
        if (page >= 2) {
            listDatas.addAll(bean.getDatas());
            adapter.notifyDataSetChanged();
        } else {
            listDatas = bean.getDatas();
            adapter = new RedPacketsAlreadySendAdapter(getActivity(), (ArrayList<AlreadySendRedList.Datas>) listDatas);
            listView.setAdapter(adapter);
        }
    }
}
