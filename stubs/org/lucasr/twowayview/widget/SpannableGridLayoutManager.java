/*
 * Stand-in for org.lucasr.twowayview.widget.SpannableGridLayoutManager (lucasr/twoway-view
 * 1.0.0-SNAPSHOT, not served), written on recyclerview-v7 28.0.0. A grid of square cells: spanCount
 * lanes (columns when vertical, rows when horizontal) share the width (or height); each item covers
 * LayoutParams.colSpan x rowSpan cells (set by the adapter in onBindViewHolder) and goes, in adapter
 * order, to the first free place at or after the previous item's line. Spans are clamped to 1..lanes.
 * From a layout: app:layoutManager="org.lucasr.twowayview.widget.SpannableGridLayoutManager"
 * app:spanCount="N" android:orientation="vertical|horizontal" (RecyclerView's own attributes).
 */
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * No scrollToPosition here, so it does nothing, unlike the library's manager, which moves to the
 * item.
 */
public class SpannableGridLayoutManager extends RecyclerView.LayoutManager {

	private final boolean mVertical;
	private final int mLanes;
	/**
	 * Not saved with instance state, so a recreated manager starts at the top, unlike the
	 * library's, which restores its position.
	 */
	private int mScrollOffset;
	/* position -> {laneSpan, lineSpan}, read from the bound views' LayoutParams */
	private final SparseArray<int[]> mSpans = new SparseArray<int[]>();

	public SpannableGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		Properties properties = getProperties(context, attrs, defStyleAttr, defStyleRes);
		mVertical = properties.orientation == RecyclerView.VERTICAL;
		mLanes = Math.max(1, properties.spanCount);
	}

	public static class LayoutParams extends RecyclerView.LayoutParams {
		public int rowSpan = 1;
		public int colSpan = 1;

		/**
		 * Span attributes in the item layout are not read here, so both spans stay 1; the
		 * library's LayoutParams reads them.
		 */
		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams) {
				rowSpan = ((LayoutParams) source).rowSpan;
				colSpan = ((LayoutParams) source).colSpan;
			}
		}
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
		return new LayoutParams(c, attrs);
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		return new LayoutParams(lp);
	}

	@Override
	public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
		return lp instanceof LayoutParams;
	}

	@Override
	public boolean canScrollVertically() {
		return mVertical;
	}

	@Override
	public boolean canScrollHorizontally() {
		return !mVertical;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// spans may have changed with the data: read them again from the views
		mSpans.clear();
		fill(recycler, state, 0);
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return fill(recycler, state, dy);
	}

	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		return fill(recycler, state, dx);
	}

	private int laneSize() {
		int across = mVertical ? getWidth() - getPaddingLeft() - getPaddingRight()
				: getHeight() - getPaddingTop() - getPaddingBottom();
		return Math.max(0, across / mLanes);
	}

	private int viewportLength() {
		return mVertical ? getHeight() - getPaddingTop() - getPaddingBottom()
				: getWidth() - getPaddingLeft() - getPaddingRight();
	}

	/**
	 * Places every item, scrolls by delta (clamped to the content) and attaches the items that
	 * can be seen. Returns the distance actually scrolled.
	 */
	private int fill(RecyclerView.Recycler recycler, RecyclerView.State state, int delta) {
		int count = state.getItemCount();
		detachAndScrapAttachedViews(recycler);
		if (count == 0) {
			mScrollOffset = 0;
			return 0;
		}

		int cell = laneSize();
		List<boolean[]> occupied = new ArrayList<boolean[]>();
		Rect[] cells = new Rect[count];
		View[] obtained = new View[count];
		int startLine = 0;
		int lines = 0;
		for (int position = 0; position < count; position++) {
			int[] span = mSpans.get(position);
			if (span == null) {
				View view = recycler.getViewForPosition(position);
				LayoutParams lp = (LayoutParams) view.getLayoutParams();
				span = new int[] {
						clamp(mVertical ? lp.colSpan : lp.rowSpan, mLanes),
						clamp(mVertical ? lp.rowSpan : lp.colSpan, Integer.MAX_VALUE) };
				mSpans.put(position, span);
				obtained[position] = view;
			}
			// first free place, line by line, from the previous item's line on
			int line = startLine;
			int lane;
			while ((lane = freeLane(occupied, line, span)) < 0) {
				line++;
			}
			for (int l = line; l < line + span[1]; l++) {
				while (occupied.size() <= l) {
					occupied.add(new boolean[mLanes]);
				}
				for (int k = lane; k < lane + span[0]; k++) {
					occupied.get(l)[k] = true;
				}
			}
			cells[position] = new Rect(lane, line, lane + span[0], line + span[1]);
			startLine = line;
			lines = Math.max(lines, line + span[1]);
		}

		int maxOffset = Math.max(0, lines * cell - viewportLength());
		int newOffset = Math.max(0, Math.min(mScrollOffset + delta, maxOffset));
		int scrolled = newOffset - mScrollOffset;
		mScrollOffset = newOffset;

		for (int position = 0; position < count; position++) {
			Rect c = cells[position];
			int start = c.top * cell - mScrollOffset;
			int end = c.bottom * cell - mScrollOffset;
			View view = obtained[position];
			if (end <= 0 || start >= viewportLength()) {
				if (view != null) {
					recycler.recycleView(view);
				}
				continue;
			}
			if (view == null) {
				view = recycler.getViewForPosition(position);
			}
			addView(view);
			int width = (mVertical ? c.width() : c.height()) * cell;
			int height = (mVertical ? c.height() : c.width()) * cell;
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			int left = mVertical ? getPaddingLeft() + c.left * cell : getPaddingLeft() + start;
			int top = mVertical ? getPaddingTop() + start : getPaddingTop() + c.left * cell;
			layoutDecorated(view, left, top, left + width, top + height);
		}

		// views scrapped above that are no longer shown
		List<RecyclerView.ViewHolder> scrap = new ArrayList<RecyclerView.ViewHolder>(recycler.getScrapList());
		for (RecyclerView.ViewHolder holder : scrap) {
			recycler.recycleView(holder.itemView);
		}
		return scrolled;
	}

	private static int clamp(int span, int max) {
		return Math.max(1, Math.min(span, max));
	}

	/* the first lane where span fits at this line, or -1 */
	private int freeLane(List<boolean[]> occupied, int line, int[] span) {
		for (int lane = 0; lane + span[0] <= mLanes; lane++) {
			boolean free = true;
			for (int l = line; l < line + span[1] && free; l++) {
				if (l < occupied.size()) {
					for (int k = lane; k < lane + span[0]; k++) {
						if (occupied.get(l)[k]) {
							free = false;
							break;
						}
					}
				}
			}
			if (free) {
				return lane;
			}
		}
		return -1;
	}
}
