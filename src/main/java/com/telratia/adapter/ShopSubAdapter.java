/*
 * Lists a shop's branch stores with name and address, and makes the phone icon on each row start a
 * call to that branch's contact number.
 */
package com.telratia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.ShopDetailBean;

import java.util.ArrayList;

public class ShopSubAdapter extends BaseDataAdapter<ShopDetailBean.Suppliers_info.Branch_list> {

    public ShopSubAdapter(Context c, ArrayList<ShopDetailBean.Suppliers_info.Branch_list> list) {
        super(c, list);
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{
                R.id.sub_name,
                R.id.sub_address,
                R.id.img_phone
        };
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_list_sub_shop);
    }

    @Override
    public void renderData(int position, BaseViewHolder viewHolder) {
        ShopDetailBean.Suppliers_info.Branch_list data = getItemT(position);
        viewHolder.getView(TextView.class, R.id.sub_name).setText(data.getSuppliers_name());
        viewHolder.getView(TextView.class, R.id.sub_address).setText(data.getSuppliers_address());
        // 获取电话号码
        final String mobile = data.getSuppliers_contact();

        ImageView btnMakePhoneCall = viewHolder.getView(ImageView.class, R.id.img_phone);
        btnMakePhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                // without it startActivity throws a SecurityException. An empty contact string
                // still builds an intent, with the URI "tel:".
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + mobile));
                mContext.startActivity(intent);
            }
        });

    }


}
