/*
 * Renders the income and expense records for a sticky-header list. getView fills each record row
 * with type, time and amount; getHeaderView shows the row's month name; getHeaderId gives rows
 * with the same month name the same header id. Both kinds of view are recycled through their own
 * holder, stored in the view tag.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.BalanceRecordListBean;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 收支明细按月分组的适配器
 */
public class StickyListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private final Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<BalanceRecordListBean.Account_log.Account_list> mLists;

	public StickyListViewAdapter(Context context, ArrayList<BalanceRecordListBean.Account_log.Account_list> lists) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLists = lists;
	}

	@Override
	public int getCount() {
		// There is no null check, so the list must be set before the list view asks for the count.
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the row keeps its XML layout
			// params.
			convertView = mInflater.inflate(R.layout.item_balance_record, parent, false);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_item_shouzhi_name);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_item_shouzhi_time);
			holder.txtNum = (TextView) convertView.findViewById(R.id.txt_money_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(mLists.get(position).getChange_type_name()); // 类型名
		holder.txtTime.setText(mLists.get(position).getChange_time()); // 日期
		holder.txtNum.setText(mLists.get(position).getUser_money()); // 金额

		// Every amount is coloured orange, whatever its sign or type.
		holder.txtNum.setTextColor(mContext.getResources().getColor(R.color.orange));
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header_city_list, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.txt_header_view);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// The header view is built for a row position but shows only that row's month name.
		holder.text.setText(mLists.get(position).getMonName()); // 月份
		return convertView;
	}

	/**
	 * 同一月份名的行归在同一个头下
	 */
	@Override
	public long getHeaderId(int position) {
		// Two rows whose month strings are equal, for example both holding the same month name,
		// get equal hashes and share one header; a null month name throws.
		return mLists.get(position).getMonName().hashCode();
	}

	class HeaderViewHolder {
		TextView text;
	}

	class ViewHolder {
		TextView txtName;
		TextView txtTime;
		TextView txtNum;
	}
}
