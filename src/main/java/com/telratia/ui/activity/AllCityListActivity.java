/*
 * Lets the user pick a city from the local city_list table. The choice is made either from a
 * sticky-header list of every city or from a search list that filters as the user types. The full
 * table is read once into cityList, and each text change queries the table again with a prefix
 * match into cityListSearch, then swaps which of the two lists is visible. Picking from either
 * list returns the city name and id with result code 581, saves them in sharedConfig while
 * dropping any saved region, and finishes. Each click handler indexes the list behind the adapter
 * currently shown, so each adapter must be built from its matching ArrayList.
 */
package com.telratia.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telratia.R;
import com.telratia.adapter.AllCityListAdapter;
import com.telratia.adapter.AllSearchListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.AllCityListBean;
import com.telratia.db.DataBaseHelper;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AllCityListActivity extends BaseWithTitleActivity implements
		AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,TextWatcher {

	/**
	 * Every row of city_list in table order; it backs the sticky list for the life of the
	 * activity.
	 */
	private ArrayList<AllCityListBean.Content.City_list> cityList;
	
	/**
	 * Current search hits. The field is replaced on every text change, and the search item
	 * listener reads it at click time, so it matches the adapter last set on searchList.
	 */
	private ArrayList<AllCityListBean.Content.City_list> cityListSearch;
	
	private StickyListHeadersListView stickyList;
	private AllCityListAdapter mAdapter;
	/**
	 * Gates the header fade in onStickyHeaderOffsetChanged.
	 */
	private boolean fadeHeader = false;
	/**
	 * Opened in cityListData and reused by every search query in getSelectCityNames.
	 */
	private DataBaseHelper db;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_all_citylist);
		init();
	}

	private void init() {
		txtTitle.setText(R.string.title_activity_all_city_list);
		initView();
		cityListData();
	}

	private void initView() {
		stickyList = (StickyListHeadersListView) findViewById(R.id.list_view_all_city);

		stickyList.setOnItemClickListener(this);
		stickyList.setOnHeaderClickListener(this);
		stickyList.setOnStickyHeaderChangedListener(this);
		stickyList.setOnStickyHeaderOffsetChangedListener(this);

		stickyList.setDrawingListUnderStickyHeader(true);
		stickyList.setAreHeadersSticky(true);
		stickyList.setStickyHeaderTopOffset(-20);
		
		searchEditText = (EditText) findViewById(R.id.et_search);
		searchEditText.addTextChangedListener(this);
		searchList = (ListView) findViewById(R.id.list_view_search);
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("all_city_name", cityListSearch
						.get(position).getRegion_name());
				intent.putExtra("all_city_id", cityListSearch
						.get(position).getRegion_id());
				// Uses the same result code and extras as onItemClick, so the caller receives the
				// same data from both lists.
				setResult(581, intent);
				
				SharedPreferences.Editor editor = sharedConfig.edit();
				editor.remove("city_name_with_region"); // 修改的时候删除地区名称
				editor.remove("city_region_id"); // 修改的时候删除地区id
				editor.putString("city_id", cityListSearch.get(position).getRegion_id());// 保存的城市id
				editor.putString("city_name", cityListSearch.get(position).getRegion_name());// 保存的城市名
				editor.commit();
				finish();
			}
		});
	}

	private void cityListData() {
		db = new DataBaseHelper(this);
		cityList = new ArrayList<AllCityListBean.Content.City_list>();
		cityListSearch = new ArrayList<AllCityListBean.Content.City_list>();
		
		String sql = "select * from city_list";
		// Columns are read by position here (1 id, 2 name, 3 pinyin), so this loop depends on the
		// table's column order, whereas the search loop looks columns up by name.
		Cursor cusor = db.query(sql, null);
		while (cusor.moveToNext()) {
			AllCityListBean.Content.City_list info = new AllCityListBean.Content.City_list();
			info.setRegion_id(cusor.getString(1));
			info.setRegion_name(cusor.getString(2));
			info.setRegion_name_pingyin(cusor.getString(3));
			cityList.add(info);
		}
		cusor.close();
		
		mAdapter = new AllCityListAdapter(this, cityList);
		stickyList.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> gridView, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("all_city_name", 
				cityList.get(position).getRegion_name());
		intent.putExtra("all_city_id", 
				cityList.get(position).getRegion_id());
		setResult(581, intent);
		sharedConfig.edit().remove("city_name_with_region").remove("city_region_id")
				.putString("city_id", cityList.get(position).getRegion_id())
				.putString("city_name", cityList.get(position).getRegion_name()).commit();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {
		// Resets a newly stuck header to fully opaque so that a fade applied earlier does not
		// carry over.
		header.setAlpha(1);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {
		// Alpha falls linearly as the header is pushed off: offset 0 gives 1, and an offset of 10
		// on a 40-pixel header gives 1 - 10/40 = 0.75. The version check guards View.setAlpha,
		// which needs Honeycomb.
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}

	
	private EditText searchEditText = null;
	private LinearLayout mLayoutClearSearchText = null;
	
	// 以下部分为搜索功能
	
	private String searchKey;
	private ListView searchList;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = searchEditText.getText().toString().trim();
		
		// Clearing before reassigning empties the list object that the previous search adapter
		// still holds; the adapter is only replaced in the non-empty branch below.
		cityListSearch.clear();
		cityListSearch = getSelectCityNames(content);
		
		// Only toggles visibility: it shows the sticky list and hides the search list, and the
		// non-empty branch below then reverses that.
		setAdapter(cityListSearch);
		
		// 当搜索文字清空,将直接显示分类列表,隐藏搜索结果Layout.
		if("".equals(content)) {
			// Empty text brings back the full list and hides both the search list and the
			// no-result view.
			setAdapter(cityList);
			searchList.setVisibility(View.GONE);
			this.findViewById(R.id.rl_no_search_result).setVisibility(View.GONE);
		} else {
			// Non-empty text gets a fresh adapter over the hits, and rl_no_search_result serves as
			// its empty view when nothing matches.
			searchList.setVisibility(View.VISIBLE);
			AllSearchListAdapter adapter = new AllSearchListAdapter(this, cityListSearch);
			searchList.setAdapter(adapter);
			searchList.setEmptyView(this.findViewById(R.id.rl_no_search_result));
			stickyList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 查询
	 * @param con
	 * @return
	 */
	private ArrayList<AllCityListBean.Content.City_list> getSelectCityNames(String con) {
		ArrayList<AllCityListBean.Content.City_list> names = new ArrayList<AllCityListBean.Content.City_list>();
		// The range covers the basic CJK ideograph block. The branch depends on whether the whole
		// input is made of such characters: "北京" searches region_name, while "bj" or the mixed
		// "北j" fall to the pinyin column.
		Pattern p_str = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m = p_str.matcher(con);
        String sqlString = null;
        
        // find() followed by equals(con) requires the first run of ideographs to be the entire
        // input, not just a part of it.
        if (m.find() && m.group(0).equals(con)) {
        	sqlString = "SELECT * FROM city_list WHERE region_name LIKE \"" + con + "%\" ORDER BY region_name_pre";
        } else {
        	// 转义双引号，避免输入破坏查询语句
        	String escaped = con.replace("\"", "\"\"");
        	sqlString = "SELECT * FROM city_list WHERE region_name_pingyin LIKE \"" + escaped + "%\" ORDER BY region_name_pre";
        }
        
        Cursor cursor = db.query(sqlString, null);
        
        // The pinyin field of each hit is filled from region_name_pre, the same column the results
        // are sorted by, and not from region_name_pingyin.
        for(int i = 0;i < cursor.getCount();i++){
        	cursor.moveToPosition(i);
	    	AllCityListBean.Content.City_list cityModel = new AllCityListBean.Content.City_list();
			cityModel.setRegion_name(cursor.getString(cursor.getColumnIndex("region_name")));
	    	cityModel.setRegion_name_pingyin(cursor.getString(cursor.getColumnIndex("region_name_pre")));
	    	cityModel.setRegion_id(cursor.getString(cursor.getColumnIndex("region_id")));
	    	names.add(cityModel);
        }
        cursor.close();
        return names;
	}
	
	/**
	 * The list argument is only checked for null; no adapter is set here.
	 */
	private void setAdapter(ArrayList<AllCityListBean.Content.City_list> list) {
		if (list != null) {
			stickyList.setVisibility(View.VISIBLE);
			searchList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 清除输入框关键字
	 * 
	 * @param view
	 */
	public void onClearSearchTextClick(View view) {
		// Setting empty text fires afterTextChanged with empty content, which already restores the
		// full list. mLayoutClearSearchText is not assigned anywhere here, so its null check
		// decides whether it is hidden.
		searchEditText.setText("");
		if (mLayoutClearSearchText != null) {
			mLayoutClearSearchText.setVisibility(View.GONE);
		}
		if (cityListSearch != null) {
			cityListSearch.clear();
			stickyList.setVisibility(View.VISIBLE);
		}
	}
}
