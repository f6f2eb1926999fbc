/*
 * Renders message entries through BaseDataAdapter. getLayout supplies item_list_msg_center and
 * getFindViewByIDs names the three text views. renderData fills title, time and content, and
 * colours the title by the entry's is_select flag.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.MsgListBean;

import java.util.ArrayList;

public class MsgListAdapter extends BaseDataAdapter<MsgListBean.Article_list> {

	public MsgListAdapter(Context c, ArrayList<MsgListBean.Article_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.msg_title, R.id.msg_time, R.id.msg_content };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_msg_center);
	}

	@Override
	public void renderData(int position, final BaseViewHolder viewHolder) {
		MsgListBean.Article_list data = getItemT(position);

		TextView msg_title = viewHolder.getView(TextView.class, R.id.msg_title);
		msg_title.setText(data.getTitle());

		viewHolder.getView(TextView.class, R.id.msg_time).setText(
				data.getAdd_time());

		viewHolder.getView(TextView.class, R.id.msg_content).setText(
				data.getContent());

		// Both branches set a colour, so a recycled row never keeps the previous title colour. A
		// flag of "1" picks tab_text_color_little.
		if ("1".equals(data.getIs_select())) {
			msg_title.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color_little));
		} else {
			msg_title.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
		}

	}
}
