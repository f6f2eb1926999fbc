/*
 * Lists the user's received red envelopes page by page, optionally filtered by year, and lets the
 * user give one to a chosen person or share it for anyone. Requests go through HttpHelper with
 * code 64 for the list and 65 for a give. The handler that answers them is also passed to
 * RedRecordAdapter and receives MSG_SHOW_POPUP, which carries a row's order id, envelope id and
 * position. The popup chooses the mode, onBtnSendClick posts the give, and a successful reply
 * updates the cached row in place and raises change flags. page, selectYear and listDatas are
 * shared by first load, load-more, reload and the year picker.
 */
package com.telratia.ui.activity.red_package;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.RedRecordAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.red_packets.RedPacketsReceiveList;
import com.telratia.beans.red_packets.RedPacketsSendResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.search.SearchPeopleActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.BaseTools;
import com.telratia.utils.SaveToken;
import com.telratia.utils.WindowUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RedEnvelopeTransActivity extends BaseWithTitleActivity {

	private Context mContext;
	
	private TextView txtAmountNum;
	private TextView txtPieceNum;
	private TextView txt_red_envelope_year;
	/**
	 * These three keys are read from the MSG_SHOW_POPUP bundle to learn which row the popup acts
	 * on.
	 */
	public static final String BUNDLE_KEY = "order_id";
	public static final String BUNDLE_KEY_ID = "id";
	public static final String BUNDLE_KEY_POSITION = "index";
	
	private LinearLayout ll_send_one_people;
	private LinearLayout ll_all_rob;
	private List<RadioButton> radioBtnWay;
	/**
	 * true gives to the single user picked through SearchPeopleActivity; false shares the envelope
	 * for anyone. OnRadioBtnClickListener switches it, and onBtnSendClick and sendRedPacketsResult
	 * both branch on it.
	 */
	private boolean isSendPeople = true;
	private String rUserId;
	private String rUserName;

	private TextView txtSendWho;
	private LoadMoreListView mListView;
	private RedRecordAdapter adapter;
	private List<RedPacketsReceiveList.Datas> listDatas;
	
	private RelativeLayout rlNoData;
	
	public static final int MSG_SHOW_POPUP = 148;
	private View mPopView;
	private PopupWindow mPopWindow;
	private String orderId;
	private String redId;
	public static final int REQUEST_CODE = 123;
	/**
	 * Position in listDatas of the row whose popup was opened; sendRedPacketsResult updates that
	 * row after a successful give.
	 */
	private int index;
	/**
	 * One-based page number: 1 replaces the list and builds a new adapter, while 2 or more appends
	 * to the existing list.
	 */
	private int page;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			animStop();
			// The cast runs for every message, but status is used only by cases 64 and 65.
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 64:
				setListData(status);
				break;
			case MSG_SHOW_POPUP:
				orderId = msg.getData().getString(BUNDLE_KEY);	
				redId = msg.getData().getString(BUNDLE_KEY_ID);
				index = msg.getData().getInt(BUNDLE_KEY_POSITION);
				mPopWindow.showAtLocation(mListView, Gravity.CENTER, 0, 0);
				// The window is dimmed to 0.7 while the popup is open; the dismiss listener set in
				// initPopupWindow restores it to 1.0.
				WindowUtil.setBgAlpah(RedEnvelopeTransActivity.this,0.7f);
				break;
			case 65:
				sendRedPacketsResult(status);
				break;
			// Shows the no-data view; onReLoadDataClick hides it again and fetches page 1.
			case 404:
				rlNoData.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_red_envelope_get_record);
		mContext = this;
		page = 1;
		initView();
		// An empty year means no select_year parameter is sent, so the first load is unfiltered.
		initData(page,"");
		setListener();
	}


	/**
	 * 初始化
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_red_envelope);
		txtAmountNum = (TextView) findViewById(R.id.txt_red_envelope_num);
		txtPieceNum = (TextView) findViewById(R.id.txt_get_red_envelope);
		txt_red_envelope_year = (TextView) findViewById(R.id.txt_red_envelope_year);
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data_view);

		initPopupWindow();
	}
	
	private void initData(int pageNum,String year) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig
				.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig
				.getString("user_token", "")));
		params.add(new BasicNameValuePair("page", "" + pageNum));
		// select_year is added only for a non-empty year, which the date picker sets as a
		// four-digit string such as "2023".
		if (!"".equals(year)) {
			params.add(new BasicNameValuePair("select_year", year));
		}
		HttpHelper.executePost(handler,
				64,
				"https://www.app-host.example/webservice/?action=redbag_receive_list", params);
		if (!isShow) {
			animStart();
		}

	}

	private void setListener() {
		mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// More rows are requested only when the loaded count is a whole multiple of 10.
				// For example, 20 rows give remainder 0 and fetch the next page, while 23 rows
				// give 3 and end loading.
				int countSize = listDatas.size();
				//可以请求加载
				int addNum = countSize % 10;
				if (addNum == 0) {
					page++;
					// The next page reuses selectYear, so load-more keeps the chosen year filter.
					initData(page,selectYear);
				} else {
					mListView.onLoadComplete();
				}
			}
		});
	}

	private void initPopupWindow() {
		initPopView();
		// The popup is focusable and outside-touchable and has a background drawable set, so a tap
		// outside closes it and fires the dismiss listener.
		mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.update();
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowUtil.setBgAlpah(RedEnvelopeTransActivity.this,1.0f);
			}
		});
	}


	private void initPopView() {
		// The popup layout is inflated with no parent; its two radio rows and two mode panels are
		// kept in fields for the click listener.
		mPopView = LayoutInflater.from(mContext).inflate(R.layout.popup_send_red_packets, null);
		ll_send_one_people = (LinearLayout) mPopView.findViewById(R.id.ll_send_one_people);
		ll_all_rob = (LinearLayout) mPopView.findViewById(R.id.ll_all_rob);
		TextView txtA = (TextView) mPopView.findViewById(R.id.txt_radio_a);
		TextView txtB = (TextView) mPopView.findViewById(R.id.txt_radio_b);
		txtA.setText(R.string.txt_send_one_people);
		txtB.setText(R.string.txt_send_to_anybody);
		txtSendWho = (TextView) mPopView.findViewById(R.id.txt_send_who);
		radioBtnWay = new ArrayList<RadioButton>();
		radioBtnWay.add((RadioButton) mPopView.findViewById(R.id.checkbox_a));
		radioBtnWay.add((RadioButton) mPopView.findViewById(R.id.checkbox_b));
		// Each button gets a listener holding its own position, 0 for give-to-one and 1 for
		// share-to-all.
		for (int i = 0; i < radioBtnWay.size(); i++) {
			radioBtnWay.get(i).setOnClickListener(new OnRadioBtnClickListener(i));
		}
	}

	private void setListData(Status status) {
		RedPacketsReceiveList bean = GsonTools.getPerson(status.getContent(), RedPacketsReceiveList.class);
		// The returned row count is handed to the list before the rows are merged.
		mListView.setResultSize(bean.getDatas().size());
		// For page 2 and beyond, rows are appended to the existing list and adapter. Page 1
		// refreshes the header totals and replaces both, so the totals change only on a first-page
		// load.
		if ( page >= 2) {
			//下拉加载
			listDatas.addAll(bean.getDatas());
			adapter.notifyDataSetChanged();
		}else {
			RedPacketsReceiveList.Head head = bean.getHead();
			txtAmountNum.setText(head.getAll_money());
			txtPieceNum.setText("收到红包："+head.getCount());
			 listDatas = bean.getDatas();
			adapter = new RedRecordAdapter(this, (ArrayList<RedPacketsReceiveList.Datas>) listDatas,handler);
			mListView.setAdapter(adapter);
		}

	}
	
	/**
	 * Each of the three reply fields is checked on its own when non-null, so one reply can reach
	 * more than one toast branch.
	 */
	private void sendRedPacketsResult(Status status) {
		RedPacketsSendResult result = GsonTools.getPerson(status.getContent(), RedPacketsSendResult.class);
		String give_status = result.getGivebag_status();
		String order_status = result.getOrder_status();
		String error_code = result.getErrorcode();
		// "1" means the give succeeded and "-1" means it failed; any other value shows nothing
		// from this block.
		if (give_status != null) {
			if ("1".equals(give_status)) {
				mToast.setText("转赠成功");
				mToast.show();
				// These flags tell other screens to refresh. RedEnvelopeActivity.onResume checks
				// the red-packet flag and clears it with doSaveRedPacketsMoneyChange.
				SaveToken.doSaveRedPacketsMoneyChange(sharedConfig, true);
				SaveToken.doSaveMoneyChange(sharedConfig, true);
				SaveToken.doSaveUserInfoChange(sharedConfig, true);
				mPopWindow.dismiss();
				// index is the row saved when the popup opened. The row is marked unusable and
				// given (one person) or shared (anyone) in place, so no reload is needed.
				RedPacketsReceiveList.Datas datas = listDatas.get(this.index);
				datas.setCan_used("0");
				if (isSendPeople) {
					datas.setIs_gived("1");
				} else {
					listDatas.get(this.index).setIs_shared("1");
				}
				adapter.notifyDataSetChanged();
			}else if ("-1".equals(give_status)) {
				mToast.setText("转赠失败");
				mToast.show();
			}
		}
		// An order_status of "-1" means the order does not exist; any other non-null value shows
		// the general failure toast.
		if (order_status != null) {
			if ("-1".equals(order_status)) { //-1 订单不存在
				mToast.setText("订单不存在");
				mToast.show();
			}else {
				mToast.setText("转赠失败");
				mToast.show();
			}
		}
		// Codes 104 to 108 each map to their own toast; any other code shows nothing.
		if (error_code != null) {
			if ("104".equals(error_code)) {
				mToast.setText("不能转赠过期的红包");
				mToast.show();
			}else if ("105".equals(error_code)) {
				mToast.setText("您没转赠该红包的权限");
				mToast.show();
			}else if ("106".equals(error_code)) {
				mToast.setText("用户没通过实名验证");
				mToast.show();
			}else if ("107".equals(error_code)) {
				mToast.setText("不能转赠活动红包");
				mToast.show();
			}else if ("108".equals(error_code)) {
				mToast.setText("红包已分享，不能再分享");
				mToast.show();
			}
		}
	 }

	/**
	 * The reload starts again at page 1 but keeps the current selectYear filter.
	 */
	public void onReLoadDataClick(View view){
		rlNoData.setVisibility(View.GONE);
		page = 1;
		initData(page,selectYear);
	}
	
	/**
	 * 按人转赠
	 * @param view
	 */
	public void onSearchPeopleClick(View view) {
		Intent intent = new Intent(this,SearchPeopleActivity.class);
		// The chosen user comes back through onActivityResult under REQUEST_CODE.
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * 全民抢红包
	 * @param view
	 */
	public void onRobRegion(View view) {
		Intent intent = new Intent(this,RedPacketsMapActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 选年份
	 * @param view
	 */
	public void onYearClick(View view) {
		// onCreateDialog ignores the id and always builds a date picker. Managed dialogs are
		// created once and then reused, so its starting date is taken the first time it is shown.
		showDialog(0);
	}
	
	/**
	 * 红包帮助中心
	 * @param view
	 */
	public void onHelpCenterClick(View view) {
		BaseTools.intentWebViewActivity(this, mContext.getString(R.string.txt_help), "http://www.app-host.example/wap/help.php?is_app=1");
	}
	
	public void onBtnSendClick(View view) {
		// Give mode requires a chosen recipient and sends is_shared 0 with r_user_id. Share mode
		// sends is_shared 1 and no recipient.
		if (isSendPeople) {
			// rUserName stays null until onActivityResult receives a choice from
			// SearchPeopleActivity.
			if (rUserName == null) {
				mToast.setText(R.string.toast_choose_send_people);
				mToast.show();
			}else {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user_id", sharedConfig
						.getString("user_id", "")));
				params.add(new BasicNameValuePair("token", sharedConfig
						.getString("user_token", "")));
				params.add(new BasicNameValuePair("is_shared", "0"));
				params.add(new BasicNameValuePair("order_id", orderId));
				params.add(new BasicNameValuePair("id", redId));
				params.add(new BasicNameValuePair("r_user_id", rUserId));
				HttpHelper.executePost(handler,
						65,
						"https://www.app-host.example/webservice/?action=redbag_give", params);
				showProgressDialog();
			}
		}else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", sharedConfig
					.getString("user_id", "")));
			params.add(new BasicNameValuePair("token", sharedConfig
					.getString("user_token", "")));
			params.add(new BasicNameValuePair("is_shared", "1"));
			params.add(new BasicNameValuePair("id", redId));
			params.add(new BasicNameValuePair("order_id", orderId));
			HttpHelper.executePost(handler,
					65,
					"https://www.app-host.example/webservice/?action=redbag_give", params);
			showProgressDialog();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results and results with no data are ignored entirely, and super is called
		// only when both checks pass.
		if (resultCode!=RESULT_CANCELED && data!=null) {
			if (requestCode == REQUEST_CODE) {
				Bundle bundle = data.getExtras();
				// The keys r_user_id and r_user_name must match what SearchPeopleActivity puts
				// into the result intent.
				rUserId = bundle.getString("r_user_id");
				rUserName  = bundle.getString("r_user_name");
				txtSendWho.setText("红包赠送给:"+rUserName);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup from staying attached to the window after the activity
		// is gone.
		if (mPopWindow != null) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
	}
	
	private class OnRadioBtnClickListener implements View.OnClickListener {

		private int index;

		public OnRadioBtnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Each branch unchecks the other button by hand, so exactly one of the two is checked
			// and the matching panel is visible.
			if (index == 0) {
				radioBtnWay.get(1).setChecked(false);
				isSendPeople = true;
				ll_send_one_people.setVisibility(View.VISIBLE);
				ll_all_rob.setVisibility(View.GONE);
			} else {
				isSendPeople = false;
				radioBtnWay.get(0).setChecked(false);
				ll_send_one_people.setVisibility(View.GONE);
				ll_all_rob.setVisibility(View.VISIBLE);
			}

			radioBtnWay.get(index).setChecked(true);

		}
	}
	
	private Calendar calendar = null;
	/**
	 * An empty string means no year filter; onDateSet sets it and load-more and reload reuse it.
	 */
	private String selectYear = "";
	@Override
	protected Dialog onCreateDialog(int id) {
		calendar = Calendar.getInstance();
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {			
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// The month is zero-based, so March arrives as 2 and becomes "03", and day 5
				// becomes "05". Only the year is used afterwards, in the request and the label.
				String mon = String.valueOf(month + 1);
				String day = String.valueOf(dayOfMonth);
				if (mon.length() == 1) {
					mon = "0" + mon;
				}

				if (day.length() == 1) {
					day = "0" + day;
				}
				page = 1;
				// listDatas is null until the first page arrives; otherwise the old rows are
				// cleared and shown as empty before the filtered page 1 replaces them.
				if (listDatas != null) {
					listDatas.clear();
					adapter.notifyDataSetChanged();
				}
				selectYear = ""+year;
				initData(page,selectYear);
				txt_red_envelope_year.setText(""+year+"年");
				isShow = false;
			}
		}, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
