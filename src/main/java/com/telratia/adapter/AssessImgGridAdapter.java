/*
 * Fills a grid with a comment's attached pictures, one cell per image. Each image is loaded from
 * the server by putting the fixed base address before its relative path. AssessListAdapter creates
 * one of these for every comment row it binds.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telratia.R;
import com.telratia.beans.AssessListBean;
import com.telratia.http.LoadImage;

import java.util.ArrayList;

public class AssessImgGridAdapter extends BaseDataAdapter<AssessListBean.Comment_list.Img_list> {

	public AssessImgGridAdapter(Context c, ArrayList<AssessListBean.Comment_list.Img_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.icons_imageview };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_grid_assess_list);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		AssessListBean.Comment_list.Img_list data = getItemT(position);
		ImageView image = viewHolder.getView(ImageView.class, R.id.icons_imageview);
		LoadImage.setImage(mContext, image, "http://www.app-host.example/" + data.getImg_url());
	}
}
