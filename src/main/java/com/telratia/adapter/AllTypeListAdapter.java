/*
 * Lists channel types as plain text rows, showing each type's name in the shared item_list_auto
 * row layout. The one view it reads is the single ID that getFindViewByIDs lists.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ChannelTypeBean;

import java.util.ArrayList;

public class AllTypeListAdapter extends BaseDataAdapter<ChannelTypeBean.Type_list> {

	public AllTypeListAdapter(Context c, ArrayList<ChannelTypeBean.Type_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.auto_textView };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_auto);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ChannelTypeBean.Type_list data = getItemT(position);
		TextView txtType = viewHolder.getView(TextView.class, R.id.auto_textView);
		txtType.setText(data.getType_name());
	}
}
