/*
 * Lists regions from which the user picks a city for an address, one text row per region showing
 * only its region name. The row has a single text view, which is the one ID getFindViewByIDs
 * returns.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.CityList;

import java.util.ArrayList;

public class AddressChooseAdapter extends BaseDataAdapter<CityList> {

	private Context context;

	public AddressChooseAdapter(Context c, ArrayList<CityList> list) {
		super(c, list);
		context = c;
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.txt_adress_choose_item };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_address_choose_city);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		CityList data = getItemT(position);
		TextView txt_adress_choose = viewHolder.getView(TextView.class, R.id.txt_adress_choose_item);
		txt_adress_choose.setText(data.getRegion_name());
	}
}
