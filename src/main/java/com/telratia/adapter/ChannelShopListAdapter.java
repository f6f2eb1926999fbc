/*
 * Renders the shop list of a channel section on top of BaseDataAdapter. Each row shows name,
 * address, distance in km, the rebate as a fixed amount or a percentage, the rebate count and a
 * thumbnail. Every branch sets both the visible and the hidden state, because rows are recycled
 * and would otherwise keep the previous shop's values.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ChannelShopListWithAdBean;
import com.telratia.http.LoadImage;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 渠道版块的商家列表
 */
public class ChannelShopListAdapter extends BaseDataAdapter<ChannelShopListWithAdBean.Suppliers_list> {

	public ChannelShopListAdapter(Context c, ArrayList<ChannelShopListWithAdBean.Suppliers_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] {
				R.id.img_shop_thumb,
				R.id.txt_shop_name,
				R.id.txt_shop_address,
				R.id.txt_distance,
				R.id.txt_return_num,
				R.id.txt_get_return_num,
				R.id.percent,
				R.id.no_online
		};
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_shop_list);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ChannelShopListWithAdBean.Suppliers_list data = getItemT(position);

		// 商家尚未上线
		if ("1".equals(data.getIs_presale())) {
			// Presale shops show the badge and a rebate count of zero; any other value, null
			// included, hides the badge and shows fanli_number.
			viewHolder.getView(TextView.class, R.id.no_online).setVisibility(View.VISIBLE);
			viewHolder.getView(TextView.class, R.id.txt_get_return_num).setText("0" + mContext.getString(R.string.txt_get_return));
		} else {
			viewHolder.getView(TextView.class, R.id.no_online).setVisibility(View.GONE);
			viewHolder.getView(TextView.class, R.id.txt_get_return_num).setText(data.getFanli_number() + mContext.getString(R.string.txt_get_return));
		}

		viewHolder.getView(TextView.class, R.id.txt_shop_name).setText(data.getSuppliers_name());
		viewHolder.getView(TextView.class, R.id.txt_shop_address).setText(data.getSuppliers_address());
		// 转为km
		DecimalFormat df = new DecimalFormat("######0.0");
		// Distance arrives in metres as text: "1234" gives 1.234, shown as "1.2km". A null or
		// non-numeric value throws here.
		double distance = Double.valueOf(data.getDistance()) / 1000;
		viewHolder.getView(TextView.class, R.id.txt_distance).setText(df.format(distance) + "km");
		// 2为固定返利
		if ("2".equals(data.getIs_default_rank())) {
			// Fixed rebates show one_money with the currency unit; every other rank shows
			// return_rank followed by "%".
			viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getOne_money());
			viewHolder.getView(TextView.class, R.id.percent).setText(R.string.rmb_unit);
		} else {
			viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getReturn_rank());
			viewHolder.getView(TextView.class, R.id.percent).setText("%");
		}

		ImageView imageView = viewHolder.getView(ImageView.class, R.id.img_shop_thumb);
		// The thumbnail URL is a fixed host plus the shop's relative image path.
		LoadImage.setImage(mContext, imageView, "http://www.shop-host.example/" + data.getImg());
	}
}
