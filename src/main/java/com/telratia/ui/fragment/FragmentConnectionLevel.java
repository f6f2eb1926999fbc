/*
 * Shows a paged list of connections for one level. Each list request is a POST that carries the
 * saved user id and token, the level argument, an optional date range and a page number.
 * onCreateView asks for page 1 at once, and the reply comes back through the handler as message
 * 42. setConnectionList then replaces the list and totals on page 1, or appends to the list on
 * later pages. Scrolling to the end requests the next page, picking an end date restarts at page
 * 1, and tapping a row opens the detail screen for that user.
 */
package com.telratia.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.adapter.ConnectionListAdapter;
import com.telratia.base.LazyFragment;
import com.telratia.beans.ConnectionListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.LevelOneDetailActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 联系人一级好友列表页
 */
public class FragmentConnectionLevel extends LazyFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the level and onCreate reads it back.
     */
    private static final String ARG_LEVEL = "level";// 页面level

    /**
     * Level sent with every request; stays 0 when the fragment has no arguments.
     */
    private int level;

    private LoadMoreListView mListView;

    private TextView txtConnNum;
    private TextView txtReturnNum;

    // 查询开始时间时间
    private TextView txtBtnBeginTime;
    // 查询结束时间时间
    private TextView txtBtnEndTime;

    /**
     * Id of the start-date dialog; DATE_DIALOG + 1 is the end-date dialog, and onDateSet switches
     * on these two values.
     */
    private static final int DATE_DIALOG = 0;
    private Calendar calendar = null;

    /**
     * Dates in yyyyMMdd form set by the pickers and sent as they are; both stay null until chosen.
     */
    private String strBeginTime;
    private String strEndTime = null;

    /**
     * Current page, starting at 1; setConnectionList reads it to choose between append (2 or more)
     * and replace, so it must be updated before initData is called.
     */
    private int page = 1;

    /**
     * Rows backing the adapter; later pages are added to this same list, so the adapter shows them
     * after notifyDataSetChanged.
     */
    private List<ConnectionListBean.User_list> dataConnList;
    private ConnectionListAdapter adapter;

    private String userId;
    private String token;
    private Activity activity;

    private Toast mToast;

    private SharedPreferences sharedConfig;

    /**
     * Puts the level in the arguments bundle, so onCreate reads it again when the framework
     * re-creates the fragment.
     */
    public static FragmentConnectionLevel newInstance(int level) {
        FragmentConnectionLevel fragment = new FragmentConnectionLevel();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentConnectionLevel() {
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            level = getArguments().getInt(ARG_LEVEL);
        }

        // Reads the saved user id and token once; empty strings are sent if they were never
        // stored.
        sharedConfig = new SharedConfig(getActivity()).GetConfig();
        userId = sharedConfig.getString("user_id", "");
        token = sharedConfig.getString("user_token","");

        activity = getActivity();

        // One reusable toast, centered, whose text is replaced before each show.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_connection_level);

        initView(contentView);
        // Starts at page 1 so the first reply replaces the list instead of appending to it.
        page = 1;
        initData(page);
        initListener();

        return contentView;
    }

    private void initView(View view) {
        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);

        txtConnNum = (TextView) view.findViewById(R.id.txt_connection_level_one_num);
        txtReturnNum = (TextView) view.findViewById(R.id.txt_level_one_return_total_num);

        txtBtnBeginTime = (TextView) view.findViewById(R.id.btn_begin_date);
        txtBtnEndTime = (TextView) view.findViewById(R.id.btn_end_date);
    }

    private void initListener() {
        mListView.setOnItemClickListener(this);
        txtBtnBeginTime.setOnClickListener(this);
        txtBtnEndTime.setOnClickListener(this);

        // 加载更多数据
        mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Asks for another page only when the row count is a multiple of 10. For example,
                // 20 rows after page 2 moves to page 3, while 17 rows means the last page came
                // back short, so loading just ends.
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

    }

    /**
     * The parameter hides the page field; callers update the field first and pass it in. The
     * request is asynchronous and its result arrives in handler.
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

        // Starts the loading animation unless isShow is already set; handleMessage stops it for
        // every reply.
        if (!isShow) {
            animStart();
        }
    }

    /**
     * Built when the fragment is constructed, so handleMessage runs on that thread's looper, where
     * the views can be touched.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Stops the animation before dispatching, so it ends even for unknown message codes.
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
     * Parses the reply body into ConnectionListBean and passes the batch size to the list view for
     * its load-more state.
     */
    private void setConnectionList(Status status) {
        ConnectionListBean connListBean = GsonTools.getPerson(status.getContent(), ConnectionListBean.class);

        mListView.setResultSize(connListBean.getUser_list().size());
        // Later pages extend the existing list and refresh the adapter in place.
        if (page >= 2) {
            dataConnList.addAll(connListBean.getUser_list());
            adapter.notifyDataSetChanged();
        } else {
            dataConnList = connListBean.getUser_list();
            // Totals change only when the server sends a non-empty value; otherwise the previous
            // text stays.
            if (!"".equals(connListBean.getOne_level_number())) {
                txtConnNum.setText(connListBean.getOne_level_number());
            }
            if (!"".equals(connListBean.getOne_sub_returns())) {
                txtReturnNum.setText(connListBean.getOne_sub_returns());
            }
            // Page 1 builds a new adapter over the new list, which drops rows from an earlier date
            // range.
            adapter = new ConnectionListAdapter(getActivity(),(ArrayList<ConnectionListBean.User_list>) dataConnList);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Builds a date picker opened at the current date; id decides whether the picked date becomes
     * the start or the end of the range.
     */
    protected Dialog onCreateDialog( int id) {

        calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {

                // DatePicker months count from zero, so 1 is added, and single digits get a
                // leading zero. Month 2 and day 5 become "03" and "05", giving the year followed
                // by "0305".
                String mon = String.valueOf((month + 1));
                String day = String.valueOf(dayOfMonth);

                if (mon.length() == 1) {
                    mon = "0" + mon;
                }
                if (day.length() == 1) {
                    day = "0" + day;
                }
                switch (id) {
                    case DATE_DIALOG:
                        // Choosing only a start date stores it and sends no request.
                        strBeginTime = year + mon + day;
                        txtBtnBeginTime.setText(strBeginTime);
                        break;

                    case DATE_DIALOG + 1:
                        // Choosing the end date resets to page 1 and reloads with both dates.
                        strEndTime = year + mon + day;
                        txtBtnEndTime.setText(strEndTime);
                        page = 1;
                        initData(page);
                        break;
                }
            }
        }, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_begin_date:
                onCreateDialog(DATE_DIALOG).show();
                break;

            case R.id.btn_end_date:
                // The end date can only be picked once a start date exists.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Passes the tapped row's user id as parent_id to the detail screen.
        Intent intent = new Intent(getActivity(), LevelOneDetailActivity.class);
        intent.putExtra("parent_id", dataConnList.get(position).getUser_id());
        startActivity(intent);
    }
}
