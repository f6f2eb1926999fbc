/*
 * Shows the signed-in user's saved delivery addresses in a swipe-menu list. From it the user can
 * open an address for editing, add a new one, toggle edit mode, or swipe a row to delete it. Every
 * onResume posts a list request with the stored user id and token, and the shared handler routes
 * that reply by message code 16 to setData, which rebuilds the adapter, swipe menu and empty view.
 * A swipe delete records the row in deleteIndex and posts a remove request under code 18; the
 * handler's reply then removes that same row from addressList locally. addressList is the one list
 * read by the adapters, the item click listener and the delete path, so list positions must stay
 * in step with it.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.AddressListAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.AddressListBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.listview.ListViewEmptyView;
import com.telratia.ui.view.swipemenulistview.SwipeMenu;
import com.telratia.ui.view.swipemenulistview.SwipeMenuCreator;
import com.telratia.ui.view.swipemenulistview.SwipeMenuItem;
import com.telratia.ui.view.swipemenulistview.SwipeMenuListView;
import com.telratia.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 地址列表
 */
public class AddressManagerActivity extends BaseWithTitleActivity {
	
	private Context mContext;
	
	/**
	 * Replaced rather than updated whenever data loads or edit mode flips; deletaStatus calls
	 * notifyDataSetChanged on whichever adapter was built last.
	 */
	private AddressListAdapter adapter;
	
	/** 文本（编辑按钮） */
	private TextView txtBtnEdit;

	/** 标识 */
	private boolean isVisible = false;
	
	/** 列表 */
	private SwipeMenuListView listView;
	
	/** 地址列表数据 */
	private List<AddressListBean.Address_list> addressList;
	
	/** 删除位置 */
	private int deleteIndex ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_address_manager);
		
		mContext = this;
		
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the list is fetched again each time the user
		// returns from AddAddressActivity after adding or modifying an address.
		initData();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_address_manager);
		txtBtnEdit = (TextView) findViewById(R.id.txt_btn_edit);
		listView = (SwipeMenuListView) findViewById(R.id.list_view_address);
		// Starts empty so that onEditAddressClick, which hands addressList to a new adapter, has a
		// list even before the first reply arrives.
		addressList = new ArrayList<AddressListBean.Address_list>();
	}
	
	/**
	 * 
	 * @Method initData
	 * @Description 初始化数据
	 */
	private void initData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig
				.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		
		// The reply reaches handler with what 16, which sends it to setData; animStart is paired
		// with the animStop call at the top of handleMessage.
		HttpHelper.executePost(handler, 16,
				"https://api.homemall.example/webservice/?action=user_address", params);
		animStart();
	}

	/**
	 * 初始化数据点击监听
	 */
	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into addressList, which lines up with the
				// rows only because every adapter is built from addressList itself.
				AddressListBean.Address_list data = addressList.get(position);
				Intent intent = new Intent(AddressManagerActivity.this, AddAddressActivity.class);
				// The "address" extra separates this edit path from onAddAddressClick, which sends
				// "add_address" instead.
				intent.putExtra("address", "modify_address");
				intent.putExtra("address_id", data.getAddress_id());
				intent.putExtra("address_name", data.getConsignee());
				intent.putExtra("address_mobile", data.getTel());
				// Province, city and district names are joined with no separator for display,
				// while their ids are sent separately as prov_id, city_id and dist_id.
				String proCityDis = data.getProv_name()+data.getCity_name()+data.getDistrict_name();
				intent.putExtra("address_pro_city", proCityDis);
				intent.putExtra("address_detail", data.getAddress());
				intent.putExtra("address_zipcode", data.getZipcode());
				intent.putExtra("prov_id", data.getProvince());
				intent.putExtra("city_id", data.getCity());
				intent.putExtra("dist_id", data.getDistrict());
				intent.putExtra("address_default", data.getIs_default());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Runs on every list reply and replaces addressList with the parsed list, so the row indexes
	 * used by the click and delete paths always refer to the newest data. The adapter cast
	 * requires the parsed list to be an ArrayList. The menu creator, empty view and menu listener
	 * are installed again on each load.
	 */
	private void setData(Status status) {
		// 1.解析数据
		AddressListBean data = GsonTools.getPerson(status.getContent(),
				AddressListBean.class);
		addressList = data.getAddress_list();
		// 2.列表显示
		adapter = new AddressListAdapter(mContext,(ArrayList<AddressListBean.Address_list>) addressList,listView,isVisible);
		listView.setAdapter(adapter);
		
        // Every row gets exactly one menu item, so its index is 0, which the menu click listener
        // below treats as delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                openItem.setWidth(DisplayUtil.dipToPx(mContext, 90));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator,false);
        
        ListViewEmptyView.setEmptyView(this,listView, getString(R.string.txt_empty_data));
        
        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                    int index) {
            	// index is the tapped item's position inside the swipe menu, while position is the
            	// list row.
            	switch (index) {
				case 0:	// 删除		
					doDeleteAddress(position);
					break;
				default:
					break;
				}
                return false;
            }
        });
	}

	/**
	 * 
	 * @Method doDeleteAddress
	 * @Description 删除地址
	 * @param position
	 */
	private void doDeleteAddress(int position) {
		// address_id=31&operate=remove 普通用户删除地址
		final String addressId = addressList.get(position).getAddress_id();
		// Only the most recent delete position is kept; deletaStatus reads it back when the server
		// replies.
		deleteIndex = position;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", sharedConfig
				.getString("user_id", "")));
		params.add(new BasicNameValuePair("token", sharedConfig.getString(
				"user_token", "")));
		params.add(new BasicNameValuePair("address_id", addressId));
		params.add(new BasicNameValuePair("operate", "remove"));
		
		// Goes to the same endpoint as the list request, distinguished by operate=remove and the
		// address id; the reply arrives as code 18. showProgressDialog is closed by dissMissDialog
		// in the handler.
		HttpHelper.executePost(handler, 18,
				"https://api.homemall.example/webservice/?action=user_address", params);
		showProgressDialog();
	}
	
	/**
	 * 
	 * @Method deletaStatus
	 * @Description 删除地址结果处理
	 * @param status
	 */
	private void deletaStatus(Status status) {
		// The reply content is not inspected: whenever code 18 arrives, the row at deleteIndex is
		// removed locally and the adapter is told to redraw.
		mToast.setText("删除成功");
		mToast.show();
		addressList.remove(deleteIndex);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加收货地址
	 * @param view
	 */
	public void onAddAddressClick(View view) {
		Intent intent = new Intent(this, AddAddressActivity.class);
		intent.putExtra("address", "add_address");
		startActivity(intent);
	}

	/**
	 * 编辑收货地址
	 * @param view
	 */
	public void onEditAddressClick(View view) {
		// Edit mode is passed into the adapter's constructor, so toggling it builds a fresh
		// adapter over the same addressList. The button then shows the label for the action that
		// reverses the current mode.
		isVisible = !isVisible;
        if (isVisible) {
            txtBtnEdit.setText(R.string.txt_cancel);
        } else {
            txtBtnEdit.setText(R.string.txt_edit);
        }
        adapter = new AddressListAdapter(mContext,(ArrayList<AddressListBean.Address_list>) addressList,listView,isVisible);
		listView.setAdapter(adapter);
	}

	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			animStop();
			// Every message code is handled as though msg.obj were a Status.
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 16:	// 获取地址列表
				setData(status);
				break;
				
			case 18:	// 删除地址
				dissMissDialog();
				deletaStatus(status);
				break;
			default:
				break;
			}
		}

	};
}
