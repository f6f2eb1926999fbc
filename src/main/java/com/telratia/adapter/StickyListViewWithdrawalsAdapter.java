/*
 * Supplies rows and month headers for a sticky-header list of account records. getView shows each
 * record's status, time and amount, reusing an inflated row through a ViewHolder kept in its tag.
 * getHeaderView shows the record's month name, and getHeaderId turns that name into the id that
 * decides which records share a header. All three index the list passed to the constructor, so
 * positions map directly to its elements.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.WithdrawalsRecordListBean;
import com.telratia.ui.view.stickheaderlistview.StickyListHeadersAdapter;

import java.util.ArrayList;

/**
 * 分组的适配器
 */
public class StickyListViewWithdrawalsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<WithdrawalsRecordListBean.Account_log.Account_list> mRecords;

    public StickyListViewWithdrawalsAdapter(Context context, ArrayList<WithdrawalsRecordListBean.Account_log.Account_list> lists) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecords = lists;
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a slot in mRecords rather than a particular
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its three text views cached in the tag only when there is no
        // view to reuse; a reused view brings its holder back through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_balance_record, parent,
                    false);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_item_shouzhi_name);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_item_shouzhi_time);
            holder.txtNum = (TextView) convertView.findViewById(R.id.txt_money_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(mRecords.get(position).getStatus()); // 名字
        holder.txtTime.setText(mRecords.get(position).getAdd_time()); // 日期
        holder.txtNum.setText(mRecords.get(position).getAmount()); // 数值

        // 设置字体颜色
        holder.txtNum.setTextColor(mContext.getResources().getColor(R.color.orange));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = new HeaderViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.header_city_list, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.txt_header_view);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // get month
        holder.text.setText(mRecords.get(position).getMonName());

        return convertView;
    }

    /**
     * Items with the same header id are grouped under one header.
     */
    @Override
    public long getHeaderId(int position) {

        // 以月份名作为分组ID
        return mRecords.get(position).getMonName().hashCode();
    }

    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView text;
        TextView txtName;
        TextView txtTime;
        TextView txtNum;
    }
}
