/*
 * Shows advert images in a TwoWayView spannable grid, with one tile per advert. The constructor
 * fills mItems with ids 0 to n-1 through addItem. onBindViewHolder loads each advert's image and
 * sets the tile's row and column spans. The tile with id 0 is larger, and the column widths depend
 * on whether there are three or five adverts.
 */
package com.telratia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telratia.R;
import com.telratia.beans.HomeDataBean;
import com.telratia.http.LoadImage;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

public class GridViewSpannableAdapder extends
		RecyclerView.Adapter<GridViewSpannableAdapder.SimpleViewHolder> {

	private final TwoWayView mRecyclerView;
	private ArrayList<Integer> mItems;
	private int mCurrentItemId = 0;
	private Context mContext;
	private List<HomeDataBean.Advert_list> adGridDatas;

	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		public final ImageView img;

		public SimpleViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.img_spannable);
		}
	}

	/**
	 * Ids come from a counter that starts at 0, so during the constructor's loop each id equals
	 * its position.
	 */
	public void addItem(int position) {
		final int item = mCurrentItemId++;
		mItems.add(position, item);
		notifyItemInserted(position);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param recyclerView
	 *            - 参数
	 */
	public GridViewSpannableAdapder(Context context, TwoWayView recyclerView,
			List<HomeDataBean.Advert_list> adGridDatas) {
		mContext = context;
		this.adGridDatas = adGridDatas;

		// getItemCount uses mItems, but binding reads adGridDatas at the same position, so the two
		// lists must keep the same length.
		mItems = new ArrayList<Integer>(adGridDatas.size());
		for (int i = 0; i < adGridDatas.size(); i++) {
			addItem(i);
		}
		mRecyclerView = recyclerView;
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_grid_spannable, parent, false);
		return new SimpleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, int position) {
		HomeDataBean.Advert_list data = adGridDatas.get(position);
		String url = "http://www.shopapp.example/" + data.getSlide_image_url();
		LoadImage.setImage(mContext, holder.img, url);

		final View itemView = holder.itemView;
		final int item = mItems.get(position);

		final SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) itemView
				.getLayoutParams();

		final int rs;
		// Only the tile with id 0, which is the first, is twice as tall as the rest: 6 rows
		// against 3.
		if (item == 0) {
			rs = 6; // rowSpan 跨行
		} else {
			rs = 3;
		}

		int cs; // columnSpan 跨列
		// With 3 adverts the first tile is 5 columns wide and the others 8. With 5 adverts the
		// first is 5 and the others 4. In both cases 5 + 8 and 5 + 4 + 4 total 13 columns. Any
		// other count gets colSpan 0.
		if (adGridDatas.size() == 3) {
			if (item == 0) {
				cs = 5;
			} else {
				cs = 8;
			}
		} else if (adGridDatas.size() == 5) {
			if (item == 0) {
				cs = 5;
			} else {
				cs = 4;
			}
		} else {
			cs = 0;
		}

		lp.rowSpan = rs;
		lp.colSpan = cs;
		// The layout params are changed in place and set back on the view so the layout manager
		// picks up the new spans.
		itemView.setLayoutParams(lp);

	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

}
