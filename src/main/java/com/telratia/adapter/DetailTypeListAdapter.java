/*
 * Lists the income and expense types to filter by, one type name centred per row, reusing the bank
 * picker's row layout.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.BalanceRecordListBean;

import java.util.ArrayList;

/**
 * 收支明细的类型列表，每行居中显示类型名
 */
public class DetailTypeListAdapter extends BaseDataAdapter<BalanceRecordListBean.Change_typearr> {

	public DetailTypeListAdapter(Context c, ArrayList<BalanceRecordListBean.Change_typearr> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.item_textview_center };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_text_center);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		BalanceRecordListBean.Change_typearr data = getItemT(position);
		TextView txtView = viewHolder.getView(TextView.class, R.id.item_textview_center);
		// Only the type name is shown; the type value stays on the item for the caller's click
		// handling.
		txtView.setText(data.getChange_type_name());
	}
}
