/*
 * Lets the user search for people by name and pick one, handing the choice back to the calling
 * activity. Every edit of the search box resets paging and posts a page-1 request. Scrolling to
 * the end of the list posts the next page. The handler passes each response to setListResultData.
 * For page 1 it installs a fresh list and adapter, and for later pages it appends to that list.
 * Tapping a row returns that user's id and name as the activity result and closes the screen.
 */
package com.telratia.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telratia.R;
import com.telratia.adapter.UserListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.UserList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.refreshview.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchPeopleActivity extends BaseWithTitleActivity{

	private Context mContext;
	
	private EditText searchEditText = null;
	private LinearLayout mLayoutClearSearchText = null;
	
	private LoadMoreListView listView;
	private UserListAdapter adapter;
	/**
	 * Stays null until the first response arrives. The adapter wraps this same list object, so
	 * clearing it and calling notifyDataSetChanged empties the visible rows.
	 */
	private List<UserList.User_info> userLists;
	/**
	 * One-based page number, sent as the "page" parameter. setListResultData reads it to choose
	 * between replacing and appending.
	 */
	private int page;
	/**
	 * Kept so that load-more requests reuse the text of the last search.
	 */
	private String searchKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_layout_search);
		
		mContext = this;
		page = 1;
		
		initView();
		setListener();
		
	}
	
	private void initView() {
		txtTitle.setText(R.string.title_search_user);
		mLayoutClearSearchText = (LinearLayout) findViewById(R.id.layout_clear_search_text);
		
		searchEditText = (EditText)findViewById(R.id.et_search);
		listView = (LoadMoreListView) findViewById(R.id.list_view);
		
		// The no-result layout is shown while the list has no adapter or an empty one, which
		// includes the time before the first search.
		listView.setEmptyView(findViewById(R.id.rl_no_search_result));
		
	}
	
	private void setListener(){
		
		listView.setOnLoadListener(new LoadMoreListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				// a full page of 10 means there may be more to load
				int resultIndex =  userLists.size() % 10; 
        		// With 20 rows loaded, 20 % 10 is 0, so page 3 is requested. With 15 rows, 15 % 10
        		// is 5, so loading just stops.
        		if(resultIndex == 0){
        			page = page + 1;
                	initData(page, searchKey);
        		}else{
        			listView.onLoadComplete();
        		}
				
			}
		});
		
		
		searchEditText.addTextChangedListener(new TextWatcher() {
    		  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
            }  
              
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                
                  
            }  
              
            @Override  
            public void afterTextChanged(Editable s) {  
                if( searchEditText.getText().length()>0){  
                    mLayoutClearSearchText.setVisibility(View.VISIBLE);  
                } else{  
                	mLayoutClearSearchText.setVisibility(View.GONE);  
					// A single emptied box clears the list and resets page twice, once here and
					// once below, and still posts a request with an empty user_name.
					if (userLists!=null) {
						userLists.clear();
						adapter.notifyDataSetChanged();
					}
					page = 1;
                 }  
       
            	if (userLists!=null) {
            		userLists.clear();
            		adapter.notifyDataSetChanged();
            	}
            	
            	page = 1;
            	// The key is captured before the request so that later onLoad calls page through
            	// the same search.
            	searchKey = searchEditText.getText().toString();
                initData(page, searchKey);

            }  
        });   
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes userLists directly, so it relies on the adapter showing
				// that list in the same order.
				intent.putExtra("r_user_id", userLists.get(position).getUser_id());
				intent.putExtra("r_user_name", userLists.get(position).getUser_name());
				// The caller receives result code 123 with the "r_user_id" and "r_user_name"
				// extras.
				setResult(123, intent);
				SearchPeopleActivity.this.finish();
			}
		});
		
	}
	
	private void initData(int page, String user_name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", user_name));
		params.add(new BasicNameValuePair("page", page+""));

		// Message code 88 is what the handler's switch matches to route the response to
		// setListResultData.
		HttpHelper.executePost(handler, 88, "https://www.shop-service.example/webservice/?action=user_all", params);
	}
	
	
	private void setListResultData(Status status){
		UserList bean = GsonTools.getPerson(status.getContent(), UserList.class);
		
		// The list view is given the row count of this page only, not the running total.
		listView.setResultSize(bean.getUser_info().size());
		if(page >= 2){
			userLists.addAll(bean.getUser_info());		
			adapter.notifyDataSetChanged();
		}else{
			userLists = bean.getUser_info();
			// The cast needs the parsed list to be an ArrayList, or it throws ClassCastException.
			adapter = new UserListAdapter(this, (ArrayList<UserList.User_info>) userLists);
			listView.setAdapter(adapter);
		}
		
	}

	// 清除控件需要用到，所以需要在这里实现
	public void onClearSearchTextClick(View v) {
		// setText fires afterTextChanged, which resets page to 1 and posts a request with the
		// empty key before the lines below run.
		searchEditText.setText("");
		
		mLayoutClearSearchText.setVisibility(View.GONE);
		if (userLists!=null) {
			userLists.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called before the switch, so any incoming message ends the load-more indicator.
			listView.onLoadComplete();
			
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 88:
				setListResultData(status);
				break;


			default:
				break;
			}
		}
	};

}
