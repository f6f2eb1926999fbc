/*
 * Stand-in for org.lucasr.twowayview.widget.TwoWayView (lucasr/twoway-view 1.0.0-SNAPSHOT, which is
 * not served): here just a RecyclerView (recyclerview-v7 28.0.0). The layout manager comes from the
 * layout, with RecyclerView's own attributes, e.g.
 *   app:layoutManager="org.lucasr.twowayview.widget.SpannableGridLayoutManager"
 *   app:spanCount="13" android:orientation="vertical"
 */
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TwoWayView extends RecyclerView {

	/**
	 * No one-argument constructor here, unlike the library's TwoWayView.
	 */
	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
