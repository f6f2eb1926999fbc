/*
 * Shows saved delivery addresses in a swipe-menu list. Each row holds the name, phone, region,
 * street and postcode, each after a fixed Chinese label. The default address is drawn in a
 * different colour. A flag given at construction decides whether each row's tappable area is
 * shown, and tapping that area opens the row's swipe menu on the list passed in.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.AddressListBean;
import com.telratia.ui.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

public class AddressListAdapter extends BaseDataAdapter<AddressListBean.Address_list> {

	private Context context;
	private SwipeMenuListView mListView;
	/**
	 * Fixed for the adapter's whole life: true shows the rl_rub_bg area on every row, and false
	 * hides it on every row.
	 */
	private boolean isVisiable;

	public AddressListAdapter(Context c, ArrayList<AddressListBean.Address_list> list, SwipeMenuListView listView, boolean isVisiable) {
		super(c, list);
		context = c;
		mListView = listView;
		this.isVisiable = isVisiable;
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.txt_address_name, R.id.txt_address_mobile, R.id.txt_address_city, R.id.txt_address_detail, R.id.txt_address_zip_code,
				R.id.rl_rub_bg };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_address);
	}

	@Override
	public void renderData(final int position, BaseViewHolder viewHolder) {
		AddressListBean.Address_list data = getItemT(position);

		TextView txt_adress_name = viewHolder.getView(TextView.class, R.id.txt_address_name);
		TextView txt_adress_mobile = viewHolder.getView(TextView.class, R.id.txt_address_mobile);
		TextView txt_adress_city = viewHolder.getView(TextView.class, R.id.txt_address_city);
		TextView txt_adress_detail = viewHolder.getView(TextView.class, R.id.txt_address_detail);
		TextView txt_address_zip_code = viewHolder.getView(TextView.class, R.id.txt_address_zip_code);
		txt_adress_name.setText("姓名：" + data.getConsignee());
		txt_adress_mobile.setText("电话：" + data.getTel());
		// Province, city and district are joined with no separator, so the three parts run
		// together as one string after the label.
		txt_adress_city.setText("省市区：" + data.getProv_name() + data.getCity_name() + data.getDistrict_name());
		txt_adress_detail.setText("详细地址：" + data.getAddress());
		txt_address_zip_code.setText("邮编：" + data.getZipcode());

		// A default address is marked by the string "1", and all of its text fields are drawn in
		// orange; the others keep the layout's colours.
		if ("1".equals(data.getIs_default())) {
			txt_adress_name.setTextColor(context.getResources().getColor(R.color.orange));
			txt_adress_mobile.setTextColor(context.getResources().getColor(R.color.orange));
			txt_adress_city.setTextColor(context.getResources().getColor(R.color.orange));
			txt_adress_detail.setTextColor(context.getResources().getColor(R.color.orange));
			txt_address_zip_code.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			txt_adress_name.setTextColor(context.getResources().getColor(R.color.address_text));
			txt_adress_mobile.setTextColor(context.getResources().getColor(R.color.address_text));
			txt_adress_city.setTextColor(context.getResources().getColor(R.color.address_text_light));
			txt_adress_detail.setTextColor(context.getResources().getColor(R.color.address_text_light));
			txt_address_zip_code.setTextColor(context.getResources().getColor(R.color.address_text_light));
		}

		RelativeLayout rl_sub = (RelativeLayout) viewHolder.getView(R.id.rl_rub_bg);

		if (isVisiable) {
			rl_sub.setVisibility(View.VISIBLE);
		} else {
			rl_sub.setVisibility(View.GONE);
		}

		// The listener is set again on each bind, so it captures this call's position. A reused
		// row therefore opens the menu of the address it now shows, not the one it showed first.
		rl_sub.setTag(viewHolder);
		rl_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.smoothOpenMenu(position);
			}
		});
	}
}
