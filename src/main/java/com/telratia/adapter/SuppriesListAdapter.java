/*
 * Binds the home page's supplier items to the shop row layout that ShopListAdapter uses, following
 * the same rules. Presale shops show the no_online tag and a rebate count of 0, and distance is
 * converted from metres to kilometres with one decimal. The rebate shows one_money with the
 * currency unit when is_default_rank is "2", and return_rank with a percent sign otherwise. Each
 * bind also logs the position and shop name.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.HomeDataBean;
import com.telratia.http.LoadImage;
import com.telratia.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 商家列表
 */
public class SuppriesListAdapter extends BaseDataAdapter<HomeDataBean.Type_list.Suppliers_list> {

    private static final String TAG = "SuppriesListAdapter";

    public SuppriesListAdapter(Context c, ArrayList<HomeDataBean.Type_list.Suppliers_list> list) {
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

        HomeDataBean.Type_list.Suppliers_list data = getItemT(position);
        // Runs on every bind, so it logs once each time the list renders a row, not once per item.
        LogUtils.e(TAG, "position = " + position + ", 商家名称 = " + data.getSuppliers_name());

        // 判断是否支持线下支付
        if ("1".equals(data.getIs_presale())) {
            viewHolder.getView(TextView.class, R.id.no_online).setVisibility(View.VISIBLE);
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
        // A null or non-numeric distance makes Double.valueOf throw, as in ShopListAdapter; "1500"
        // metres shows as 1.5km.
        double distance = Double.valueOf(data.getDistance()) / 1000;
        viewHolder.getView(TextView.class, R.id.txt_distance).setText(df.format(distance) + "km");

        // "2" marks a fixed rebate, shown as an amount with the currency unit; any other value,
        // null included, shows a rate with a percent sign.
        if ("2".equals(data.getIs_default_rank())) {
            viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getOne_money());
            viewHolder.getView(TextView.class, R.id.percent).setText(R.string.rmb_unit);
        }
        else {
            viewHolder.getView(TextView.class, R.id.txt_return_num).setText(data.getReturn_rank());
            viewHolder.getView(TextView.class, R.id.percent).setText("%");
        }

        // Presale rows keep the count of 0 that the presale branch set.
        if (!"1".equals(data.getIs_presale())) {
            viewHolder.getView(TextView.class, R.id.txt_get_return_num).setText(data.getFanli_number() + mContext.getString(R.string.txt_get_return));
        }

        ImageView imageView = viewHolder.getView(ImageView.class, R.id.img_shop_thumb);
        // The item's img value is appended to a fixed host prefix to form the thumbnail URL passed
        // to LoadImage.
        LoadImage.setImage(mContext, imageView, "http://www.shop-host.example/" + data.getImg());

    }


}
