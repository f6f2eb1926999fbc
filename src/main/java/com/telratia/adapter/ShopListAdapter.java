/*
 * Binds each supplier-list item to a shop row showing name, address, distance in kilometres,
 * rebate value and unit, rebate count and thumbnail. Presale shops show the no_online tag and a
 * count of 0. The rebate shows one_money with the currency unit when is_default_rank is "2", and
 * return_rank with a percent sign otherwise.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.SuppliersListBean;
import com.telratia.http.LoadImage;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShopListAdapter extends BaseDataAdapter<SuppliersListBean.Suppliers_list>{

    private static final String TAG = "ShopListAdapter";

    public ShopListAdapter(Context c, ArrayList<SuppliersListBean.Suppliers_list> list) {
        super(c, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{
                R.id.img_shop_thumb,
                R.id.txt_shop_name,
                R.id.txt_shop_address,
                R.id.txt_distance,
                R.id.txt_return_num,
                R.id.txt_get_return_num,
                R.id.percent,
                R.id.no_online
        };
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_shop_list);
    }

    @Override
    public void renderData(int position, BaseViewHolder viewHolder) {
        SuppliersListBean.Suppliers_list data = getItemT(position);

        // 判断是否支持线下支付
        if ("1".equals(data.getIs_presale())) {
            viewHolder.getView(TextView.class, R.id.no_online).setVisibility(View.VISIBLE);
            // For presale shops fanli_number is not read, and the count text always starts with
            // "0".
            viewHolder.getView(TextView.class, R.id.txt_get_return_num).setText("0" + mContext.getString(R.string.txt_get_return));
        }
        else {
            viewHolder.getView(TextView.class, R.id.no_online).setVisibility(View.GONE);
            viewHolder.getView(TextView.class, R.id.txt_get_return_num).setText(data.getFanli_number() + mContext.getString(R.string.txt_get_return));
        }

        viewHolder.getView(TextView.class, R.id.txt_shop_name).setText(data.getSuppliers_name());
        viewHolder.getView(TextView.class, R.id.txt_shop_address).setText(data.getSuppliers_address());
        // 转为km
        DecimalFormat df = new DecimalFormat("######0.0");
        // distance comes as a string in metres; a null or non-numeric value makes Double.valueOf
        // throw and ends this render. The pattern keeps one decimal and at least one integer
        // digit, so "2500" shows as 2.5km and "800" as 0.8km.
        double distance = Double.valueOf(data.getDistance()) / 1000;
        viewHolder.getView(TextView.class, R.id.txt_distance).setText(df.format(distance) + "km");
        // 2为固定返利
        if ("2".equals(data.getIs_default_rank())) {
            viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getOne_money());
            viewHolder.getView(TextView.class, R.id.percent).setText(R.string.rmb_unit);
        }
        else {
            viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getReturn_rank());
            viewHolder.getView(TextView.class, R.id.percent).setText("%");
        }

        ImageView imageView = viewHolder.getView(ImageView.class, R.id.img_shop_thumb);
        // The item's img value is appended to a fixed host prefix to form the thumbnail URL, so it
        // is treated as a path relative to that host.
        LoadImage.setImage(mContext, imageView, "http://www.shop-host.example/" + data.getImg());
    }


}
