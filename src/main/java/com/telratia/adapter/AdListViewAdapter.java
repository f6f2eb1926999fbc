/*
 * Shows a shop's slide images as a list, one image per row. Each image is loaded from the server
 * by putting the fixed base address before the slide's relative path. R.id.imamg is the only view
 * the row reads.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telratia.R;
import com.telratia.beans.ShopDetailBean;
import com.telratia.http.LoadImage;

import java.util.ArrayList;

public class AdListViewAdapter extends BaseDataAdapter<ShopDetailBean.Suppliers_info.Slide_imglist> {

	public AdListViewAdapter(Context c, ArrayList<ShopDetailBean.Suppliers_info.Slide_imglist> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.imamg };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_shop_detail_ad);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ShopDetailBean.Suppliers_info.Slide_imglist data = getItemT(position);
		ImageView img = viewHolder.getView(ImageView.class, R.id.imamg);
		LoadImage.setImage(mContext, img, "http://www.app-host.example/" + data.getSlide_image_url());
	}
}
