/*
 * Lists every branch of a shop from the data ShopDetailActivity sends in its intent, with no
 * network request. A tap on a branch opens a new ShopDetailActivity for that branch.
 */
package com.telratia.ui.activity.shop_detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.ShopSubAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ShopDetailBean.Suppliers_info.Branch_list;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有分店列表
 */
public class ShopSubListActivity extends BaseWithTitleActivity implements
		AdapterView.OnItemClickListener {
	private Context mContext;

	private TextView txtSubShopNum;

	private ShopSubAdapter adapter;
	private List<Branch_list> listDatas;

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sub_shop);
		mContext = this;

		initView();
		initData();
		initListener();
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
	}

	/*** 初始化控件 ***/
	private void initView() {
		txtTitle.setText("全部分店");
		mListView = (ListView) findViewById(R.id.list_view);
		txtSubShopNum = (TextView) findViewById(R.id.can_return_shop_num);
	}

	/*** 获取其他分店详情列表 ***/
	private void initData() {
		// 获取所有信息
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		txtSubShopNum.setText(bundle.getString("sub_shop_num") + "家分店可返利");
		// The extra must be the serialized ArrayList sent by onSeeOtherShop; a null list reaches
		// the adapter as null.
		listDatas = (List<Branch_list>)bundle.getSerializable("sub_shop_data");
		adapter = new ShopSubAdapter(mContext,
				(ArrayList<Branch_list>) listDatas);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 子店点击进入店铺
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ShopSubListActivity.this, ShopDetailActivity.class);
		// Passes the branch's own supplier id as "shop_id", which is the extra
		// ShopDetailActivity.initData requires.
		intent.putExtra("shop_id", listDatas.get(position).getSuppliers_id());
		startActivity(intent);
	}
}
