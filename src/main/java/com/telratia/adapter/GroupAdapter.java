/*
 * Lists the districts on the left of the region filter popup and highlights the row at mPosition
 * with orange text on a grey background; all other rows get normal text on white.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.CityList;

import java.util.ArrayList;

/**
 * 区域筛选弹出框左侧的城区列表，选中的一行高亮
 */
public class GroupAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CityList> list;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int mPosition = 0;

	private LayoutInflater mInflater;

	public GroupAdapter(Context c, ArrayList<CityList> list) {
		context = c;
		this.list = list;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * This only stores the index; the caller must call notifyDataSetChanged to repaint.
	 */
	public void setSelectedPosition(int position) {
		mPosition = position;
	}

	@Override
	public int getCount() {
		// Unlike ChildAdapter, there is no null check, so the list must be set.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TxtHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_auto, null);
			holder = new TxtHolder();
			holder.txtView = (TextView) convertView.findViewById(R.id.auto_textView);
			convertView.setTag(holder);
		} else {
			holder = (TxtHolder) convertView.getTag();
		}

		// Both branches set text and background colours, because a recycled row may have been the
		// highlighted one.
		if (mPosition == position) {
			holder.txtView.setTextColor(context.getResources().getColor(R.color.orange));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_thin));
		} else {
			holder.txtView.setTextColor(context.getResources().getColor(R.color.tab_text_color));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		holder.txtView.setText(list.get(position).getRegion_name());
		return convertView;
	}

	private class TxtHolder {
		TextView txtView;
	}
}
