/*
 * Lists the sub-area names on the right of the region filter popup. It starts empty; setChildData
 * swaps in the list, and the caller must then call notifyDataSetChanged, because the setter does
 * not.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.RegionBean;

import java.util.ArrayList;

/**
 * 区域筛选弹出框右侧的商圈列表，数据由setChildData给出
 */
public class ChildAdapter extends BaseAdapter {

	private ArrayList<RegionBean> list;

	private LayoutInflater mInflater;

	public ChildAdapter(Context c) {
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setChildData(ArrayList<RegionBean> list) {
		// Kept by reference; null makes the list empty.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			// Inflated with no parent, so the root's layout params from XML are dropped and the
			// list's defaults apply.
			convertView = mInflater.inflate(R.layout.item_list_auto, null);
			holder = new TxtHolder();
			holder.txtView = (TextView) convertView.findViewById(R.id.auto_textView);
			convertView.setTag(holder);
		} else {
			holder = (TxtHolder) convertView.getTag();
		}
		holder.txtView.setText(list.get(position).getRegion_name());
		return convertView;
	}

	/**
	 * Holds the row's single TextView in its tag so that recycled rows skip findViewById.
	 */
	private class TxtHolder {
		TextView txtView;
	}
}
