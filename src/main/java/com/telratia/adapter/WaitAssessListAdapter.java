/*
 * Binds consumption records awaiting assessment to rows showing pay time, shop city and name,
 * order number, amount and an online/offline payment tag. Each label comes from a string resource
 * placed before its value. Two rows depend on the data: the order number is hidden when it is
 * empty, and the payment tag is written only for the codes "0" and "1".
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ConsumeList;

import java.util.ArrayList;

public class WaitAssessListAdapter extends BaseDataAdapter<ConsumeList.Consume_list> {

    private Context context;

    public WaitAssessListAdapter(Context c, ArrayList<ConsumeList.Consume_list> list) {
        super(c, list);
        context = c;
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{
                R.id.txt_order_pay_time, // 支付时间
                R.id.txt_item_business_name,
                R.id.txt_order_business_name, // 商家名
                R.id.txt_order_pay_money, // 支付金额
                R.id.txt_pay_code, // 支付编号
                R.id.txt_pay_online_or_offline // 是否线上支付
        };
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_list_wait_assess);
    }

    @Override
    public void renderData(int position, BaseViewHolder viewHolder) {
        ConsumeList.Consume_list data = getItemT(position);
        // 时间
        viewHolder.getView(TextView.class, R.id.txt_order_pay_time).setText(context.getString(R.string.txt_consume_time) + data.getAdd_time());
        // 商家
        viewHolder.getView(TextView.class, R.id.txt_item_business_name).setText(context.getString(R.string.txt_consume_shop_name) + data.getSuppliers_city() + ">");
        // 商家
        viewHolder.getView(TextView.class, R.id.txt_order_business_name).setText(data.getSuppliers_name());
        // 支付编号
        TextView txtCode = viewHolder.getView(TextView.class, R.id.txt_pay_code);

        // Only the exact empty string hides the code row; a null order_sn is not equal to "" and
        // so shows the label followed by "null".
        if ("".equals(data.getOrder_sn())) {
            txtCode.setVisibility(View.GONE);
        }
        else {
            txtCode.setVisibility(View.VISIBLE);
            txtCode.setText(context.getString(R.string.txt_order_consume_code) + data.getOrder_sn()); // 支付编号
        }

        // 支付金额
        viewHolder.getView(TextView.class, R.id.txt_order_pay_money).setText(data.getConsume_money());
        // 是否线上支付
        if ("0".equals(data.getIs_online())) {
            viewHolder.getView(TextView.class, R.id.txt_pay_online_or_offline).setText("（线下支付）");
        }
        else if ("1".equals(data.getIs_online())) {
            viewHolder.getView(TextView.class, R.id.txt_pay_online_or_offline).setText("（线上支付）");
        }
    }


}
