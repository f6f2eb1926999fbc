/*
 * Implements row recycling for the list adapters in this package. getView inflates a row through
 * the subclass's getLayout only when no recycled row is offered, caches the ids from
 * getFindViewByIDs in a BaseViewHolder kept in the row tag, and then always calls renderData, so
 * renderData must reset every field it touches.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类: 子类给出行布局、要查找的控件 id 和填充数据
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {

	protected Context mContext;

	private ArrayList<T> mList;

	/** 当前 getView 的 parent, 行布局按它生成 LayoutParams */
	private ViewGroup mParent;

	public BaseDataAdapter(Context c, ArrayList<T> list) {
		mContext = c;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getItemT still need a real list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	public T getItemT(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder viewHolder;
		if (convertView == null) {
			// The parent is stored before getLayout runs so that getResourceView, called from it,
			// inflates with this parent's LayoutParams.
			mParent = parent;
			convertView = getLayout(position, null);
			// getFindViewByIDs is called after getLayout because the ids are looked up in the new
			// row; recycled rows skip both calls.
			viewHolder = new BaseViewHolder(convertView, getFindViewByIDs());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BaseViewHolder) convertView.getTag();
		}
		renderData(position, viewHolder);
		return convertView;
	}

	protected View getResourceView(int layoutId) {
		return LayoutInflater.from(mContext).inflate(layoutId, mParent, false);
	}

	public abstract int[] getFindViewByIDs();

	public abstract View getLayout(int position, BaseViewHolder viewHolder);

	public abstract void renderData(int position, BaseViewHolder viewHolder);
}
