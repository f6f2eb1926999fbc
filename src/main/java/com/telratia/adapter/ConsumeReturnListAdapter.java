/*
 * Renders the rebates from the user's own purchases on top of BaseDataAdapter: time, city and
 * shop, amount spent, the user's rebate and whether it has been paid out.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ConsumeReturnBean;

import java.util.ArrayList;

/**
 * 消费返利记录列表
 */
public class ConsumeReturnListAdapter extends BaseDataAdapter<ConsumeReturnBean.Return_list> {

	public ConsumeReturnListAdapter(Context c, ArrayList<ConsumeReturnBean.Return_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] {
				R.id.txt_return_time, // 消费时间
				R.id.txt_return_shop, // 商家
				R.id.txt_return_consume_num, // 消费金额
				R.id.txt_return_money, // 返利金额
				R.id.txt_return_status // 是否到账
		};
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_consume_return);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ConsumeReturnBean.Return_list data = getItemT(position);
		viewHolder.getView(TextView.class, R.id.txt_return_time).setText("消费时间：" + data.getAdd_time());
		// Joins city and shop with ">" to match the purchase record list.
		viewHolder.getView(TextView.class, R.id.txt_return_shop).setText(data.getCity_name() + ">" + data.getSuppliers_name());
		viewHolder.getView(TextView.class, R.id.txt_return_consume_num).setText("消费金额：" + data.getConsumption_amount());
		viewHolder.getView(TextView.class, R.id.txt_return_money).setText(data.getUser_itself_return());
		// is_no 为 1 表示返利已到账
		if ("1".equals(data.getIs_no())) {
			viewHolder.getView(TextView.class, R.id.txt_return_status).setText("已到账");
		} else {
			// Pending rebates show expire_time as the expected payout time inside the label.
			viewHolder.getView(TextView.class, R.id.txt_return_status).setText("未到账（" + data.getExpire_time() + "到账）");
		}
	}
}
