/*
 * Renders second-level contacts in the same row layout as the first-level list, with the same
 * three texts, and always hides the arrow.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ConnectionLevelTwoListBean;

import java.util.ArrayList;

/**
 * 二级人脉列表: 名字, 注册时间, 带来的返利; 行不可点, 不显示箭头
 */
public class ConnectionListTwoAdapter extends BaseDataAdapter<ConnectionLevelTwoListBean.User_list> {

	public ConnectionListTwoAdapter(Context c, ArrayList<ConnectionLevelTwoListBean.User_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[]{R.id.txt_item_connection_name, R.id.txt_item_connection_time, R.id.txt_item_connection_return, R.id.img_item_connection_arrow};
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_connection);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ConnectionLevelTwoListBean.User_list data = getItemT(position);
		viewHolder.getView(TextView.class, R.id.txt_item_connection_name).setText(data.getUser_name());
		viewHolder.getView(TextView.class, R.id.txt_item_connection_time).setText(data.getReg_time());
		viewHolder.getView(TextView.class, R.id.txt_item_connection_return).setText(data.getSub_returns());
		// Hidden explicitly on every row, because the shared layout would otherwise show the
		// arrow.
		viewHolder.getView(ImageView.class, R.id.img_item_connection_arrow).setVisibility(View.GONE);
	}
}
