/*
 * Stand-in for org.lucasr.twowayview.ItemClickSupport (lucasr/twoway-view 1.0.0-SNAPSHOT, not
 * served; the original breaks on support >= 23.2). Reports a tap on a RecyclerView item: it sets a
 * click listener on every item view the RecyclerView attaches.
 */
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickSupport {

	public interface OnItemClickListener {
		void onItemClick(RecyclerView parent, View view, int position, long id);
	}

	private final RecyclerView mRecyclerView;
	private OnItemClickListener mOnItemClickListener;

	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = mRecyclerView.getChildAdapterPosition(view);
			if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
				mOnItemClickListener.onItemClick(mRecyclerView, view, position, mRecyclerView.getChildItemId(view));
			}
		}
	};

	private ItemClickSupport(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			recyclerView.getChildAt(i).setOnClickListener(mClickListener);
		}
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				view.setOnClickListener(mClickListener);
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
	}

	/**
	 * A new instance on each call here; the library's addTo keeps one on the RecyclerView and
	 * returns it again.
	 */
	public static ItemClickSupport addTo(RecyclerView recyclerView) {
		return new ItemClickSupport(recyclerView);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
