/*
 * Shows a paged list of first-level connections under the parent id taken from the launching
 * intent, optionally filtered by a begin and end date. initData posts a request with request code
 * 42, and the handler receives the reply on the main thread and passes it to setConnectionList. On
 * page 1 that method rebuilds the adapter; on later pages it appends rows. Scrolling to the end
 * advances page through the load listener, and choosing an end date resets page to 1 and reloads.
 * The page field, the row list and the adapter are shared across these callbacks.
 */
package com.telratia.ui.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.ConnectionListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ConnectionListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 一级详细页面
 */
public class LevelOneDetailActivity extends BaseWithTitleActivity {
	private LoadMoreListView mListView;
	private TextView txtConnNum;
	private TextView txtReturnNum;
	private TextView txtBtnBeginTime;
	private TextView txtBtnEndTime;

	/**
	 * Dates are kept as year, month and day digits run together. Both stay null until picked, so
	 * the first request carries null for start_time and end_time.
	 */
	private String strBeginTime;
	private Calendar calendar = null;
	private String strEndTime = null;

	private Context mContext;
	private String parentId; // 上级id

	private ConnectionListAdapter adapter;
	private List<ConnectionListBean.User_list> dataConnList;
	private static final int DATE_DIALOG = 0;

	/**
	 * The page number starts at 1 and is sent as the "last" parameter. setConnectionList reads it
	 * to decide between replacing and appending rows.
	 */
	private int page = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This runs for every message, so the progress dialog, the loading animation and the
			// load-more footer are cleared even when the reply is not code 42.
			dissMissDialog();
			animStop();
			mListView.onLoadComplete();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 42: {
				setConnectionList(status);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.fragment_connection_level);
		mContext = this;
		initView();
		initData(page);
		initListener();
	}

	private void initListener() {
		mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// A full last page is taken to mean more rows may follow. For example, 20 rows
				// after two pages gives 0, so page 3 is requested; 23 rows gives 3, and loading
				// stops.
				int showNum = dataConnList.size() % 10;
				if (showNum == 0) {
					page++;
					initData(page);
				} else {
					mListView.onLoadComplete();
				}
			}
		});
	}

	private void initView() {
		txtTitle.setText(getString(R.string.txt_tab_level_one) + getString(R.string.txt_tab_level_one_detail));
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		txtConnNum = (TextView) findViewById(R.id.txt_connection_level_one_num);
		txtReturnNum = (TextView) findViewById(R.id.txt_level_one_return_total_num);
		txtBtnBeginTime = (TextView) findViewById(R.id.btn_begin_date);
		txtBtnEndTime = (TextView) findViewById(R.id.btn_end_date);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() is used directly, so the starting intent must carry a parent_id extra.
		parentId = bundle.getString("parent_id");
		dataConnList = new ArrayList<ConnectionListBean.User_list>();

	}

	private void initData(int page) {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		params.add(new BasicNameValuePair("level", "1"));
		params.add(new BasicNameValuePair("parent_id", parentId));
		params.add(new BasicNameValuePair("start_time", strBeginTime));
		params.add(new BasicNameValuePair("end_time", strEndTime));
		params.add(new BasicNameValuePair("last", page + ""));
		HttpHelper.executePost(handler, 42, "https://www.partner-portal.example/webservice/?action=contact_info",
				params);
		if (!isShow) {
			animStart();
		}
	}

	private void setConnectionList(Status s) {
		ConnectionListBean bean = GsonTools.getPerson(s.getContent(), ConnectionListBean.class);
		mListView.setResultSize(bean.getUser_list().size());
		// Page 1 (the first load or a new date range) replaces the list and the header totals and
		// builds a fresh adapter. Later pages append into the list that the current adapter
		// already holds.
		if (page >= 2) {
			dataConnList.addAll(bean.getUser_list());
			adapter.notifyDataSetChanged();
		} else {
			dataConnList = bean.getUser_list();
			// An empty total leaves whatever text the view already shows.
			if (!"".equals(bean.getOne_level_number())) {
				txtConnNum.setText(bean.getOne_level_number());
			}
			if (!"".equals(bean.getOne_sub_returns())) {
				txtReturnNum.setText(bean.getOne_sub_returns());
			}
			adapter = new ConnectionListAdapter(mContext, (ArrayList<ConnectionListBean.User_list>) dataConnList, false);
			mListView.setAdapter(adapter);
		}
		// 空数据提示
		ListViewEmptyView.setEmptyView(this, mListView, getString(R.string.txt_empty_data));

	}

	public void onBeginDateClick(View v) {
		showDialog(DATE_DIALOG);
	}

	public void onEndDateClick(View v) {
		if (strBeginTime == null) {
			mToast.setText("请选择开始时间");
			mToast.show();
		} else {
			showDialog(DATE_DIALOG + 1);
		}
	}

	/**
	 * 日历
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// The Activity calls this only the first time each id is shown. The picker's starting date
		// is therefore today as of that moment, and later opens reuse the same dialog.
		calendar = Calendar.getInstance();
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// DatePicker months are 0-based, so month index 2 and day 5 become "03" and "05",
				// and the result is the year followed by 0305.
				String mon = String.valueOf((month + 1));
				String day = String.valueOf(dayOfMonth);
				if (mon.length() == 1) {
					mon = "0" + mon;
				}
				if (day.length() == 1) {
					day = "0" + day;
				}
				if (id == DATE_DIALOG) {
					strBeginTime = year + mon + day;
					txtBtnBeginTime.setText(strBeginTime);
					// Picking a begin date immediately opens the end picker; only the end date
					// triggers a reload.
					showDialog(DATE_DIALOG + 1);
				} else if (id == DATE_DIALOG + 1) {
					strEndTime = year + mon + day;
					txtBtnEndTime.setText(strEndTime);
					// Resetting the page makes setConnectionList replace the rows rather than
					// append to them.
					page = 1;
					initData(page);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

}
