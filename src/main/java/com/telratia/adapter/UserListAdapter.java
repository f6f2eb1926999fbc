/*
 * Shows each user's name as one row, reusing the city-choice row layout and its single text view.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.UserList;

import java.util.ArrayList;

public class UserListAdapter extends BaseDataAdapter<UserList.User_info>{

    private Context context;

    public UserListAdapter(Context c, ArrayList<UserList.User_info> list) {
        super(c, list);
        context = c;
    }

    @Override
    public int[] getFindViewByIDs() {
        return new int[]{
                R.id.txt_adress_choose_item
        };
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_list_address_choose_city);
    }

    @Override
    public void renderData(int position, BaseViewHolder viewHolder) {
        UserList.User_info data = getItemT(position);
        // Each row binds a single field, the user name, into the layout's one text view, whose id
        // is the only one declared in getFindViewByIDs.
        viewHolder.getView(TextView.class, R.id.txt_adress_choose_item).setText(data.getUser_name());
    }


}
