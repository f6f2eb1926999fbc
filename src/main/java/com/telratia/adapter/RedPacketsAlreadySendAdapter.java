/*
 * Renders sent red packet records on item_red_send_list through BaseDataAdapter. renderData fills
 * four text views per row from the entry: user name, time, the supplier where the packet was used,
 * and the money. getFindViewByIDs lists exactly the ids that renderData reads.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.red_packets.AlreadySendRedList;

import java.util.ArrayList;

public class RedPacketsAlreadySendAdapter extends BaseDataAdapter<AlreadySendRedList.Datas> {

    public RedPacketsAlreadySendAdapter(Context c, ArrayList<AlreadySendRedList.Datas> list) {
        super(c, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{R.id.txt_item_red_send_list_name, R.id.txt_item_send_list_time, R.id.txt_item_send_list_shop_name, R.id.txt_redpackets_send_money_num};
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_red_send_list);
    }

    @Override
    public void renderData(int position, final BaseViewHolder viewHolder) {
        AlreadySendRedList.Datas data = getItemT(position);
        viewHolder.getView(TextView.class, R.id.txt_item_red_send_list_name).setText(data.getUser_name());
        viewHolder.getView(TextView.class, R.id.txt_item_send_list_time).setText(data.getTime());
        viewHolder.getView(TextView.class, R.id.txt_item_send_list_shop_name).setText(data.getUsed_supplier_name());
        // The money is shown as the raw string, with no sign or unit added.
        viewHolder.getView(TextView.class, R.id.txt_redpackets_send_money_num).setText(data.getMoney());
    }
}
