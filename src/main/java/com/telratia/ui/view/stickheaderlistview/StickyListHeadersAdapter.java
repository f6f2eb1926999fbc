/*
 * List adapter contract for sticky section headers. Each position reports a header id through
 * getHeaderId and supplies its header view through getHeaderView, with convertView passed in for
 * reuse.
 */
package com.telratia.ui.view.stickheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * 释义:这抽象方法获得界面头视图,需要在adapter中实现
     * @param convertView
     * @param parent
     * @return
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /***
     * 释义:获得头部Id
     * @return
     */
    public long getHeaderId(int position);
}
