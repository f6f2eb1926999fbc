/*
 * Caches a row's child views by id so that rendering a recycled row skips findViewById.
 */
package com.telratia.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 保存一行里 getFindViewByIDs 给出的控件
 */
public class BaseViewHolder {

	private SparseArray<View> views = new SparseArray<View>();

	public BaseViewHolder(View convertView, int[] ids) {
		for (int id : ids) {
			views.put(id, convertView.findViewById(id));
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(Class<T> cls, int id) {
		// The cast is unchecked, and an id not passed to the constructor returns null.
		return (T) views.get(id);
	}

	public View getView(int id) {
		return views.get(id);
	}
}
