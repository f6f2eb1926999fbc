/*
 * Lists the user's messages page by page, clears them on request and opens a tapped message in a
 * web view. initData posts the page number as "start" with what 29. The handler sends 29 to
 * setData, which replaces or appends list data, and sends 291 (the clear reply) to
 * setRemoveResult. Tapping an item marks it read locally and opens its detail page in
 * WebUIActivity.
 */
package com.telratia.ui.activity.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telratia.R;
import com.telratia.adapter.MsgListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.MsgListBean;
import com.telratia.beans.MsgListBean.Article_list;
import com.telratia.beans.result.MsgRemoveResult;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.web_view.WebUIActivity;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.ui.view.refreshview.LoadMoreListView.OnLoadListener;
import com.telratia.utils.LogUtils;
import com.telratia.utils.SaveToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 消息中心列表
 * 
 */
public class MsgCenterActivity extends BaseWithTitleActivity implements OnItemClickListener {

	private LoadMoreListView mListView;

	/**
	 * Starts at 1 and is shared by initData, onLoad and setData. setData chooses replace or append
	 * from this value, so onLoad raises it before the request is sent.
	 */
	private int page = 1;

	private List<Article_list> listDatas;
	private MsgListAdapter adapter;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_msg_center);
		mContext = this;
		initView();
		initData(page);
		initListener();
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_my_msg);
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		txtBtnEdit.setVisibility(View.VISIBLE);
		txtBtnEdit.setText(R.string.txt_clear);
	}

	private void initData(int pageNum) {
		List<NameValuePair> params;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		params.add(new BasicNameValuePair("start", pageNum + ""));
		HttpHelper.executePost(handler, 29, "https://www.shop.example/webservice/?action=message_center", params);
		// The full-screen animation is shown only for the first page; later pages use the list
		// footer, which handleMessage ends with onLoadComplete.
		if (page == 1) {
			animStart();
		}
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onLoad() {
				// A list size that is a multiple of 10 is taken to mean another page may exist.
				// For example, 20 items asks for page 3, while 23 items ends loading.
				int remainder = listDatas.size() % 10;
				if (remainder == 0) {
					page = page + 1;
					initData(page);
				} else {
					mListView.onLoadComplete();
				}
			}
		});
	}

	private void setRemoveResult(Status status) {
		MsgRemoveResult result = GsonTools.getPerson(status.getContent(), MsgRemoveResult.class);
		// "1" means success. Only then is the local list emptied, so after a failure the shown
		// messages stay and a retry toast appears.
		if ("1".equals(result.getRemove_status())) {
			if (listDatas != null) {
				listDatas.clear();
				adapter.notifyDataSetChanged();
			}
			// Called here and in onItemClick, the two places where read state changes.
			SaveToken.doSaveUserInfoChange(sharedConfig, true);
		} else {
			mToast.setText("清空数据失败，请重试");
			mToast.show();
		}
	}

	private void setData(Status status) {
		MsgListBean bean = GsonTools.getPerson(status.getContent(), MsgListBean.class);
		mListView.setResultSize(bean.getArticle_list().size());
		// Pages 2 and later append to the existing list and reuse the adapter. Page 1 replaces the
		// list and builds a new adapter, which takes the list cast to ArrayList.
		if (page >= 2) {
			listDatas.addAll(bean.getArticle_list());
			adapter.notifyDataSetChanged();
		} else {
			listDatas = bean.getArticle_list();
			adapter = new MsgListAdapter(this, (ArrayList<Article_list>) listDatas);
			mListView.setAdapter(adapter);
		}
		// Runs after every load, so the empty view appears whenever the merged list has no rows.
		ListViewEmptyView.setEmptyView(this, mListView,"没有消息");
	}

	/**
	 * 清空按钮
	 */
	public void onTxtEditBtnClick(@SuppressWarnings("unused") View v) {
		List<NameValuePair> params;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		// Uses the same action as listing. The "remove" flag asks the server to clear, and what
		// 291 keeps this reply apart from page replies.
		params.add(new BasicNameValuePair("remove", "1"));
		HttpHelper.executePost(handler, 291, "https://www.shop.example/webservice/?action=message_center", params);
		showProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The item is set to "1" and saved only when it was "0", so tapping an already read
		// message saves nothing.
		if ("0".equals(listDatas.get(position).getIs_select())) {
			listDatas.get(position).setIs_select("1");
			adapter.notifyDataSetChanged();
			SaveToken.doSaveUserInfoChange(sharedConfig, true);
		}

		String url = "http://www.shop.example/wap/message_detail.php?is_app=1&message_id="
				+ listDatas.get(position).getMessage_id() + "&user_id="
				+ sharedConfig.getString("user_id", "");

		LogUtils.e("MSG detail url == ", url);

		Intent intent = new Intent(this, WebUIActivity.class);
		intent.putExtra("title", getString(R.string.msg_center_detail));
		intent.putExtra("web_url", url);
		startActivity(intent);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, including the clear reply, stops the dialog, the animation and the
			// load-more footer before it is routed.
			dissMissDialog();
			animStop();
			mListView.onLoadComplete();
			Status status = (Status) msg.obj;
			switch (msg.what) {
				case 29:
					setData(status);
					break;

				case 291:
					setRemoveResult(status);
					break;

				default:
					break;
			}
		}
	};

}
