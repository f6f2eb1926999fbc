/*
 * Renders the favourites list on top of BaseDataAdapter, with an edit mode that shows a checkbox
 * on each row. The checked state lives in mChecked, indexed like the item list rather than stored
 * in the recycled views, so it survives scrolling, and callers read it to learn which items are
 * selected. isVisible is fixed at construction, so switching edit mode needs a new adapter.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ColletListBean;
import com.telratia.http.LoadImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表。isVisible为编辑状态，显示选择框；mChecked每项一个选中标志。
 */
public class ColletListAdapter extends BaseDataAdapter<ColletListBean.Collect_list> {
	public List<Boolean> mChecked;
	/**
	 * This is the same list object the base class holds; it is used here only to size mChecked.
	 */
	private ArrayList<ColletListBean.Collect_list> list;
	private boolean isVisible;

	public ColletListAdapter(Context c, ArrayList<ColletListBean.Collect_list> list, boolean isVisible) {
		super(c, list);
		this.list = list;
		this.isVisible = isVisible;
		mChecked = new ArrayList<Boolean>();
		initCheck();
	}

	// 选中标志与列表保持同样长度（翻页加载后补上新项）
	private void initCheck() {
		// Only appends: with 10 flags and 20 items after another page loads, 10 new false flags
		// are added and the first 10 keep their state.
		while (mChecked.size() < list.size()) {
			mChecked.add(false);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Flags are padded before the base notification so that renderData never reads past the
		// end of mChecked.
		initCheck();
		super.notifyDataSetChanged();
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.checkbox_collect, R.id.img_shop_thumb, R.id.txt_shop_name, R.id.txt_shop_address,
				R.id.txt_distance, R.id.txt_return_num, R.id.percent, R.id.txt_get_return_num };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_collect);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		ColletListBean.Collect_list.Suppliers_info data = getItemT(position).getSuppliers_info();

		final int index = position;
		CheckBox checkBox = viewHolder.getView(CheckBox.class, R.id.checkbox_collect);
		if (isVisible) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		// A new listener is set on every render so that a recycled checkbox writes to the current
		// row's index, not to the row it was built for.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mChecked.set(index, ((CheckBox) v).isChecked());
			}
		});
		// setChecked does not fire the OnClickListener, so restoring the state here cannot
		// overwrite the flag.
		checkBox.setChecked(mChecked.get(position));

		viewHolder.getView(TextView.class, R.id.txt_shop_name).setText(data.getSuppliers_name());
		viewHolder.getView(TextView.class, R.id.txt_shop_address).setText(data.getSuppliers_address());
		// 转为km
		DecimalFormat df = new DecimalFormat("######0.0");
		// Metres to km: "2500" becomes "2.5km"; a null or non-numeric distance throws.
		double distance = Double.valueOf(data.getDistance()) / 1000;
		viewHolder.getView(TextView.class, R.id.txt_distance).setText(df.format(distance) + "km");
		// 2为固定返利
		if ("2".equals(data.getIs_default_rank())) {
			viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getOne_money());
			viewHolder.getView(TextView.class, R.id.percent).setText(R.string.rmb_unit);
		} else {
			viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getReturn_rank());
			viewHolder.getView(TextView.class, R.id.percent).setText("%");
		}
		viewHolder.getView(TextView.class, R.id.txt_get_return_num).setText(data.getFanli_number() + mContext.getString(R.string.txt_get_return));

		ImageView imageView = viewHolder.getView(ImageView.class, R.id.img_shop_thumb);
		LoadImage.setImage(mContext, imageView, "http://www.shop-host.example/" + data.getImg());
	}
}
