/*
 * A grouped list built as a FrameLayout holding an inner ListView and one floating header view
 * drawn above it. HeadersAdapter wraps every row in a vertical LinearLayout whose first child
 * holds the group header, shown only on a group's first item. updateStickyHeader runs on every
 * scroll, data change and setting change. It rebuilds the floating header when the first visible
 * item's header id changes, pushes it up as the next group's header comes near, and hides the
 * first row's own header so it is not drawn twice. mStickyHeaderId caches the shown group and is
 * reset to null to force a rebuild.
 */
package com.telratia.ui.view.stickheaderlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telratia.ui.view.listview.RowWrapperAdapter;

/**
 * 分组列表: 每组第一项的上方显示该组的头部(getHeaderId与上一项不同时),
 * 头部可固定在列表顶部(setAreHeadersSticky), 下一组的头部会把它顶上去.
 * 本身是FrameLayout, 内含一个ListView和一个固定头部的副本.
 */
public class StickyListHeadersListView extends FrameLayout {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	/**
	 * The inner list that does the scrolling; item clicks and the empty view are passed on to it.
	 */
	private ListView mList;
	private StickyListHeadersAdapter mAdapter;
	/**
	 * The floating header is a direct child added after the list, so it draws on top of the list.
	 */
	private View mStickyHeader;
	/**
	 * The adapter position the floating header was last computed for, which its click listener
	 * reports.
	 */
	private int mStickyPosition;
	/**
	 * The header id of the group now floating; null forces the next update to fetch a header view.
	 */
	private Long mStickyHeaderId;
	/**
	 * The last push-up offset reported, so the offset listener fires only when the offset changes.
	 */
	private int mStickyOffset;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;
	/**
	 * An extra vertical shift of the floating header in pixels, added to its translation.
	 */
	private int mStickyHeaderTopOffset;
	private OnHeaderClickListener mOnHeaderClickListener;
	private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;
	private OnStickyHeaderOffsetChangedListener mOnStickyHeaderOffsetChangedListener;

	/* 数据变化后固定头部要重新取 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mStickyHeaderId = null;
			updateStickyHeader();
		}

		@Override
		public void onInvalidated() {
			mStickyHeaderId = null;
			updateStickyHeader();
		}
	};

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		// Every scroll callback, including those during a fling, recomputes the floating header
		// and its offset.
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateStickyHeader();
			}
		});
		addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		// Detaches from the old adapter and drops its floating header, so a view from the old
		// adapter is never reused with the new one.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		if (mStickyHeader != null) {
			removeView(mStickyHeader);
			mStickyHeader = null;
		}
		mStickyHeaderId = null;
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
			// The list gets the wrapper, and the wrapper registers the list's own observer with
			// the same adapter this view observes.
			mList.setAdapter(new HeadersAdapter(adapter));
		} else {
			mList.setAdapter(null);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		mOnHeaderClickListener = listener;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		mOnStickyHeaderChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		mOnStickyHeaderOffsetChangedListener = listener;
	}

	/**
	 * true: 列表从顶部开始画, 固定头部盖在上面; false: 列表让出固定头部的高度
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		updateStickyHeader();
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		updateStickyHeader();
	}

	/**
	 * 固定头部离顶部的距离(像素, 可为负)
	 */
	public void setStickyHeaderTopOffset(int stickyHeaderTopOffset) {
		mStickyHeaderTopOffset = stickyHeaderTopOffset;
		updateStickyHeader();
	}

	public void setEmptyView(View emptyView) {
		mList.setEmptyView(emptyView);
	}

