/*
 * Shows the second-level connection list in the same layout as the first level, with its header
 * relabeled. Loading waits until the fragment is visible. onCreateView only binds the views and
 * clears the list. lazyLoad then requests page 1 once the fragment is prepared and visible and has
 * no data yet. Replies come through the handler as message 42, and setConnectionList replaces the
 * list on page 1 or appends to it on later pages. Scrolling to the end fetches the next page, and
 * picking an end date reloads from page 1. Rows here do not respond to taps.
 */
package com.telratia.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.adapter.ConnectionListTwoAdapter;
import com.telratia.base.LazyFragment;
import com.telratia.beans.ConnectionLevelTwoListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 联系人二级好友页面
 */
public class FragmentConnectionLevelTwo extends LazyFragment implements View.OnClickListener {

    /**
     * Bundle key shared by newInstance and onCreate for the level.
     */
    private static final String ARG_LEVEL = "level";// 页面level

    /**
     * Level sent with each request; stays 0 without arguments.
     */
    private int level;

    private LoadMoreListView mListView;

    private TextView pre_connection_level_one;

    private TextView txtConnNum;
    private TextView txtReturnNum;

    // 查询开始时间时间
    private TextView txtBtnBeginTime;
    // 查询结束时间时间
    private TextView txtBtnEndTime;

    /**
     * Start-date dialog id; DATE_DIALOG + 1 is the end-date dialog.
     */
    private static final int DATE_DIALOG = 0;
    private Calendar calendar = null;

    /**
     * yyyyMMdd strings from the pickers; null until chosen, and sent as they are.
     */
    private String strBeginTime;
    private String strEndTime = null;

    /**
     * Current page, starting at 1; setConnectionList appends when it is 2 or more, so it must be
     * set before initData runs.
     */
    private int page = 1;

    /**
     * Null means nothing has loaded yet; lazyLoad uses this to fetch only once per created view.
     */
    private List<ConnectionLevelTwoListBean.User_list> dataConnList;
    private ConnectionListTwoAdapter adapter;

    private String userId;
    private String token;
    private Activity activity;

    private Toast mToast;

    private SharedPreferences sharedConfig;

    /**
     * Set once the views exist, so lazyLoad never requests before the list and labels are bound.
     */
    private boolean isPrepared = false;

    /**
     * Stores the level in the arguments bundle, which the framework keeps across re-creation.
     */
    public static FragmentConnectionLevelTwo newInstance( int level) {
        FragmentConnectionLevelTwo fragment = new FragmentConnectionLevelTwo();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentConnectionLevelTwo() {
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getInt(ARG_LEVEL);
        }

        // User id and token are read once; empty strings are sent if they are missing.
        sharedConfig = new SharedConfig(getActivity()).GetConfig();
        userId = sharedConfig.getString("user_id", "");
        token = sharedConfig.getString("user_token","");

        activity = getActivity();

        // One centered toast reused for the start-date reminder.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_connection_level);

        initView(contentView);
        initListener();
        // Clearing the list with the page reset makes the next visible lazyLoad fetch page 1
        // again.
        page = 1;
        dataConnList = null;

        isPrepared = true;

        return contentView;
    }

    private void initView(View view) {
        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        pre_connection_level_one = (TextView) view.findViewById(R.id.pre_connection_level_one);
        // Reuses the level-one layout but swaps its header text for the level-two label.
        pre_connection_level_one.setText(R.string.txt_connection_level_two);
        txtConnNum = (TextView) view.findViewById(R.id.txt_connection_level_one_num);
        txtReturnNum = (TextView) view.findViewById(R.id.txt_level_one_return_total_num);

        txtBtnBeginTime = (TextView) view.findViewById(R.id.btn_begin_date);
        txtBtnEndTime = (TextView) view.findViewById(R.id.btn_end_date);
    }

