/*
 * Renders consumption entries on item_list_wait_assess through BaseDataAdapter. renderData writes
 * each row's time, shop city and name, amount, an optional order code and a payment-channel label.
 * It sets the bottom-right text to the pay-now string on every row.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ConsumeList;

import java.util.ArrayList;

public class NoPayListAdapter extends BaseDataAdapter<ConsumeList.Consume_list> {

	/**
	 * Holds the same context passed to super and is used for string lookups.
	 */
	private Context context;

	public NoPayListAdapter(Context c,
			ArrayList<ConsumeList.Consume_list> list) {
		super(c, list);
		this.context = c;
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.txt_order_pay_time,
				R.id.txt_item_business_name, R.id.txt_order_business_name,
				R.id.txt_order_pay_money, R.id.txt_pay_code,
				R.id.txt_pay_online_or_offline, R.id.txt_right_bottom };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_wait_assess);
	}

	@Override
	public void renderData(int position, final BaseViewHolder viewHolder) {

		viewHolder.getView(TextView.class, R.id.txt_right_bottom).setText(
				R.string.txt_pay_right_now);

		ConsumeList.Consume_list data = getItemT(position);
		viewHolder.getView(TextView.class, R.id.txt_order_pay_time).setText(
				context.getString(R.string.txt_consume_time)
						+ data.getAdd_time());

		// The shop line is the consume shop label, then the city name, then ">".
		viewHolder.getView(TextView.class, R.id.txt_item_business_name)
				.setText(
						context.getString(R.string.txt_consume_shop_name)
								+ data.getSuppliers_city() + ">");

		viewHolder.getView(TextView.class, R.id.txt_order_business_name)
				.setText(data.getSuppliers_name());

		TextView txt_pay_code = viewHolder.getView(TextView.class,
				R.id.txt_pay_code);

		// An empty order_sn hides the code line; any other value is shown after its label.
		if ("".equals(data.getOrder_sn())) {
			txt_pay_code.setVisibility(View.GONE);
		} else {
			txt_pay_code.setVisibility(View.VISIBLE);
			txt_pay_code.setText(context.getString(R.string.txt_order_consume_code)
					+ data.getOrder_sn());
		}

		viewHolder.getView(TextView.class, R.id.txt_order_pay_money).setText(
				data.getConsume_money());

		// is_online "0" shows an offline payment label and "1" an online payment label. Any other
		// value hides the label view.
		if ("0".equals(data.getIs_online())) {
			viewHolder.getView(TextView.class, R.id.txt_pay_online_or_offline)
					.setText("（线下支付）");
		} else if ("1".equals(data.getIs_online())) {
			viewHolder.getView(TextView.class, R.id.txt_pay_online_or_offline)
					.setText("（线上支付）");
		} else {
			viewHolder.getView(TextView.class, R.id.txt_pay_online_or_offline)
					.setVisibility(View.GONE);
		}
	}
}
