/*
 * Shows Red_list entries, each with a checkbox, and tracks which are checked in mChecked, one
 * Boolean per entry by position. A click sends message 1008 to the handler when several may be
 * checked, and message 1009 otherwise. In single mode every flag is cleared first, so at most the
 * clicked entry stays checked. renderData restores each checkbox from mChecked.
 */
package com.telratia.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.PayOrderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayRedListAdapter extends
		BaseDataAdapter<PayOrderListBean.Red_list> {
	/**
	 * initCheck sizes this to list, so its indexes match adapter positions.
	 */
	public List<Boolean> mChecked;
	private Handler mHandler;
	private boolean isCanMoreCheck;
	HashMap<Integer, View> map = new HashMap<Integer, View>();
	private ArrayList<PayOrderListBean.Red_list> list;

	public PayRedListAdapter(Context c,
			ArrayList<PayOrderListBean.Red_list> list, Handler handler,
			boolean canMoreCheck) {
		super(c, list);
		this.mHandler = handler;
		this.isCanMoreCheck = canMoreCheck;
		mChecked = new ArrayList<Boolean>();
		this.list = list;
		initCheck();
	}

	// resets every entry to unchecked
	private void initCheck() {
		mChecked.clear();
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				mChecked.add(false);
			}
		}
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.checkbox_use_sub, R.id.txt_sub_name,
				R.id.txt_is_close_out_of_date, R.id.sub_money };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_pay_check_use);
	}

	@Override
	public void renderData(int position, final BaseViewHolder viewHolder) {

		PayOrderListBean.Red_list data = getItemT(position);
		viewHolder.getView(TextView.class, R.id.txt_sub_name).setText(
				data.getRed_name());
		// The amount is shown negative with the yuan sign, so "5" becomes "-5元".
		viewHolder.getView(TextView.class, R.id.sub_money).setText(
				"-" + data.getMoney() + "元");

		String strCloseOutOfDay = data.getIs_dq();
		// is_dq "0" hides the txt_is_close_out_of_date view.
		if ("0".equals(strCloseOutOfDay)) {
			viewHolder.getView(TextView.class, R.id.txt_is_close_out_of_date)
					.setVisibility(View.GONE);
		}

		final int index = position;
		final CheckBox checkBox = viewHolder.getView(CheckBox.class,
				R.id.checkbox_use_sub);

		map.put(index, getLayout(index, viewHolder));
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CheckBox cb = (CheckBox) v;
				if (isCanMoreCheck) {
					mHandler.sendEmptyMessage(1008); // 多选时，发送重新计算金额的通知
				} else {
					// The clear runs before the clicked flag is stored below, so the new choice
					// survives and the redraw shows every other row unchecked.
					initCheck();
					notifyDataSetChanged();
					mHandler.sendEmptyMessage(1009); // 否则 发送另外一个通知
				}
				// sendEmptyMessage only queues the message, so if the handler's looper is this UI
				// thread it runs after this flag is stored.
				mChecked.set(index, cb.isChecked());

			}
		});
		if (isCanMoreCheck) {
			// The state must be set on every bind, because a reused checkbox would otherwise show
			// the previous row's state.
			checkBox.setChecked(mChecked.get(position));
		} else {
			checkBox.setChecked(mChecked.get(position));
		}

	}
}