	private boolean isSectionStart(int position) {
		// Expects a position the adapter holds; a header id that differs from the previous item's
		// marks a new group. Example: with ids 1,1,2, positions 0 and 2 start groups.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	/* 按第一条可见项更新固定头部: 内容, 被下一组头部顶起的偏移, 以及各行自带头部的显示 */
	private void updateStickyHeader() {
		// 数据刚变化时子项可能还是旧的, 先核对位置
		boolean show = mAdapter != null && mAreHeadersSticky && mList.getChildCount() > 0
				&& mList.getFirstVisiblePosition() < mAdapter.getCount() && getWidth() > 0;
		// getWidth() > 0 waits for the first layout, because the header is measured at that width,
		// and getChildCount() > 0 waits until rows exist.
		if (!show) {
			if (mStickyHeader != null) {
				mStickyHeader.setVisibility(View.GONE);
			}
			// With nothing floating, the list gets back any top padding it gave up for the header.
			if (mList.getPaddingTop() != 0) {
				mList.setPadding(0, 0, 0, 0);
			}
			// Every row shows its own header again, because none is being covered.
			for (int i = 0; i < mList.getChildCount(); i++) {
				showRowHeader(mList.getChildAt(i), true);
			}
			return;
		}

		int first = mList.getFirstVisiblePosition();
		long headerId = mAdapter.getHeaderId(first);
		mStickyPosition = first;
		// A header view is fetched only when the group changes; within a group only the offset and
		// row headers update. The comparison unboxes the cached Long.
		if (mStickyHeaderId == null || mStickyHeaderId != headerId) {
			mStickyHeaderId = headerId;
			// The current floating view is offered for reuse, and a different returned view
			// replaces it.
			View header = mAdapter.getHeaderView(first, mStickyHeader, this);
			if (header != mStickyHeader) {
				if (mStickyHeader != null) {
					removeView(mStickyHeader);
				}
				mStickyHeader = header;
				// The listener reads mStickyPosition and mStickyHeaderId at click time, so it
				// reports the group floating at that moment.
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnHeaderClickListener != null) {
							mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v,
									mStickyPosition, mStickyHeaderId, true);
						}
					}
				});
				// The height comes from the header's own layout params, and rowParams gives
				// WRAP_CONTENT when it has none.
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, rowParams(header).height, Gravity.TOP));
			}
			// Measured by hand because its height is needed now, before the next layout pass:
			// exact for a fixed height, unbounded for wrap or match.
			int height = header.getLayoutParams().height;
			header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), height >= 0
					? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (mOnStickyHeaderChangedListener != null) {
				mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, header, first, headerId);
			}
		}
		mStickyHeader.setVisibility(View.VISIBLE);

		int headerHeight = mStickyHeader.getMeasuredHeight();
		// When the list must not draw under the header, a top padding equal to the header height
		// keeps the first row below it; setPadding runs only on a change, since it requests a
		// layout.
		int listTop = mDrawingListUnderStickyHeader ? 0 : headerHeight;
		if (mList.getPaddingTop() != listTop) {
			mList.setPadding(0, listTop, 0, 0);
		}

		// 下一组的头部进入固定头部的范围时把它顶上去
		int offset = 0;
		// Scans the visible rows below the first for the next group start and stops at the first
		// one found. Example: top offset 0, header 40 px, next group's row top at 25: the offset
		// becomes 15 and the header is drawn at y -15.
		for (int i = 1; i < mList.getChildCount() && first + i < mAdapter.getCount(); i++) {
			if (isSectionStart(first + i)) {
				int limit = mStickyHeaderTopOffset + headerHeight;
				int top = mList.getChildAt(i).getTop();
				if (top < limit) {
					offset = limit - top;
				}
				break;
			}
		}
		// Translation moves the header without a new layout on every scroll frame.
		mStickyHeader.setTranslationY(mStickyHeaderTopOffset - offset);
		if (offset != mStickyOffset) {
			mStickyOffset = offset;
			if (mOnStickyHeaderOffsetChangedListener != null) {
				mOnStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, mStickyHeader, offset);
			}
		}

		// 第一行自带的头部被固定头部代替
		for (int i = 0; i < mList.getChildCount(); i++) {
			// Row 0's own header turns INVISIBLE only when the list draws under the floating one;
			// with padding, row 0 sits below and keeps its header.
			showRowHeader(mList.getChildAt(i), i != 0 || !mDrawingListUnderStickyHeader);
		}
	}

	private void showRowHeader(View row, boolean visible) {
		// Expects rows built by HeadersAdapter, where child 0 is the header holder.
		View holder = ((ViewGroup) row).getChildAt(0);
		// GONE marks a row that does not start a group, and it stays GONE; INVISIBLE keeps the
		// space so rows do not jump when the floating header covers one.
		if (holder.getVisibility() != View.GONE) {
			holder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/* 保留布局里写的高度, 宽度占满 */
	private LinearLayout.LayoutParams rowParams(View view) {
		// Always returns new params with width MATCH_PARENT and the height from the view's params,
		// or WRAP_CONTENT when it has none.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 每行是一个竖直的LinearLayout: 头部容器(不是组的第一项时GONE) + 项目本身
	 */
	private class HeadersAdapter extends RowWrapperAdapter {

		HeadersAdapter(StickyListHeadersAdapter adapter) {
			super(adapter);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			FrameLayout holder;
			View oldItem = null;
			// A new row gets its header holder first and the item after it, so index 0 is always
			// the holder and index 1 the item.
			if (convertView == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				holder = new FrameLayout(getContext());
				row.addView(holder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				row = (LinearLayout) convertView;
				holder = (FrameLayout) row.getChildAt(0);
				oldItem = row.getChildAt(1);
			}

			// The previous item view is offered to the caller's adapter for recycling, and a
			// different returned view replaces it at index 1.
			View item = mAdapter.getView(position, oldItem, parent);
			if (item != oldItem) {
				if (oldItem != null) {
					row.removeView(oldItem);
				}
				row.addView(item, rowParams(item));
			}

			// Every group start fetches its header again, because a recycled row may have shown
			// another group's header.
			if (isSectionStart(position)) {
				View oldHeader = holder.getChildCount() > 0 ? holder.getChildAt(0) : null;
				View header = mAdapter.getHeaderView(position, oldHeader, parent);
				if (header != oldHeader) {
					holder.removeAllViews();
					holder.addView(header, rowParams(header));
				}
				holder.setVisibility(View.VISIBLE);
				// The click comes from the holder; the listener gets the header inside it and
				// false, since this header is not floating.
				holder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnHeaderClickListener != null) {
							mOnHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, ((ViewGroup) v).getChildAt(0),
									position, mAdapter.getHeaderId(position), false);
						}
					}
				});
			} else {
				// GONE removes both the space and the click target for rows inside a group.
				holder.setVisibility(View.GONE);
			}
			return row;
		}
	}
}
