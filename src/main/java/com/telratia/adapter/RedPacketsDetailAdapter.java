/*
 * Renders a red packet history on the same item_red_use_list layout, turning each entry's type_id
 * into a label and a sign. renderData fills the name, time and money views and hides the type view
 * on every row.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.red_packets.RedPacketsDetailList;

import java.util.ArrayList;

public class RedPacketsDetailAdapter extends BaseDataAdapter<RedPacketsDetailList> {

    public RedPacketsDetailAdapter(Context c, ArrayList<RedPacketsDetailList> list) {
        super(c, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        // This list adds txt_money_num, which holds only the "+" or "-" sign.
        return new int[]{R.id.txt_item_red_use_list_name, R.id.txt_item_use_list_time, R.id.txt_item_use_list_type, R.id.txt_redpackets_use_money_num, R.id.txt_money_num};
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_red_use_list);
    }

    @Override
    public void renderData(int position, final BaseViewHolder viewHolder) {
        RedPacketsDetailList data = getItemT(position);
        // The codes map to: -2 sent transfer packet, -1 spending deduction, 0 ordinary packet, 1
        // luck-based packet, 2 activity packet, 3 received transfer. Negative codes get "-" and
        // the rest get "+". An unmatched code is shown as the raw type_id and leaves txt_money_num
        // unchanged.
        String txt = data.getType_id();
        if ("-2".equals(txt)) {
            txt = "发出转赠红包";
            viewHolder.getView(TextView.class, R.id.txt_money_num).setText("-");
        } else if ("-1".equals(txt)) {
            txt = "红包消费抵扣";
            viewHolder.getView(TextView.class, R.id.txt_money_num).setText("-");
        } else if ("0".equals(txt)) {
            txt = "普通红包";
            viewHolder.getView(TextView.class, R.id.txt_money_num).setText("+");
        } else if ("1".equals(txt)) {
            txt = "拼手气红包";
            viewHolder.getView(TextView.class, R.id.txt_money_num).setText("+");
        } else if ("2".equals(txt)) {
            txt = "活动红包";
            viewHolder.getView(TextView.class, R.id.txt_money_num).setText("+");
        }else if ("3".equals(txt)){
            txt="收到转赠红包";
            viewHolder.getView(TextView.class, R.id.txt_money_num).setText("+");
        }
        viewHolder.getView(TextView.class, R.id.txt_item_red_use_list_name).setText(txt);
        viewHolder.getView(TextView.class, R.id.txt_item_use_list_time).setText(data.getDate_time());
        viewHolder.getView(TextView.class, R.id.txt_redpackets_use_money_num).setText(data.getMoney());
        // The type view is hidden on every row; the label goes to the name view instead.
        viewHolder.getView(TextView.class, R.id.txt_item_use_list_type).setVisibility(View.GONE);
    }
}
