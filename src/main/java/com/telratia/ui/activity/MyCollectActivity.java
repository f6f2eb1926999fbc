/*
 * Shows the user's collected shops in a paged list. It can switch into an edit mode where entries
 * are ticked and removed, and tapping a row opens that shop's detail screen. Each request goes
 * through HttpHelper with the shared handler and a request code. On the main thread the handler
 * sends code 28 to getData, which fills or extends the list, and code 27 to deleteStatus. page,
 * listDatas, isVisible and adapter are shared by all of these: a reply for page 1 replaces the
 * list, later pages append to it, and every mode toggle or delete builds a new adapter.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.telratia.R;
import com.telratia.adapter.ColletListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ColletListBean;
import com.telratia.beans.ColletStatusBean;
import com.telratia.beans.ErrorCode;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.shop_detail.ShopDetailActivity;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCollectActivity extends BaseWithTitleActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "MyCollectActivity";

	// 编辑变成取消的标志
	private boolean isVisible = false;

	private LoadMoreListView mListView;
	private ColletListAdapter adapter;
	private List<ColletListBean.Collect_list> listDatas;
	/**
	 * Entries ticked for removal, gathered in onBtnDeleteClick and only taken out of listDatas
	 * once deleteStatus sees the server confirm.
	 */
	private List<ColletListBean.Collect_list> listItemID;
	private Button btnDeleteCollect;
	private Gson gson;

	private Context mContext;

	/**
	 * 1-based page number sent as "start"; a reply while it is 1 replaces the list, and at 2 or
	 * more the reply is appended.
	 */
	private int page = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its code, first ends the dialog, the loading animation and the
			// list footer's loading state.
			dissMissDialog();
			animStop();
			mListView.onLoadComplete();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			// 取消收藏
			case 27:
				deleteStatus(status);
				break;

			// 请求收藏列表
			case 28:
				getData(status);
				break;

			// 网络错误
			case ErrorCode.ERROR:
				LogUtils.e("Debug, " + TAG,
						mContext.getString(status.getErrorDescRes()));
				break;
			case ErrorCode.TOKEN_ERROR:
				mToast.setText("身份信息过期，请重新登陆");
				mToast.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_collect_list);
		mContext = this;
		initView();
		initData(page);
		initListener();
	}

	private void initView() {
		txtTitle.setText(R.string.my_collect);
		txtBtnEdit.setVisibility(View.VISIBLE);
		gson = new Gson();
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		btnDeleteCollect = (Button) findViewById(R.id.btn_delete_collect);
		listItemID = new ArrayList<ColletListBean.Collect_list>();
		listDatas = new ArrayList<ColletListBean.Collect_list>();
	}

	private void initData(int pageNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		params.add(new BasicNameValuePair("lng", sharedConfig.getString(
				"first_lng", "")));

		params.add(new BasicNameValuePair("lat", sharedConfig.getString(
				"first_lat", "")));
		params.add(new BasicNameValuePair("start", "" + pageNum));
		HttpHelper
				.executePost(handler, 28,
						"https://www.shop-app.example/webservice/?action=collect_list", params);
		// The full-screen animation runs only for the first page; later pages rely on the list
		// footer instead.
		if (page == 1)
			animStart();
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Paging assumes full pages of 10: with 20 items another page is requested, while
				// 23 means the last page was short and loading stops; an empty list, 0 % 10 == 0,
				// also counts as full.
				int number = listDatas.size() % 10;
				if (number == 0) {
					page++;
					initData(page);
				} else {
					// 关闭底部加载View
					mListView.onLoadComplete();
				}
			}
		});
	}

	private void deleteStatus(Status status) {
		ColletStatusBean content = GsonTools.getPerson(status.getContent(),
				ColletStatusBean.class);
		// The toasts read "1" as removed, "2" as a failed removal and "3" as not collected; any
		// other value does nothing.
		if ("1".equals(content.getRemove_status())) {
			listDatas.removeAll(listItemID);
			txtBtnEdit.setText(R.string.txt_edit);
			btnDeleteCollect.setVisibility(View.GONE);
			// Flipping the flag here leaves edit mode, matching the edit label and hidden delete
			// button set just above.
			isVisible = !isVisible;
			adapter = new ColletListAdapter(mContext,
					(ArrayList<ColletListBean.Collect_list>) listDatas,
					isVisible);
			mListView.setAdapter(adapter);
			// 删除后各页的起点已变, 从第一页重新加载
			page = 1;
			initData(page);
		} else if ("2".equals(content.getRemove_status())) {
			mToast.setText("取消收藏失败，请重试");
			mToast.show();
		} else if ("3".equals(content.getRemove_status())) {
			mToast.setText("未收藏");
			mToast.show();
		}

	}

	private void getData(Status status) {
		ColletListBean content = GsonTools.getPerson(status.getContent(),
				ColletListBean.class);
		mListView.setResultSize(content.getCollect_list().size());// 设置返回数据的大小
		// On page 1, listDatas becomes the reply's own list and a new adapter wraps it; later
		// pages append to that same list in place and only notify the existing adapter.
		if (page >= 2) {
			listDatas.addAll(content.getCollect_list());
			adapter.notifyDataSetChanged();
		} else {
			listDatas = content.getCollect_list();
			adapter = new ColletListAdapter(mContext,
					(ArrayList<ColletListBean.Collect_list>) listDatas,
					isVisible);
			mListView.setAdapter(adapter);
		}
	}

	public void onTxtEditBtnClick(View view) {
		// The adapter is rebuilt, not just notified, because the mode is passed to it only through
		// its constructor.
		isVisible = !isVisible;
		if (isVisible) {
			txtBtnEdit.setText(R.string.txt_cancel);
			btnDeleteCollect.setVisibility(View.VISIBLE);
		} else {
			txtBtnEdit.setText(R.string.txt_edit);
			btnDeleteCollect.setVisibility(View.GONE);
		}

		if (listDatas != null) {
			adapter = new ColletListAdapter(mContext,
					(ArrayList<ColletListBean.Collect_list>) listDatas,
					isVisible);
			mListView.setAdapter(adapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ShopDetailActivity.class);
		// position indexes listDatas directly, so the tapped row's suppliers_id is what the detail
		// screen receives.
		intent.putExtra("shop_id", listDatas.get(position).getSuppliers_id());
		startActivity(intent);
	}

	public void onBtnDeleteClick(View view) {
		listItemID.clear();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String strId = "";
		// mChecked is read in step with listDatas by index; ticks at 0 and 2 with suppliers_id 5
		// and 9 yield strId "5,9" and both entries in listItemID.
		for (int i = 0; i < adapter.mChecked.size(); i++) {

			if (adapter.mChecked.get(i)) {
				listItemID.add(listDatas.get(i));
				ColletListBean.Collect_list item = listDatas.get(i);
				if ("".equals(strId)) {
					strId = item.getSuppliers_id();
				} else {
					strId = strId + "," + item.getSuppliers_id();
					LogUtils.e("strId", strId);
				}
			}
		}
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString(
				"user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		params.add(new BasicNameValuePair("suppliers_id", strId));
		params.add(new BasicNameValuePair("is_del", "1"));

		LogUtils.e("remove params", strId);
		// With nothing ticked a toast is shown and no request is sent, so deleteStatus never runs.
		if (listItemID.size() == 0) {
			mToast.setText("没有选中任何商家");
			mToast.show();
		} else {
			HttpHelper.executePost(handler, 27,
					"https://www.shop-app.example/webservice/?action=user_collect", params);
			showProgressDialog();
		}

	}

}
