/*
 * Gives a list a centered gray placeholder message that is shown when the list has nothing to
 * display. Both methods build the same 18sp TextView, add it over the activity's whole content
 * area with addContentView, and register it as the list's empty view. They differ only in the list
 * type.
 */
package com.telratia.ui.view.listview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersListView;

public class ListViewEmptyView {

    public static void setEmptyView(Activity mActivity, ListView listView, String txt) {
        TextView tv = new TextView(mActivity);
        tv.setText(txt);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setTextColor(mActivity.getResources().getColor(R.color.gray_9d));
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Added to the activity first so the view has a parent; each call adds another TextView on
        // top of the content.
        mActivity.addContentView(tv, params);
        listView.setEmptyView(tv);
    }

    public static void setEmptyHeadersListView(Activity mActivity, StickyListHeadersListView listView, String txt) {
        TextView tv = new TextView(mActivity);
        tv.setText(txt);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setTextColor(mActivity.getResources().getColor(R.color.gray_9d));
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        mActivity.addContentView(tv, params);
        listView.setEmptyView(tv);
    }
}
