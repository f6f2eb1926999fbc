/*
 * Binds a list of supplier entries to shop rows for a BaseAdapter list or grid. getView inflates
 * item_shop_list only when no recycled view is passed in. It caches the child views in a
 * ViewHodler stored as the view's tag, then fills the row from the entry at that position: name,
 * address, distance, a return figure with its unit, and a thumbnail loaded through LoadImage. The
 * list is held by reference, so getCount and getItem read whatever it holds at the time of the
 * call.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.HomeDataBean;
import com.telratia.http.LoadImage;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentTabAdapter extends BaseAdapter {
	private static final String TAG = "GridViewAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HomeDataBean.Type_list.Suppliers_list> lists;

	public FragmentTabAdapter(Context c,
			ArrayList<HomeDataBean.Type_list.Suppliers_list> list) {
		mContext = c;
		lists = list;
		// The inflater is fetched once from the context and reused for every new row.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children looked up once. Later calls reuse those views from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_list, null);
			viewHodler = new ViewHodler();
			viewHodler.img_shop_thumb = (ImageView) convertView
					.findViewById(R.id.img_shop_thumb);
			viewHodler.txt_shop_name = (TextView) convertView
					.findViewById(R.id.txt_shop_name);
			viewHodler.txt_shop_address = (TextView) convertView
					.findViewById(R.id.txt_shop_address);
			viewHodler.txt_distance = (TextView) convertView
					.findViewById(R.id.txt_distance);
			viewHodler.txt_return_num = (TextView) convertView
					.findViewById(R.id.txt_return_num);
			viewHodler.txt_get_return_num = (TextView) convertView
					.findViewById(R.id.txt_get_return_num);
			viewHodler.percent = (TextView) convertView
					.findViewById(R.id.percent);
			viewHodler.no_online = (TextView) convertView
					.findViewById(R.id.no_online);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}

		HomeDataBean.Type_list.Suppliers_list data = lists.get(position);
		// Both branches set the visibility of no_online, so a recycled row never keeps the label
		// from an earlier entry.
		if ("1".equals(data.getIs_presale())) {// 是线下商家 没有分成信息
			viewHodler.no_online.setVisibility(View.VISIBLE);
			viewHodler.txt_get_return_num.setText("0"
					+ mContext.getString(R.string.txt_get_return));
		} else {
			viewHodler.no_online.setVisibility(View.GONE);
			viewHodler.txt_get_return_num.setText(data.getFanli_number()
					+ mContext.getString(R.string.txt_get_return));
		}

		viewHodler.txt_shop_name.setText(data.getSuppliers_name());
		viewHodler.txt_shop_address.setText(data.getSuppliers_address());

		// The pattern keeps at least one integer digit and exactly one decimal digit.
		DecimalFormat df = new DecimalFormat("######0.0");
		// The distance string is read as metres and shown as kilometres. For example, "2560" gives
		// 2.56, shown as "2.6km". A non-numeric string makes Double.valueOf throw
		// NumberFormatException.
		double distance = Double.valueOf(data.getDistance()) / 1000;
		viewHodler.txt_distance.setText(df.format(distance) + "km");

		// Rank type "2" shows one_money followed by the currency unit string. Any other value
		// shows return_rank followed by "%".
		if ("2".equals(data.getIs_default_rank())) {
			viewHodler.percent.setText(R.string.rmb_unit);
			viewHodler.txt_return_num.setText(data.getOne_money());
		} else {
			viewHodler.percent.setText("%");
			viewHodler.txt_return_num.setText(data.getReturn_rank());
		}
		// The entry's image path is appended to a fixed host prefix before loading.
		LoadImage.setImage(mContext, viewHodler.img_shop_thumb,
				"http://www.shopapp.example/" + data.getImg());
		return convertView;
	}

	private static class ViewHodler {
		public ImageView img_shop_thumb;
		public TextView txt_shop_name;
		public TextView txt_shop_address;
		public TextView txt_distance;
		public TextView txt_get_return_num;
		public TextView txt_return_num;
		public TextView percent;
		public TextView no_online;

	}
}
