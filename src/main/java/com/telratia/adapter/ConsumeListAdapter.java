/*
 * Renders the purchase records on top of BaseDataAdapter and lets unpaid orders be paid or
 * cancelled. Each row shows time, city and shop, amount, consume code, payment channel and status,
 * and only unpaid orders show the button bar. A button tap does no work here: it posts a Message
 * with a FragmentConsume action code and the row position to the supplied Handler, whose owner
 * looks up the item and acts on it.
 */
package com.telratia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ConsumeList;
import com.telratia.ui.fragment.consume_record.FragmentConsume;

import java.util.ArrayList;

/**
 * 消费记录列表，未支付的订单可立即支付或取消
 */
public class ConsumeListAdapter extends BaseDataAdapter<ConsumeList.Consume_list> {

	/**
	 * Receives the button messages; it must be non-null or a tap throws.
	 */
	private Handler mHandler;

	public ConsumeListAdapter(Activity activity, ArrayList<ConsumeList.Consume_list> list, Handler handler) {
		super(activity, list);
		this.mHandler = handler;
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] {
				R.id.txt_order_pay_time, // 支付时间
				R.id.txt_item_business_name,
				R.id.txt_order_business_name, // 商家名
				R.id.txt_order_pay_money, // 支付金额
				R.id.txt_pay_code, // 消费码
				R.id.txt_pay_online_or_offline, // 是否线上支付
				R.id.txt_order_status, // 订单状态
				R.id.ll_btn_container,
				R.id.btn_pay_right_now, // 立即支付
				R.id.btn_cancel_order // 取消订单
		};
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_consume);
	}

	@Override
	public void renderData(final int position, BaseViewHolder viewHolder) {
		ConsumeList.Consume_list data = getItemT(position);

		viewHolder.getView(TextView.class, R.id.txt_order_pay_time).setText(mContext.getString(R.string.txt_consume_time) + data.getAdd_time());
		viewHolder.getView(TextView.class, R.id.txt_item_business_name).setText(mContext.getString(R.string.txt_consume_shop_name) + data.getSuppliers_city() + ">");
		viewHolder.getView(TextView.class, R.id.txt_order_business_name).setText(data.getSuppliers_name());
		viewHolder.getView(TextView.class, R.id.txt_order_pay_money).setText(data.getConsume_money());

		TextView txtCode = viewHolder.getView(TextView.class, R.id.txt_pay_code);
		// Only an exact empty string hides the code row; both branches set visibility because rows
		// are recycled.
		if ("".equals(data.getOrder_sn())) {
			txtCode.setVisibility(View.GONE);
		} else {
			txtCode.setVisibility(View.VISIBLE);
			txtCode.setText(mContext.getString(R.string.txt_order_consume_code) + data.getOrder_sn());
		}

		TextView txtOnline = viewHolder.getView(TextView.class, R.id.txt_pay_online_or_offline);
		if ("0".equals(data.getIs_online())) {
			txtOnline.setText("（线下支付）");
		} else if ("1".equals(data.getIs_online())) {
			txtOnline.setText("（线上支付）");
		} else {
			// Unknown channel values clear the text so a recycled row does not keep an old label.
			txtOnline.setText("");
		}

		// 0 未支付 1 已支付 2 退款 3 交易关闭
		String orderStatus = data.getOrder_status();
		TextView txtStatus = viewHolder.getView(TextView.class, R.id.txt_order_status);
		View btnContainer = viewHolder.getView(R.id.ll_btn_container);
		// Only status "0" shows the pay and cancel buttons; every other status, known or not,
		// hides them.
		if ("0".equals(orderStatus)) {
			txtStatus.setText("未支付");
			btnContainer.setVisibility(View.VISIBLE);
		} else {
			if ("1".equals(orderStatus)) {
				txtStatus.setText("已支付");
			} else if ("2".equals(orderStatus)) {
				txtStatus.setText("退款");
			} else if ("3".equals(orderStatus)) {
				txtStatus.setText("交易关闭");
			} else {
				txtStatus.setText("");
			}
			btnContainer.setVisibility(View.GONE);
		}

		// The listeners are rebound on every render so they carry this row's position rather than
		// that of the row they were built for.
		viewHolder.getView(TextView.class, R.id.btn_pay_right_now).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPosition(FragmentConsume.PAY_RIGHT_NOW, position);
			}
		});
		viewHolder.getView(TextView.class, R.id.btn_cancel_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPosition(FragmentConsume.CANCEL_ORDER, position);
			}
		});
	}

	/**
	 * The position travels in a Bundle under "position", and the handler's Looper thread receives
	 * it, with msg.what telling pay from cancel.
	 */
	private void sendPosition(int what, int position) {
		Message msg = Message.obtain();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
