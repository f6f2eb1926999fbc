/*
 * Shows the user's used red-envelope records in a paged LoadMoreListView. Unlike a lazily loaded
 * tab, onCreateView sends the page-1 request at once, and lazyLoad does nothing. The load-more
 * listener raises page and requests the next one with mYear. The handler routes replies with what
 * code 61 to setData, which replaces the list for page 1 or appends later pages.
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
import com.telratia.adapter.RedPacketsAlreadyUseAdapter;
import com.telratia.base.LazyFragment;
import com.telratia.beans.red_packets.AlreadyUseRedList;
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
 * 已使用红包
 */

public class FragmentRedEnvelopeUse extends LazyFragment {
    private SharedPreferences sharedConfig;
    private List<AlreadyUseRedList.Datas> listDatas;
    private LoadMoreListView listView;
    private RedPacketsAlreadyUseAdapter adapter;
    /**
     * Year filter, sent as select_year only when non-empty; the empty default leaves the filter
     * out.
     */
    private String mYear = "";
    private static final String ARG_PARAM = "red_use_list";
    private int page = 1;

    public FragmentRedEnvelopeUse() {

    }

    public static FragmentRedEnvelopeUse newInstance(int param) {
        FragmentRedEnvelopeUse fragment = new FragmentRedEnvelopeUse();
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
        // Runs after initView, so listView exists and page is 1 when the reply reaches setData.
        initData(page, mYear);
        setListener();
        return view;
    }

    private void initView(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.list_view);
        listDatas = new ArrayList<>();
        page = 1;
    }

    private void setListener() {
        //分页加载
        listView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
            @Override
            public void onLoad() {
                int list_size = listDatas.size();
                // Pages hold 10 rows, so a multiple of 10 (e.g. 30) triggers the next page, while
                // 27 shows the last page was short and only ends the loading footer.
                int list_yu = list_size % 10;
                if (list_yu == 0) {
                    page = page + 1;
                    initData(page, mYear);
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
    }

    private void initData(int page, String year) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        params.add(new BasicNameValuePair("page" , page + ""));
        if (!"".equals(year)) {
            params.add(new BasicNameValuePair("select_year", year));
        }
        HttpHelper.executePost(handler, 61, "https://www.shop-service.example/webservice/?action=redbag_use_list", params);
        if (!isShow) animStart();
    }

    //跨线程部分
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses any dialog and stops the loading animation before parsing, so both end on
            // every reply, whatever its what code.
            dissMissDialog();
            animStop();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 61:
                    setData(status);
                    break;
            }
        }
    };

    private void setData(Status status) {
        AlreadyUseRedList bean = GsonTools.getPerson(status.getContent(), AlreadyUseRedList.class);
        listView.setResultSize(bean.getDatas().size());
        // Page 2 and later append to listDatas and refresh the existing adapter. Page 1 swaps in
        // the parsed list and a new adapter bound to it, so afterwards listDatas and the adapter
        // share one list.
        if (page >= 2) {
            listDatas.addAll(bean.getDatas());
            adapter.notifyDataSetChanged();
        } else {
            listDatas = bean.getDatas();
            // The cast requires getDatas to have returned an ArrayList.
            adapter = new RedPacketsAlreadyUseAdapter(getActivity(), (ArrayList<AlreadyUseRedList.Datas>) listDatas);
            listView.setAdapter(adapter);
        }
    }
}
