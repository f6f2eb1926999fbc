/*
 * Binds activity entries to list rows. Each row shows the activity's name, start date and type
 * note as text, plus a small image fetched from the server. Every row comes from one layout, and
 * getItemT supplies the bean for each position.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ActivityListBean;
import com.telratia.http.LoadImage;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseDataAdapter<ActivityListBean.Activity_list> {

	public ActivityListAdapter(Context c, ArrayList<ActivityListBean.Activity_list> list) {
		super(c, list);
	}

	/**
	 * Names the four views that renderData reads back from the holder. Each one must exist in
	 * item_list_activity_center.
	 */
	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.activity_center_title, R.id.activity_center_time, R.id.activity_center_content, R.id.activity_center_img };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_activity_center);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ActivityListBean.Activity_list data = getItemT(position);
		TextView txt_ac_title = viewHolder.getView(TextView.class, R.id.activity_center_title);
		txt_ac_title.setText(data.getActivity_name());

		TextView txt_ac_time = viewHolder.getView(TextView.class, R.id.activity_center_time);
		txt_ac_time.setText(data.getStart_date());

		TextView txt_ac_content = viewHolder.getView(TextView.class, R.id.activity_center_content);
		txt_ac_content.setText(data.getType_note());

		ImageView img = viewHolder.getView(ImageView.class, R.id.activity_center_img);
		// The bean holds an image path relative to the server, so the fixed base address is put in
		// front of it. A path that is already absolute would end up with the base address twice.
		LoadImage.setImage(mContext, img, "http://www.app-host.example/" + data.getImg_small_url());
	}
}
