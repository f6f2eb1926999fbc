/*
 * Shows a shop's share-list entries as rows of type name and a percentage rebate, using the same
 * row layout as ShopExplainFixedAdapter.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ShopDetailBean;

import java.util.ArrayList;

public class ShopExplainAdapter extends BaseDataAdapter<ShopDetailBean.Suppliers_info.Share_list> {

    public ShopExplainAdapter(Context c, ArrayList<ShopDetailBean.Suppliers_info.Share_list> list) {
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
        ShopDetailBean.Suppliers_info.Share_list data = getItemT(position);
        viewHolder.getView(TextView.class, R.id.per_normal_resume).setText(data.getType_name());
        // The level value is shown as given with a percent sign appended, so a type_one_level of
        // "5" reads 返利5%; a null value would read 返利null%.
        viewHolder.getView(TextView.class, R.id.txt_normal_return_num).setText("返利" + data.getType_one_level() + "%");
    }


}