    private void initListener() {
        txtBtnBeginTime.setOnClickListener(this);
        txtBtnEndTime.setOnClickListener(this);

        // 加载更多数据
        mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Loads more only when the row count is a multiple of 10. For example, 30 rows
                // moves from page 3 to 4, while 24 rows means the server returned a short page, so
                // loading stops.
                int size = dataConnList.size();
                int last = size % 10;
                if (last == 0) {
                    page = page + 1;
                    initData(page);
                } else {
                    mListView.onLoadComplete();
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
        // Requests only when prepared, visible and still empty; otherwise a repeated visibility
        // change would reload and reset the list.
        if (!isPrepared || !isVisible || dataConnList != null) {
            return;
        } else {
            initData(page);
        }
    }

    /**
     * The argument hides the page field; the reply is handled asynchronously in handler.
     */
    private void initData(int page) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("level", level+""));
        params.add(new BasicNameValuePair("start_time", strBeginTime));
        params.add(new BasicNameValuePair("end_time", strEndTime));
        params.add(new BasicNameValuePair("last", page+""));

        // 联系人列表
        HttpHelper.executePost(handler, 42,"https://www.shop.example/webservice/?action=contact_info", params);

        // The animation starts only when isShow is false, and every reply stops it.
        if (!isShow) {
            animStart();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage can update
     * views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Stops the animation first, so it ends for any message code.
            animStop();
            Status status = (Status) msg.obj;
            switch (msg.what)
            {
                case 42:
                    setConnectionList(status);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Parses the reply and reports the batch size to the list view for load-more tracking.
     */
    private void setConnectionList(Status status) {
        ConnectionLevelTwoListBean connListBean = GsonTools.getPerson(status.getContent(),ConnectionLevelTwoListBean.class);

        mListView.setResultSize(connListBean.getUser_list().size());
        // Later pages add to the shared list and the adapter refreshes in place.
        if (page >= 2) {
            dataConnList.addAll(connListBean.getUser_list());
            adapter.notifyDataSetChanged();
        } else {
            dataConnList = connListBean.getUser_list();
            // Empty totals leave the current text unchanged.
            if (!"".equals(connListBean.getTwo_level_number())) {
                txtConnNum.setText(connListBean.getTwo_level_number());
            }
            if (!"".equals(connListBean.getTwo_sub_returns())) {
                txtReturnNum.setText(connListBean.getTwo_sub_returns());
            }
            // A fresh adapter on page 1 discards rows from a previous range.
            adapter = new ConnectionListTwoAdapter(getActivity(),(ArrayList<ConnectionLevelTwoListBean.User_list>) dataConnList);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_begin_date:
                onCreateDialog(DATE_DIALOG).show();
                break;

            case R.id.btn_end_date:
                // An end date cannot be picked before a start date is set.
                if (strBeginTime == null) {
                    mToast.setText("请选择开始时间");
                    mToast.show();
                } else {
                    onCreateDialog(DATE_DIALOG + 1).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens a picker at the current date; id 0 sets the start date and id 1 sets the end date.
     */
    protected Dialog onCreateDialog(int id) {
        calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                // Months arrive counting from zero, so 1 is added, and one-digit values are
                // zero-padded. Month 11 and day 9 give "12" and "09".
                String mon = String.valueOf((month + 1));
                String day = String.valueOf(dayOfMonth);

                if (mon.length() == 1) {
                    mon = "0" + mon;
                }
                if (day.length() == 1) {
                    day = "0" + day;
                }
                // A start date alone only updates its label and sends no request.
                if (id == DATE_DIALOG) {
                    strBeginTime = year + mon + day;
                    txtBtnBeginTime.setText(strBeginTime);
                } else if (id == DATE_DIALOG + 1) {
                    // The end date resets to page 1 and refetches with the full range.
                    strEndTime = year + mon + day;
                    txtBtnEndTime.setText(strEndTime);
                    page = 1;
                    initData(page);
                }
            }
        }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
