/*
 * Shows a paged list of activities fetched from the shop web service. onCreate binds the list
 * view, posts the first-page request with the stored user id and token, and registers the item
 * listener. The reply arrives on handler as message 30 carrying a Status, and setData parses its
 * JSON content into the list. The page field decides whether a reply replaces the list and creates
 * the adapter (page 1) or is appended to the existing list (page 2 and above).
 */
package com.telratia.ui.activity.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.telratia.R;
import com.telratia.adapter.ActivityListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ActivityListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动中心
 */
public class ActivityCenterActivity extends BaseWithTitleActivity implements AdapterView.OnItemClickListener {
	
	private Context mContext;
	private LoadMoreListView mListView;
	
	private ActivityListAdapter adapter;
	private List<ActivityListBean.Activity_list> listDatas;
	/**
	 * Page number sent with each request; setData also reads it to choose between replacing the
	 * list and appending to it, where 1 means the first page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_activity_center);
		
		//初始化组件
		mContext = this;
		initView();
		initData(page);
		initListener();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_activity_center);
		
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
	}
	
	/**
	 * 加载数据
	 */
	private void initData(int pageNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
		params.add(new BasicNameValuePair("page", pageNum + ""));
		
		// The reply comes back later as a message on handler with what = 30, which handleMessage
		// routes to setData.
		HttpHelper.executePost(handler, 30, "https://www.shop-service.example/webservice/?action=activity", params);
    	
    	// The progress dialog is shown only for the first page; handleMessage dismisses it on any
    	// reply.
    	if (page == 1) {
    		showProgressDialog();
    	}
	}
	
	/**
     * 初始化监听器
     */
    private void initListener() {
    	mListView.setOnItemClickListener(this);
    	
    	mListView.onLoadComplete();
    }
	
	/**
	 * handler 处理消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 30:
				setData(status);
				break;
			}
		};
	};
	
	/**
	 * 设置加载数据
	 * @param status
	 */
	private void setData(Status status) {
		ActivityListBean activityListBean = GsonTools.getPerson(status.getContent(), ActivityListBean.class);
		
		// From page 2 on, the parsed items go into the list the adapter already holds, so
		// notifyDataSetChanged is enough to refresh the rows; page 1 instead replaces listDatas
		// and builds a new adapter around it.
		if (page >= 2) {
			listDatas.addAll(activityListBean.getActivity_list());
			adapter.notifyDataSetChanged();
		} else {
			listDatas = activityListBean.getActivity_list();
			adapter = new ActivityListAdapter(this, (ArrayList<ActivityListBean.Activity_list>) listDatas);
    		mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops queued messages so no reply reaches setData after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
