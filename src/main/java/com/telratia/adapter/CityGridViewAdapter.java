/*
 * Fills the district grid of the city popup, showing each CityList entry's region name in one
 * cell.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.CityList;

import java.util.ArrayList;

/**
 * Districts of the current city in the home city popup, one name per cell.
 */
public class CityGridViewAdapter extends BaseDataAdapter<CityList> {

	public CityGridViewAdapter(Context c, ArrayList<CityList> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.txt_city_item };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_grid_city);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		TextView txtCity = viewHolder.getView(TextView.class, R.id.txt_city_item);
		// The cell shows only the region name; the id and the other fields are left to the
		// caller's click handling.
		txtCity.setText(getItemT(position).getRegion_name());
	}
}
