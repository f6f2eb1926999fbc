/*
 * Shows a supplier's reviews with paging. init reads the shop_id extra, initData posts the
 * supplier id and a page counter, and the reply (message 54) goes to setData. The first page also
 * fills in the total count, the overall star rating and the tag view, and creates the adapter;
 * later pages are appended to the same list. The load-more listener asks for the next page only
 * while the list length is a multiple of 10, so a shorter page marks the end.
 */
package com.telratia.ui.activity.assess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.AssessListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.AssessListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.ratingbar.RatingBarView;
import com.telratia.ui.view.refreshview.LoadMoreListView;
import com.telratia.widget.Tag;
import com.telratia.widget.TagListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评价列表
 */
public class AssessListActivity extends BaseWithTitleActivity implements AdapterView.OnItemClickListener {

	private Context mContext;
	
	private TextView txtTotalNum;//总评价
	private RatingBarView ratingBarView;//总星级
	private TagListView tagListView;
	private LoadMoreListView mListView;
	/**
	 * Tags for the tag view; filled once from the first page's type list.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	
	private AssessListAdapter adapter;
	private List<AssessListBean.Comment_list> listDatas;
	private List<AssessListBean.Type_list> tagListDatas;
	/**
	 * Page counter sent under the name last; the load-more listener increments it before each
	 * further request.
	 */
	private int page = 1;
	
	private String suppliers_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_assess_list);
		
		//初始化组件
		mContext = this;
		initView();
		init();
		initData(page);
		initListener();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_asslist);
		
		txtTotalNum = (TextView) findViewById(R.id.assess_total_num);
		ratingBarView = (RatingBarView) findViewById(R.id.ratingbar_star);
		tagListView = (TagListView) findViewById(R.id.tagview);
		mListView = (LoadMoreListView) findViewById(R.id.list_view);
	}
	
	/**
	 * 初始数据列表
	 */
	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		//商家编号
		suppliers_id = bundle.getString("shop_id");
		// Starts empty so the load-more check can read its size before the first reply arrives.
		listDatas = new ArrayList<AssessListBean.Comment_list>();
	}
	
	/**
	 * 加载数据
	 */
	private void initData(int pageNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("suppliers_id", suppliers_id));
		params.add(new BasicNameValuePair("last", pageNum + ""));
		
		HttpHelper.executePost(handler, 54, "https://www.shop-service.example/webservice/?action=comment_list", params);
		// The loading animation runs only for the first page, and handleMessage stops it on every
		// reply.
		if (page == 1) {
			animStart();
		}
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		mListView.setOnItemClickListener(this);
		
		//加载监听控制
    	mListView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// Pages hold 10 items, so a multiple of 10 means the last page may have been full
				// and another is requested. Example: 20 rows move page to 3, while 23 rows send no
				// request. An empty list (0) also passes and asks for the next page.
				int remainder = listDatas.size() % 10;//是否能加载，10的倍数才能加载
				
				if (remainder == 0) {
					page = page+1;
					initData(page);
				} else {
					mListView.onLoadComplete();//要调用这个否则会一直显示正在加载
				}
			}
		});
	}
	
	/**
	 * handler处理消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			animStop();
			// Clears the list's loading state on every reply, before the reply is parsed.
			mListView.onLoadComplete();
			
			Status status = (Status) msg.obj;
			
			switch (msg.what) {
			case 54:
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
		AssessListBean assessListBean = GsonTools.getPerson(status.getContent(), AssessListBean.class);
		// Tells the list view how many rows this reply held.
		mListView.setResultSize(assessListBean.getComment_list().size());
		
		if (page >= 2) {
			listDatas.addAll(assessListBean.getComment_list());
			adapter.notifyDataSetChanged();
		} else {
			tagListDatas = assessListBean.getType_list();
			
			txtTotalNum.setText("共" + assessListBean.getComment_count() + "个消费评价");
			// Only the first character of overall_comment is parsed as the star count; for example
			// "4.5" gives 4 stars.
			ratingBarView.setStar(Integer.valueOf(assessListBean.getOverall_comment().substring(0, 1)), false);
			
			// Replaces the empty list from init with the first page, which later pages are
			// appended to.
			listDatas = assessListBean.getComment_list();
			adapter = new AssessListAdapter(this, (ArrayList<AssessListBean.Comment_list>) listDatas);
    		mListView.setAdapter(adapter);
    		
    		setTagView();
		}
		
		// Runs after every reply, so an empty result shows the empty-data text.
		ListViewEmptyView.setEmptyView(this, mListView, getString(R.string.txt_empty_data));
	}
	
	/**
	 * 设置tag数据
	 */
	private void setTagView() {
		//数据绑定列表控件
		for (int i = 0; i < tagListDatas.size(); i++) {
			Tag tag = new Tag();
			// Ids are list positions, not server ids.
			tag.setId(i);
			// An is_show of "0" unchecks the tag; any other value, null included, checks it.
			if ("0".equals(tagListDatas.get(i).getIs_show())) {
				tag.setChecked(false);
			} else {
				tag.setChecked(true);
			}
			tag.setTitle(tagListDatas.get(i).getTag_name());
			mTags.add(tag);
		}
		tagListView.setTags(mTags);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops queued replies so setData never runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
