/*
 * Shows user comments: the author, the time, the text, a star rating and a nested grid of the
 * comment's pictures. Each bind builds a fresh AssessImgGridAdapter for that comment's image list
 * and sets it on the row's grid.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.AssessListBean;
import com.telratia.ui.view.gridview.CustomGridView;
import com.telratia.ui.view.ratingbar.RatingBarView;

import java.util.ArrayList;
import java.util.List;

public class AssessListAdapter extends BaseDataAdapter<AssessListBean.Comment_list> {

	public AssessListAdapter(Context c, ArrayList<AssessListBean.Comment_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.assess_list_name, R.id.assess_list_time, R.id.ratingbar_star, R.id.assess_list_content, R.id.grid_view };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_assess);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		AssessListBean.Comment_list data = getItemT(position);
		TextView txtName = viewHolder.getView(TextView.class, R.id.assess_list_name);
		txtName.setText(data.getUser_name());
		TextView txtTime = viewHolder.getView(TextView.class, R.id.assess_list_time);
		txtTime.setText(data.getAdd_time());

		TextView assess_list_content = viewHolder.getView(TextView.class, R.id.assess_list_content);
		assess_list_content.setText(data.getComment_note());

		RatingBarView ratingBarView = viewHolder.getView(RatingBarView.class, R.id.ratingbar_star);
		// Only the first character of the score is parsed, so a score such as '4.5' shows 4 stars
		// and is not rounded.
		ratingBarView.setStar(Integer.valueOf(data.getOverall_scores().substring(0, 1)).intValue(), false);

		List<AssessListBean.Comment_list.Img_list> list = data.getImg_list();
		CustomGridView gridView = viewHolder.getView(CustomGridView.class, R.id.grid_view);
		// The cast needs the bean to hold its images in an ArrayList. The grid gets a new adapter
		// on every bind, so a reused row shows this comment's images.
		AssessImgGridAdapter imgAdapter = new AssessImgGridAdapter(mContext, (ArrayList<AssessListBean.Comment_list.Img_list>) list);
		gridView.setAdapter(imgAdapter);

	}
}
