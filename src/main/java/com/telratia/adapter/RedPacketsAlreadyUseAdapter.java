/*
 * Renders used red packet records on item_red_use_list through BaseDataAdapter, showing supplier
 * name, time and money on each row.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.red_packets.AlreadyUseRedList;

import java.util.ArrayList;

public class RedPacketsAlreadyUseAdapter extends BaseDataAdapter<AlreadyUseRedList.Datas> {

    public RedPacketsAlreadyUseAdapter(Context c, ArrayList<AlreadyUseRedList.Datas> list) {
        super(c, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        // Four ids are listed, but renderData fills only three and leaves txt_item_use_list_type
        // unchanged.
        return new int[]{R.id.txt_item_red_use_list_name, R.id.txt_item_use_list_time, R.id.txt_item_use_list_type, R.id.txt_redpackets_use_money_num};
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_red_use_list);
    }

    @Override
    public void renderData(int position, final BaseViewHolder viewHolder) {
        AlreadyUseRedList.Datas data = getItemT(position);
        viewHolder.getView(TextView.class, R.id.txt_item_red_use_list_name).setText(data.getUsed_supplier_name());
        viewHolder.getView(TextView.class, R.id.txt_item_use_list_time).setText(data.getTime());
        viewHolder.getView(TextView.class, R.id.txt_redpackets_use_money_num).setText(data.getMoney());
    }
}
