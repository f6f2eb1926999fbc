/*
 * Shows the user's account change log for a period as a sticky-header list grouped by month, with
 * income and spending totals above it. onCreate sends a first POST carrying only user id and
 * token. Every request here uses code 52, and the handler passes each reply to setData, which
 * parses it, updates the totals, builds the type-filter popup once and rebuilds the list. Filter
 * state lives in changeType, strBeginTime and strEndTime, and choosing a type or an end date sends
 * the request again with whichever filters are set. Tapping a row opens a detail screen chosen by
 * the entry's change type.
 */
package com.telratia.ui.activity.balance;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.DetailTypeListAdapter;
import com.telratia.adapter.StickyListViewAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.BalanceRecordListBean;
import com.telratia.beans.BalanceRecordListBean.Account_log;
import com.telratia.beans.BalanceRecordListBean.Account_log.Account_list;
import com.telratia.beans.BalanceRecordListBean.Change_typearr;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.tixian.WithdrawalsRecordDetailActivity;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersListView;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.pinyin.SortByNum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class BalanceDetailActivity extends BaseWithTitleActivity implements
		OnItemClickListener {
	/**
	 * Anchor that the type popup drops down beneath in onBalanceDetailTypeClick.
	 */
	private LinearLayout ll_time_picker_container;
	private ImageView imgArrowType;
	private TextView txtBtnBeginTime;
	private TextView txtBtnEndTime;
	private TextView income_total;
	private TextView pay_out_total;
	private Context mContext;
	private PopupWindow popupWindow;
	private View mPopupWindowView;
	private ListView typeListView;
	private StickyListHeadersListView stickyListView;

	/**
	 * Filter types taken from the first accepted reply; it stays null until then, and setData uses
	 * that null to build the popup exactly once.
	 */
	private List<Change_typearr> detailTypeDatas;
	/**
	 * Flat list of every entry across all months, each stamped with its month name; onItemClick
	 * indexes it by the clicked position.
	 */
	private List<Account_log.Account_list> allDatas;
	/**
	 * Per-month groups from the latest reply; resetListData replaces this with the reply's own
	 * list.
	 */
	private List<Account_log> listsDatas;
	private StickyListViewAdapter adapter;
	private Calendar calendar = null;

	private boolean tabStateArr;
	/**
	 * Dates as year, two-digit month and two-digit day strings built in onDateSet; an empty string
	 * means no date has been chosen yet.
	 */
	private String strBeginTime = "";
	private String strEndTime = "";
	/**
	 * -1 means no type chosen, so the date request leaves out change_type.
	 */
	private int changeType = -1;

	/**
	 * Created with the activity, so replies are handled on the UI thread. Every reply, whatever
	 * its code, first hides both loading indicators, and only code 52 reaches setData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both are stopped because the first load shows an animation while later requests show
			// a progress dialog.
			dissMissDialog();
			animStop();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 52:
				setData(status);
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_shouzhi_detail);
		mContext = this;
		initView();

		// Runs after initView because the reply path writes into the views and lists that initView
		// creates.
		initData();

		initListener();
	}

	private void initView() {
		txtTitle.setText(R.string.title_balance_detail);
		ll_time_picker_container = (LinearLayout) findViewById(R.id.ll_time_picker_container);
		imgArrowType = (ImageView) findViewById(R.id.iv_arrow_detail_type);
		txtBtnBeginTime = (TextView) findViewById(R.id.txt_btn_balance_begin_date);
		txtBtnEndTime = (TextView) findViewById(R.id.txt_btn_balance_end_date);
		income_total = (TextView) findViewById(R.id.income_total);
		pay_out_total = (TextView) findViewById(R.id.pay_out_total);

		stickyListView = (StickyListHeadersListView) findViewById(R.id.list_view_sticky);
		stickyListView.setDrawingListUnderStickyHeader(true);
		stickyListView.setAreHeadersSticky(true);
		stickyListView.setOnItemClickListener(this);

		// Created before any request so resetListData can call size() on the first reply.
		allDatas = new ArrayList<Account_list>();
		listsDatas = new ArrayList<Account_log>();
	}

	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		HttpHelper.executePost(handler, 52, "https://www.shop-api.example/webservice/?action=user_account",
				params);
		// Paired with animStop in the handler; later requests use showProgressDialog instead.
		animStart();
	}

	private void initListener() {

	}

	private void initPopupWindow() {
		initPopupWindowView();

		// Full width and content height. Focusable, outside-touchable and a background drawable
		// let a tap outside close it, and the dismiss listener restores the dimmed window to full
		// alpha.
		popupWindow = new PopupWindow(mPopupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.update();

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowUtil.setBgAlpah(BalanceDetailActivity.this, 1f);
			}
		});
	}

	private void initPopupWindowView() {
		mPopupWindowView = LayoutInflater.from(mContext).inflate(
				R.layout.popup_shouzhi_detail_type, null);
		typeListView = (ListView) mPopupWindowView
				.findViewById(R.id.list_view_detail_type);

		// The adapter is bound to the type list captured from the first accepted reply, and later
		// replies never replace it.
		typeListView.setAdapter(new DetailTypeListAdapter(this,
				(ArrayList<Change_typearr>) detailTypeDatas));

		typeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen type is kept so a later end-date pick reuses it. A date range goes
				// with this request only when both dates are non-empty, so choosing a begin date
				// alone sends the type by itself.
				changeType = Integer
						.valueOf(detailTypeDatas.get(position).getChange_type_id());

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", sharedConfig
						.getString("user_id", "")));
				params.add(new BasicNameValuePair("token", sharedConfig
						.getString("user_token", "")));
				params.add(new BasicNameValuePair("change_type", changeType
						+ ""));
				if (!"".equals(strBeginTime) && !"".equals(strEndTime)) {
					params.add(new BasicNameValuePair("start_time",
							strBeginTime));
					params.add(new BasicNameValuePair("end_time", strEndTime));
				}
				HttpHelper.executePost(handler, 52,
						"https://www.shop-api.example/webservice/?action=user_account", params);
				showProgressDialog();

				// Dismissing triggers the listener that undims the background.
				popupWindow.dismiss();
			}
		});
	}

	private void setData(Status status) {
		BalanceRecordListBean bean = GsonTools.getPerson(status.getContent(),
				BalanceRecordListBean.class);
		// The totals are set before time_status is checked, so they change even when the range is
		// rejected.
		income_total.setText(bean.getIncome_count());
		pay_out_total.setText(bean.getSpending_count());

		// A non-null time_status means the range was refused: the list and popup stay as they
		// were, and a toast says only records within three months can be queried.
		if (bean.getTime_status() == null) {
			// The popup is built only from the first accepted reply; type lists in later replies
			// are ignored.
			if (detailTypeDatas == null) {
				detailTypeDatas = bean.getChange_typearr();
				initPopupWindow();
			}

			resetListData(bean);

		} else {
			mToast.setText("只能查询三个月内的记录");
			mToast.show();
		}
	}

	private void resetListData(BalanceRecordListBean bean) {
		// Both lists are emptied before refilling, and listsDatas is then replaced by the reply's
		// month groups.
		if (listsDatas.size() > 0) {
			listsDatas.clear();
		}

		if (allDatas.size() > 0) {
			allDatas.clear();
		}

		listsDatas = bean.getAccount_log();
		for (int i = 0; i < listsDatas.size(); i++) {
			setListData(i);
		}

		// A new adapter is created on every reload over the rebuilt allDatas.
		adapter = new StickyListViewAdapter(this,
				(ArrayList<Account_list>) allDatas);
		stickyListView.setAdapter(adapter);

	}

	/**
	 * Flattens month i into allDatas, stamping each entry with its month name so the sticky
	 * adapter can group rows under headers. After each month the whole list is re-sorted with
	 * SortByNum.
	 */
	private void setListData(int i) {
		Account_log data = listsDatas.get(i);
		String monName = data.getMonth_name();
		for (int j = 0; j < data.getAccount_list().size(); j++) {
			Account_list account_list = data.getAccount_list().get(j);
			account_list.setMonName(monName);
			account_list.setLog_id(data.getAccount_list().get(j).getLog_id());
			account_list
					.setUser_money(data.getAccount_list().get(j).getUser_money());
			account_list.setChange_time(data.getAccount_list().get(j)
					.getChange_time());
			account_list.setChange_type_name(data.getAccount_list().get(j)
					.getChange_type_name());
			allDatas.add(account_list);
		}

		Collections.sort(allDatas, new SortByNum());
	}

	/**
	 * Toggles the popup below the time picker row and dims the window to 0.7 while it is shown.
	 */
	public void onBalanceDetailTypeClick(View view) {
		// 数据未返回前弹窗尚未创建
		if (popupWindow == null) {
			return;
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(ll_time_picker_container);
			WindowUtil.setBgAlpah(this, 0.7f);
		} else {
			popupWindow.dismiss();
		}
	}

	public void onBalanceBeginDateClick(View view) {
		// Dialog id 0 picks the begin date and id 1 the end date. The end picker is refused until
		// a begin date exists.
		showDialog(0);
	}

	public void onBalanceEndDateClick(View view) {
		if ("".equals(strBeginTime)) {
			mToast.setText("请选择开始时间");
			mToast.show();
		} else {
			showDialog(1);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		calendar = Calendar.getInstance();

		return new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						// The month index from the picker starts at zero. Month and day are padded
						// to two digits, so month index 2 and day 7 become "03" and "07".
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
							// Picking a begin date goes straight on to the end picker.
							showDialog(1);
						} else if (id == 1) {
								// Picking the end date sends the request with both dates, plus the
								// type only if one was chosen.
								strEndTime = year + mon + day;
								txtBtnEndTime.setText(strEndTime);

								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("user_id",
										sharedConfig.getString("user_id", "")));
								params.add(new BasicNameValuePair("token",
										sharedConfig.getString("user_token", "")));

								if (changeType != -1) {
									params.add(new BasicNameValuePair(
											"change_type", changeType + ""));
								}
								params.add(new BasicNameValuePair("start_time",
										strBeginTime));
								params.add(new BasicNameValuePair("end_time",
										strEndTime));

								HttpHelper
										.executePost(
												handler,
												52,
												"https://www.shop-api.example/webservice/?action=user_account",
												params);
								showProgressDialog();
						}
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Routes by the entry's change_type string: "3" opens detail_type "1", "1" opens "2", "5" and
	 * "8" open "8", "2" opens the withdrawal record detail with is_user_detail set, and anything
	 * else opens "0". Every route passes the entry's log id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String strType = allDatas.get(position).getChange_type();
		if ("3".equals(strType)) {
			Intent intent = new Intent(this, OrderDetailInfoActivity.class);
			intent.putExtra("detail_type", "1");
			intent.putExtra("detail_id", allDatas.get(position).getLog_id());
			startActivity(intent);
		} else if ("1".equals(strType)) {
			Intent intent = new Intent(this, OrderDetailInfoActivity.class);
			intent.putExtra("detail_type", "2");
			intent.putExtra("detail_id", allDatas.get(position).getLog_id());
			startActivity(intent);
		} else if ("5".equals(strType) || "8".equals(strType)) {
			Intent intent = new Intent(this, OrderDetailInfoActivity.class);
			intent.putExtra("detail_type", "8");
			intent.putExtra("detail_id", allDatas.get(position).getLog_id());
			startActivity(intent);
		} else if ("2".equals(strType)) {
			Intent intent = new Intent(this, WithdrawalsRecordDetailActivity.class);
			intent.putExtra("withdrawals_detail_id", allDatas.get(position).getLog_id());
			intent.putExtra("is_user_detail", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, OrderDetailInfoActivity.class);
			intent.putExtra("detail_type", "0");
			intent.putExtra("detail_id", allDatas.get(position).getLog_id());
			startActivity(intent);
		}
	}
}
