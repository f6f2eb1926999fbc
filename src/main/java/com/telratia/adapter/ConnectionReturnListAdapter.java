/*
 * Renders rebates earned from contacts' spending on top of BaseDataAdapter. Each row shows the
 * spender, the time and the amount spent. It uses parent_level to pick both the level label and
 * which of the two rebate fields is shown, and is_no to show the payout status.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ConnectionReturnBean;

import java.util.ArrayList;

/**
 * 人脉返利列表: 消费的人脉 (一级/二级), 时间, 消费金额, 给我的返利, 到账状态
 */
public class ConnectionReturnListAdapter extends BaseDataAdapter<ConnectionReturnBean.Return_list> {

	public ConnectionReturnListAdapter(Context c, ArrayList<ConnectionReturnBean.Return_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[]{R.id.txt_item_conn_return_name, R.id.txt_item_conn_return_level, R.id.txt_item_conn_return_time,
				R.id.txt_item_conn_return_consume, R.id.txt_item_conn_return_money, R.id.txt_item_conn_return_status};
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_connection_return);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ConnectionReturnBean.Return_list data = getItemT(position);
		viewHolder.getView(TextView.class, R.id.txt_item_conn_return_name).setText(data.getUser_name());
		viewHolder.getView(TextView.class, R.id.txt_item_conn_return_time).setText(data.getAdd_time());
		// The spending label is fixed text, not taken from a string resource.
		viewHolder.getView(TextView.class, R.id.txt_item_conn_return_consume).setText("消费：" + data.getConsumption_amount());
		// parent_level: 我是消费者的第几级上级, 决定取哪一级的返利
		if ("2".equals(data.getParent_level())) {
			// Only "2" picks the second-level label and rebate; any other value, null included,
			// falls to the first-level ones.
			viewHolder.getView(TextView.class, R.id.txt_item_conn_return_level).setText("二级人脉");
			viewHolder.getView(TextView.class, R.id.txt_item_conn_return_money).setText(data.getTwo_level_return());
		} else {
			viewHolder.getView(TextView.class, R.id.txt_item_conn_return_level).setText("一级人脉");
			viewHolder.getView(TextView.class, R.id.txt_item_conn_return_money).setText(data.getOne_level_return());
		}
		// is_no: 1 已到账 (筛选 fanli_status=1), 其它 未到账
		if ("1".equals(data.getIs_no())) {
			// Only "1" counts as paid out; anything else shows the pending text.
			viewHolder.getView(TextView.class, R.id.txt_item_conn_return_status).setText("已到账");
		} else {
			viewHolder.getView(TextView.class, R.id.txt_item_conn_return_status).setText("未到账");
		}
	}
}
