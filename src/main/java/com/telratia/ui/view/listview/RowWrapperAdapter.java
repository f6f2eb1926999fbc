/*
 * Adapter base that forwards counts, items, ids, view types, enabled state and observer
 * registration to a wrapped ListAdapter, so subclasses only implement getView to wrap each row.
 * Because observers are registered directly on the wrapped adapter, its notifyDataSetChanged
 * reaches the list without this class passing it on.
 */
package com.telratia.ui.view.listview;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 包装适配器: 除getView外都转给被包装的适配器, 子类只把每行的视图包一层
 * (分组头部, 侧滑菜单).
 */
public abstract class RowWrapperAdapter extends BaseAdapter {

	/**
	 * This must be non-null, since every forwarding method uses it.
	 */
	private final ListAdapter mWrapped;

	protected RowWrapperAdapter(ListAdapter wrapped) {
		mWrapped = wrapped;
	}

	@Override
	public int getCount() {
		return mWrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mWrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mWrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mWrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mWrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mWrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mWrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mWrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mWrapped.unregisterDataSetObserver(observer);
	}
}
