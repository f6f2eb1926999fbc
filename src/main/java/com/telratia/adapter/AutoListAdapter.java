/*
 * Shows a fixed array of labels as a single-choice list. One row, whose index is given at
 * construction, is marked with orange text on a light gray background. Views are recycled through
 * a holder kept in the view's tag.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratia.R;

public class AutoListAdapter extends BaseAdapter {

	private Context context;
	private String[] strArr;
	/**
	 * Index of the highlighted row. For example, 1 marks the second label, and a value outside the
	 * array marks no row.
	 */
	int mPosition = 0;

	private LayoutInflater mInflater;

	public AutoListAdapter(Context c, String[] strArr, int index) {
		context = c;
		this.strArr = strArr;
		mPosition = index;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return strArr.length;
	}

	@Override
	public Object getItem(int position) {
		return strArr[position];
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

		// Both branches set the text and background colours because convertView may last have
		// shown the highlighted row. Without the else branch, a recycled view would keep the
		// highlight.
		if (mPosition == position) {
			holder.txtView.setTextColor(context.getResources().getColor(R.color.orange));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_thin));
		} else {
			holder.txtView.setTextColor(context.getResources().getColor(R.color.tab_text_color));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		holder.txtView.setText(strArr[position]);
		return convertView;
	}

	private class TxtHolder {
		TextView txtView;
	}
}
