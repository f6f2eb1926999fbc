/*
 * Lists account status names as single centred text rows, one per Account_status_list entry, using
 * the item_text_center layout.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.WithdrawalsRecordListBean;

import java.util.ArrayList;

public class WithdrawalsDetailTypeListAdapter extends BaseDataAdapter<WithdrawalsRecordListBean.Account_status_list> {

    public WithdrawalsDetailTypeListAdapter (Context c, ArrayList<WithdrawalsRecordListBean.Account_status_list> list) {
        super(c, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{
                R.id.item_textview_center
        };
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_text_center);
    }

    @Override
    public void renderData(int position, BaseViewHolder viewHolder) {
        WithdrawalsRecordListBean.Account_status_list data = getItemT(position);
        TextView txtView = viewHolder.getView(TextView.class, R.id.item_textview_center);
        // The row holds nothing but the status name; no other field of the item is read, and this
        // text view's id is the only one declared in getFindViewByIDs.
        txtView.setText(data.getAccount_status_name());

    }

}
