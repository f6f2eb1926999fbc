/*
 * Lists orders that still await a review, requesting them with comment set to 1 and paging ten at
 * a time, and opens the review screen for a tapped row. Loading is deferred: onCreateView sets
 * isPrepared, and lazyLoad, called from onResume, fetches page 1 only once the view exists and
 * isVisible is true. A later resume reloads page 1 when the assess_success preference is set, then
 * removes it. Replies come back on the handler under code 48 and are merged into consumeList
 * according to the page field.
 */
package com.telratia.ui.fragment.consume_record;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.adapter.WaitAssessListAdapter;
import com.telratia.base.LazyFragment;
import com.telratia.beans.ConsumeList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.assess.AssessActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FragmentWaitAssess extends LazyFragment implements AdapterView.OnItemClickListener {
    private SharedPreferences sharedConfig;
    private String userId;
    private String token;
    private LoadMoreListView listView;
    private WaitAssessListAdapter adapter;
    private List<ConsumeList.Consume_list> consumeList;
    private Activity activity;
    private Toast mToast;
    private TextView txtHasNoPay;


    /**
     * Set in onCreateView; keeps lazyLoad from running before listView exists.
     */
    private boolean isPrepared = false;
    /**
     * Limits the first fetch to a single request across repeated resumes.
     */
    private boolean isLoadData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedConfig = new SharedConfig(getActivity()).GetConfig();
        userId = sharedConfig.getString("user_id", "");
        token = sharedConfig.getString("user_token", "");
        activity = getActivity();
        mToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_consume);
        initView(view);
        isPrepared = true;
        setListener();
        return view;
    }

    private void initView(View view) {
        listView = (LoadMoreListView) view.findViewById(R.id.list_view);
        txtHasNoPay = (TextView) view.findViewById(R.id.how_many_order_no_pay);
        txtHasNoPay.setVisibility(View.GONE);
        // Starting with an empty list lets onLoad compute a remainder before any reply; the first
        // page-1 reply then replaces this list.
        consumeList = new ArrayList<ConsumeList.Consume_list>();
    }

    private void setListener() {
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
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();

    }

    /**
     * setAssessList reads this field to choose append or replace; initData's parameter shadows it,
     * so the field must be set before the call.
     */
    int page = 1;

    @Override
    protected void lazyLoad() {
        // 如果不设置该标志为true那么setUserVisibleHint生命周期早于onActivityCreated，
        // 因此在首次加载时仍需要判断一下该标志位
        if (isPrepared && isVisible) {
            if (!isLoadData) {
                initData(page);
                isLoadData = true;
            }
            // Checked on every visible resume, not only the first, so a review submitted elsewhere
            // refreshes the list; removing the key with commit makes it fire once.
            boolean assessSuccess = sharedConfig.getBoolean("assess_success", false);
            if (assessSuccess) {//评价成功，重新加载列表
                // Resetting page first makes the reply replace the list rather than append to it.
                page = 1;
                initData(page);
                SharedPreferences.Editor editor = sharedConfig.edit();
                editor.remove("assess_success");
                editor.commit();
            }
        }
    }

    private void initData(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("comment", "1"));
        params.add(new BasicNameValuePair("page", page + ""));
        HttpHelper.executePost(handler, 48, "https://www.consume-service.example/webservice/?action=user_consume", params);
        if (isShow == false) {
            animStart();
        }
    }

    private void setAssessList(Status status) {
        ConsumeList bean = GsonTools.getPerson(status.getContent(), ConsumeList.class);
        listView.setResultSize(bean.getConsume_list().size());
        // Page 1 swaps in the received list and a new adapter; later pages append to the list the
        // current adapter already holds.
        if (page >= 2) {
            consumeList.addAll(bean.getConsume_list());
            adapter.notifyDataSetChanged();
        } else {
            consumeList = bean.getConsume_list();
            adapter = new WaitAssessListAdapter(getActivity(), (ArrayList<ConsumeList.Consume_list>) consumeList);
            listView.setAdapter(adapter);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends the load-more footer and the animation before routing, even one
            // with an unknown code.
            listView.onLoadComplete();
            animStop();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 48:
                    setAssessList(status);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row opens the review screen, unlike the consume list, which skips rows with status
        // "0".
        Intent intent = new Intent(getActivity(), AssessActivity.class);
        intent.putExtra("order_id", consumeList.get(position).getOrder_id());
        intent.putExtra("suppliers_id", consumeList.get(position).getSuppliers_id());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so late replies never reach the destroyed
        // views.
        handler.removeCallbacksAndMessages(null);
    }
}
