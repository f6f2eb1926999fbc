/*
 * Grid adapter contract where headers are counted explicitly: getNumHeaders gives the section
 * count and getCountForHeader gives each section's item count.
 */
package com.telratia.ui.view.stickheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    public View getHeaderView(int section, View convertView, ViewGroup parent);

    public int getNumHeaders();

    public int getCountForHeader(int header);
}
