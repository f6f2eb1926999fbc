/*
 * Shows a shop's fixed-value rebate entries in the layout ShopExplainAdapter uses, with the amount
 * given in yuan instead of as a percent.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ShopDetailBean;

import java.util.ArrayList;

public class ShopExplainFixedAdapter extends BaseDataAdapter<ShopDetailBean.Suppliers_info.Fixed_value> {

    public ShopExplainFixedAdapter(Context c, ArrayList<ShopDetailBean.Suppliers_info.Fixed_value> list) {
        super(c, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{
                R.id.per_normal_resume,
                R.id.txt_normal_return_num
        };
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_shop_detail_explain_list);
    }

    @Override
    public void renderData(int position, BaseViewHolder viewHolder) {
        ShopDetailBean.Suppliers_info.Fixed_value data = getItemT(position);
        viewHolder.getView(TextView.class, R.id.per_normal_resume).setText(data.getType_name());
        // Differs from the share-list row only in the suffix 元: a type_one_level of "5" reads
        // 返利5元, a fixed amount rather than a rate.
        viewHolder.getView(TextView.class, R.id.txt_normal_return_num).setText("返利" + data.getType_one_level() + "元");
    }


}
