/*
 * Lists the user's withdrawal records, either every record or only in-progress ones, as chosen by
 * the boolean "withdrawals_status" extra. Every request, from the first load, the status popup or
 * the date pickers, posts to the same endpoint with message code 79, so every reply goes through
 * the handler into setData. The first accepted reply also supplies the status list that builds the
 * popup once; each accepted reply then flattens its month groups into allDatas and replaces the
 * sticky list's adapter. The chosen status (payType) and dates (strBeginTime, strEndTime) stay in
 * fields, so each new query combines them. Tapping a row opens WithdrawalsRecordDetailActivity for
 * that record's id.
 */
package com.telratia.ui.activity.tixian;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.StickyListViewWithdrawalsAdapter;
import com.telratia.adapter.WithdrawalsDetailTypeListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.WithdrawalsRecordListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersListView;
import com.telratia.utils.LogUtils;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.pinyin.SortByNumWithdrawals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WithdrawalsRecordActivity extends BaseWithTitleActivity
implements AdapterView.OnItemClickListener{

	private Context mContext;
	private TextView txtBtnBeginTime;
	private TextView txtBtnEndTime;
	private ListView typeListView;
	private View mPopupWindowView;
	private ImageView imgArrowType;
	private PopupWindow popupWindow;
	private LinearLayout ll_time_picker_container, withdrawals_dont_show;

	// 粘性ListHeaders
	private StickyListHeadersListView stickyListView;
	private StickyListViewWithdrawalsAdapter adapter;
	private TextView type_name;

	private Calendar calendar = null;

	private String strBeginTime = "";
	private String strEndTime = "";
	/**
	 * Flat list of every record from the latest accepted reply. It backs the adapter, and
	 * onItemClick looks rows up in it by position.
	 */
	private List<WithdrawalsRecordListBean.Account_log.Account_list> allDatas;
	/**
	 * Month groups from the latest reply. Each reply replaces this list rather than adding to it.
	 */
	private List<WithdrawalsRecordListBean.Account_log> listsDatas;
	/**
	 * Stays null until the first reply without time_status arrives; once set, setData no longer
	 * rebuilds the popup.
	 */
	private List<WithdrawalsRecordListBean.Account_status_list> detailTypeDatas;

	private boolean isWithdrawalsing = false;// 用来标记是提现中还是提现记录
	private boolean tabStateArr;
	/**
	 * -1 means no status has been picked from the popup (the in-progress list starts at 4). While
	 * it is -1, the date-range query sends no pay_status.
	 */
	private int payType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_shouzhi_detail);
		mContext = this;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		Intent intent=getIntent();
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		isWithdrawalsing = intent.getExtras().getBoolean("withdrawals_status");
		if (isWithdrawalsing) {
			txtTitle.setText("提现中");
			// Setting 4 here makes later date-range queries keep the in-progress filter, matching
			// the pay_status "4" that initData sends.
			payType = 4;
		}else{
			txtTitle.setText("提现记录");
		}
		
		ll_time_picker_container = (LinearLayout) findViewById(R.id.ll_time_picker_container);

		imgArrowType = (ImageView) findViewById(R.id.iv_arrow_detail_type);

		txtBtnBeginTime = (TextView) findViewById(R.id.txt_btn_balance_begin_date);
		txtBtnEndTime = (TextView) findViewById(R.id.txt_btn_balance_end_date);
		
		withdrawals_dont_show = (LinearLayout) findViewById(R.id.withdrawals_dont_show);
		withdrawals_dont_show.setVisibility(View.GONE);
		type_name = (TextView) findViewById(R.id.type_name);
		type_name.setText("提现状态");

		stickyListView = (StickyListHeadersListView) findViewById(R.id.list_view_sticky);
		ListViewEmptyView.setEmptyHeadersListView(this, stickyListView,getString(R.string.txt_empty_data));
		stickyListView.setDrawingListUnderStickyHeader(true);
		stickyListView.setAreHeadersSticky(true);
		stickyListView.setOnItemClickListener(this);

		allDatas = new ArrayList<WithdrawalsRecordListBean.Account_log.Account_list>();
		listsDatas = new ArrayList<WithdrawalsRecordListBean.Account_log>();
	}

	private void initData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Credentials are read from the inherited sharedConfig, with empty strings when they are
		// missing.
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		if (isWithdrawalsing) {
			params.add(new BasicNameValuePair("pay_status", "4"));
		}

		// Code 79 is the only case the handler acts on, so any request sent with another code
		// would be ignored.
		HttpHelper.executePost(handler,
				79,
				"https://www.withdraw-service.example/webservice/?action=balance_paypal", params);

		// The handler's animStop ends this loading animation.
		animStart();
	}

	private void initListener() {
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The handler cannot tell which request it is answering, so it both dismisses the
			// progress dialog shown by filter queries and stops the animation started by the first
			// load.
			dissMissDialog();
			animStop();
			// msg.obj must be a Status, or this cast throws.
			Status status = (Status) msg.obj;

			switch (msg.what) {
			case 79:

				setData(status);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs only from setData, and only after detailTypeDatas is filled, because the list adapter
	 * inside the popup is built from it.
	 */
	private void initPopupWindow() {
		initPopupWindowView();
		popupWindow = new PopupWindow(mPopupWindowView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 没有这句代码，点击外面，PopupWindow不会消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();

		// Restores the full background alpha that onBalanceDetailTypeClick lowered to 0.7 when it
		// showed the popup.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowUtil.setBgAlpah(WithdrawalsRecordActivity.this, 1f);
			}
		});
	}

	/**
	 * 初始化popupWindow
	 */
	private void initPopupWindowView() {

		mPopupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_shouzhi_detail_type, null);

		typeListView = (ListView) mPopupWindowView
				.findViewById(R.id.list_view_detail_type);

		// The cast only works if the parsed status list is an ArrayList.
		typeListView.setAdapter(new WithdrawalsDetailTypeListAdapter(this,
				(ArrayList<WithdrawalsRecordListBean.Account_status_list>) detailTypeDatas));

		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The status id is parsed as an int, so a non-numeric id throws
				// NumberFormatException. The value stays in payType, and later date queries reuse
				// it.
				payType = Integer.valueOf(detailTypeDatas.get(position)
						.getAccount_status_id());

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("user_id", sharedConfig
						.getString("user_id", "")));
				params.add(new BasicNameValuePair("token", sharedConfig
						.getString("user_token", "")));
				params.add(new BasicNameValuePair("pay_status", payType + ""));

				// Dates go with the query only when both are set. If a begin date was picked and
				// the end picker was cancelled, this sends a status-only query.
				if (!"".equals(strBeginTime) && !"".equals(strEndTime)) {
					params.add(new BasicNameValuePair("start_time",
							strBeginTime));
					params.add(new BasicNameValuePair("end_time", strEndTime));
				}

				HttpHelper
						.executePost(
								handler,
								79,
								"https://www.withdraw-service.example/webservice/?action=balance_paypal",
								params);

				showProgressDialog();

				popupWindow.dismiss();
			}
		});

	}

	/**
	 * A non-null time_status means the server refused the date range. The list is then left as it
	 * was, and only a toast is shown.
	 */
	private void setData(Status status) {

		WithdrawalsRecordListBean bean = GsonTools.getPerson(
				status.getContent(), WithdrawalsRecordListBean.class);
		if (bean.getTime_status() == null) {
			if (detailTypeDatas == null) {
				detailTypeDatas = bean.getAccount_status_list();
				initPopupWindow();
			}

			resetListData(bean);
		} else {
			mToast.setText("只能查询三个月内的记录");
			mToast.show();
		}
	}

	/**
	 * 重新构造listView 的数据源
	 * 
	 * @param bean
	 */
	private void resetListData(WithdrawalsRecordListBean bean) {
		// 读取JSON数组数据
		allDatas.clear();
		// allDatas is cleared before this so that records from an earlier query do not pile up
		// with the new ones.
		listsDatas = bean.getAccount_log();

		// 读取JSON对象数据
		for (int i = 0; i < listsDatas.size(); i++) {

			setListData(i);

		}

		// A new adapter is set on each reply instead of refreshing the old one. The sorted order
		// of allDatas is the order row positions refer to.
		adapter = new StickyListViewWithdrawalsAdapter(this,(ArrayList<WithdrawalsRecordListBean.Account_log.Account_list>) allDatas);
		stickyListView.setAdapter(adapter);
	}

	private void setListData(int i) {

		WithdrawalsRecordListBean.Account_log data = listsDatas.get(i);

		String monName = data.getMonth_name();

		for (int j = 0; j < data.getAccount_list().size(); j++) {
			WithdrawalsRecordListBean.Account_log.Account_list account_list = data
					.getAccount_list().get(j);
			// Each record gets its month's name, so the flat list still carries its month
			// grouping.
			account_list.setMonName(monName);
			account_list.setId(data.getAccount_list().get(j).getId());
			account_list.setAmount(data.getAccount_list().get(j).getAmount());
			account_list.setAdd_time(data.getAccount_list().get(j)
					.getAdd_time());
			account_list.setStatus(data.getAccount_list().get(j).getStatus());
			allDatas.add(account_list);
		}

		// Sorts everything gathered so far each time a month is added. The final order is the one
		// left after the last month.
		Collections.sort(allDatas, new SortByNumWithdrawals());

	}

	/**
	 * 类型选择按钮点击
	 */
	public void onBalanceDetailTypeClick(View view) {
		// 数据未返回前弹窗尚未创建
		if (popupWindow == null) {
			return;
		}
		// Toggles the popup. When it opens, it drops below the time picker container and the
		// background dims to 0.7.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(ll_time_picker_container);
			WindowUtil.setBgAlpah(this, 0.7f);
		} else {
			popupWindow.dismiss();
		}
	}

	/**
	 * 开始日期点击
	 */
	public void onBalanceBeginDateClick(View view) {
		// Dialog id 0 picks the begin date and id 1 picks the end date. onCreateDialog's listener
		// branches on this id.
		showDialog(0);
	}

	/**
	 * 结束日期
	 */
	public void onBalanceEndDateClick(View view) {
		// The end date needs a begin date first, because the query needs both.
		if ("".equals(strBeginTime)) {
			mToast.setText("请选择开始时间");
			mToast.show();
		} else {
			showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		// showDialog creates each id's dialog only once. The listener below is therefore reused each
		// time that dialog reopens.
		calendar = Calendar.getInstance();

		return new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year,
							int month, int dayOfMonth) {
						// DatePicker months are zero-based, so 1 is added. Both parts are
						// zero-padded, so month index 2 and day 5 become "03" and "05", giving the
						// year followed by "0305".
						String mon = String.valueOf(month + 1);
						String day = String.valueOf(dayOfMonth);
						if (mon.length() == 1) {
							mon = "0" + mon;
						}
						if (day.length() == 1) {
							day = "0" + day;
						}

						if (id == 0) {
							strBeginTime = year + mon + day;
							txtBtnBeginTime.setText(strBeginTime);
							// Choosing a begin date opens the end picker right away. Only the end
							// date sends the request.
							showDialog(1);
						} else if (id == 1) {
								strEndTime = year + mon + day;
								txtBtnEndTime.setText(strEndTime);

								List<NameValuePair> params = new ArrayList<NameValuePair>();

								params.add(new BasicNameValuePair("user_id",
										sharedConfig.getString("user_id", "")));
								params.add(new BasicNameValuePair("token",
										sharedConfig.getString("user_token",
												"")));

								// While payType is -1, no status was chosen, so the query filters
								// only by date.
								if (payType != -1) {
									params.add(new BasicNameValuePair(
											"pay_status", payType + ""));
								}

								params.add(new BasicNameValuePair("start_time",
										strBeginTime));
								params.add(new BasicNameValuePair("end_time",
										strEndTime));

								HttpHelper
										.executePost(
												handler,
												79,
												"https://www.withdraw-service.example/webservice/?action=balance_paypal",
												params);
								
								LogUtils.e("请求提现记录数据", "提现记录数据");

								showProgressDialog();
						}

					}
				}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// Drops queued replies, so setData does not run against a destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		Intent intent = new Intent(this,
				WithdrawalsRecordDetailActivity.class);
		// position indexes allDatas. Passing false makes the detail screen call the account_detail
		// action instead of user_account_detail.
		intent.putExtra("withdrawals_detail_id",
				allDatas.get(position).getId());
		intent.putExtra("is_user_detail", false);
		startActivity(intent);

	}
}
