/*
 * Shows a flat list of cities, one row per city with only its region name. It uses the same row
 * layout as AllCityListAdapter but has no sections or headers. Rows appear in the order of the
 * list passed in.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.AllCityListBean;

import java.util.ArrayList;

public class AllSearchListAdapter extends BaseDataAdapter<AllCityListBean.Content.City_list> {

	public AllSearchListAdapter(Context c, ArrayList<AllCityListBean.Content.City_list> list) {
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
		AllCityListBean.Content.City_list data = getItemT(position);
		TextView txtCity = viewHolder.getView(TextView.class, R.id.auto_textView);
		txtCity.setText(data.getRegion_name());
	}
}
