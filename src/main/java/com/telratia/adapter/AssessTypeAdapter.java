/*
 * Lets the user rate each comment category with a clickable star bar. The chosen rating is written
 * back into the category bean as a string, so the beans end up holding the scores to be submitted.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.AssessTypeBean;
import com.telratia.ui.view.ratingbar.RatingBarBigView;

import java.util.ArrayList;

public class AssessTypeAdapter extends BaseDataAdapter<AssessTypeBean.Type_list> {

	public AssessTypeAdapter(Context c, ArrayList<AssessTypeBean.Type_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.assess_type_name, R.id.assess_type_ratingbar };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_assess_type_list);
	}

	@Override
	public void renderData(final int position, BaseViewHolder viewHolder) {
		final AssessTypeBean.Type_list data = getItemT(position);
		TextView assess_type_name_txtName = viewHolder.getView(TextView.class, R.id.assess_type_name);
		assess_type_name_txtName.setText(data.getType_name());

		RatingBarBigView mRatingBarView = viewHolder.getView(RatingBarBigView.class, R.id.assess_type_ratingbar);
		mRatingBarView.setmClickable(true);
		// The position is bound to the bar as its bind object and handed back in onRating. The
		// listener below ignores it and writes to the bean it captured.
		mRatingBarView.setBindObject(position);
		// Every bind draws the score the bean holds, 5 while it holds none (as an unrated type is sent).
		mRatingBarView.setStar(data.getType_score() == null ? 5 : Integer.parseInt(data.getType_score()), false);

		mRatingBarView.setOnRatingListener(new RatingBarBigView.OnRatingListener() {
			@Override
			public void onRating(Object bindObject, int RatingScore) {
				// The score is stored as text, so 3 stars becomes '3'. The next bind parses it
				// back, which lets a row shown again keep the user's choice.
				data.setType_score("" + RatingScore);
			}
		});
	}
}
