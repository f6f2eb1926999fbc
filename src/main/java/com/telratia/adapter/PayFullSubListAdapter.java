/*
 * Lists the Activity_data entries of a pay order on item_list_pay_full_sub through
 * BaseDataAdapter. Each row's single text view shows only the entry's type name.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.PayOrderListBean;

import java.util.ArrayList;

public class PayFullSubListAdapter extends
		BaseDataAdapter<PayOrderListBean.Activity_data> {

	public PayFullSubListAdapter(Context c,
			ArrayList<PayOrderListBean.Activity_data> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.text_view };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_pay_full_sub);
	}

	@Override
	public void renderData(int position, final BaseViewHolder viewHolder) {
		PayOrderListBean.Activity_data data = getItemT(position);		
		viewHolder.getView(TextView.class, R.id.text_view).setText(
				data.getType_name());
	}
}
