/*
 * Fills each row of the received red-packet record list from one RedPacketsReceiveList.Datas item:
 * amount, date, source label, usage rule, status and expiry date. renderData chooses the label,
 * the badge icons and whether the shop-name block shows from the source and type_id codes. It then
 * sets the status text from the used, given and shared flags, falling back to the remaining days
 * and hours. The "give to others" button shows only when can_used is "1". Its click posts a
 * message to the Handler passed to the constructor, so that Handler must be non-null before any
 * row is clicked.
 */
package com.telratia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.red_packets.RedPacketsReceiveList;
import com.telratia.ui.activity.red_package.RedEnvelopeTransActivity;
import com.telratia.utils.LogUtils;

import java.util.ArrayList;

/**
 * 领取红包记录列表适配
 */
public class RedRecordAdapter extends BaseDataAdapter<RedPacketsReceiveList.Datas> {

    // 接收“赠送他人”点击消息
    private Handler mHandler;

    private static final String TAG = "RedRecordAdapter";
    private ArrayList<RedPacketsReceiveList.Datas> list;

    /**
     * 构造方法初始化
     *
     * @param c 上下文
     * @param list 获取list
     */
    public RedRecordAdapter(Context c, ArrayList<RedPacketsReceiveList.Datas> list, Handler handler) {
        super(c, list);
        mHandler = handler;
        this.list = list;
    }

    /**
     * Keep this array in step with renderData: each id it passes to viewHolder.getView appears
     * here.
     */
    @Override
    public int[] getFindViewByIDs() {
        return new int[]{
                R.id.red_envelope_num,  // 红包金额
                R.id.get_red_envelope_date, // 获取红包日期
                R.id.get_red_envelope_way, // 获取红包方式
                R.id.ll_red_shop_name_container,  // 店铺名称容层
                R.id.img_hongbao_zeng,
                R.id.img_hongbao_pin,
                R.id.get_red_shop_name, // 店铺名
                R.id.red_use_rule, // 使用条件
                R.id.less_day_out_of_date, // 使用状态
                R.id.red_envelope_out_of_date, // 有效期
                R.id.btn_trans_red_packets // 赠送他人
        };
    }

    @Override
    public View getLayout(int position, BaseViewHolder viewHolder) {
        return getResourceView(R.layout.item_list_get_red_record);
    }

    /**
     * The source is checked first ("0" or anything else), then type_id within it, so the same
     * type_id can give different labels and badges depending on the source.
     */
    @Override
    public void renderData(int position, final BaseViewHolder viewHolder) {
        RedPacketsReceiveList.Datas data = getItemT(position);

        viewHolder.getView(TextView.class, R.id.get_red_envelope_date).setText(data.getTime()); // 设置红包赠送时间
        viewHolder.getView(TextView.class, R.id.red_envelope_num).setText(data.getMoney()); // 红包金额

        // 获取红包方式 (0 : 普通红包, 1 : 店铺, 2 : 活动, 3 : 赠送)
        String txt = "";

        // 红包来源判断
        if ("0".equals(data.getSource())) {
            // 先隐藏
            viewHolder.getView(ImageView.class, R.id.img_hongbao_pin).setVisibility(View.GONE);
            viewHolder.getView(ImageView.class, R.id.img_hongbao_zeng).setVisibility(View.GONE);
            viewHolder.getView(LinearLayout.class, R.id.ll_red_shop_name_container).setVisibility(View.GONE);
            // 普通红包
            if ("0".equals(data.getType_id())) {
                txt = "普通红包";
            }
            // 店铺红包
            else if ("1".equals(data.getType_id())) {
                txt = "店铺红包";
                viewHolder.getView(LinearLayout.class, R.id.ll_red_shop_name_container).setVisibility(View.VISIBLE);
                viewHolder.getView(TextView.class, R.id.get_red_shop_name).setText(data.getSender_name()); // 红包店铺名字
            }
            // 活动红包奖励
            else if ("2".equals(data.getType_id())) {
                txt = "活动红包";
            }
            // 赠送红包
            else if ("3".equals(data.getType_id())) {
                viewHolder.getView(ImageView.class, R.id.img_hongbao_zeng).setVisibility(View.VISIBLE);
                // A given packet (type "3" with source "0") is labelled with the sender's name
                // rather than a fixed string, and only the give badge is shown.
                txt = data.getSender_name();
            }
        }
        // 管客红包
        else {
            // Any source other than "0", null included, comes here: the label is fixed, the shop
            // block stays hidden, type_id "1" shows the pin badge, "3" shows the give badge, and
            // other types show neither.
            txt = "管客红包";
            viewHolder.getView(LinearLayout.class, R.id.ll_red_shop_name_container).setVisibility(View.GONE);  // 隐藏店铺名容层
            viewHolder.getView(ImageView.class, R.id.img_hongbao_pin).setVisibility(View.GONE);
            viewHolder.getView(ImageView.class, R.id.img_hongbao_zeng).setVisibility(View.GONE);
            if ("1".equals(data.getType_id())) {
                viewHolder.getView(ImageView.class, R.id.img_hongbao_pin).setVisibility(View.VISIBLE);
            }
            // 赠送红包
            else if("3".equals(data.getType_id())) {
                viewHolder.getView(ImageView.class, R.id.img_hongbao_zeng).setVisibility(View.VISIBLE);
            }
        }

        // With source "0" and a type_id outside 0 to 3, txt is still the empty string, so the way
        // label is blank.
        viewHolder.getView(TextView.class, R.id.get_red_envelope_way).setText(txt);

        // 使用条件
        viewHolder.getView(TextView.class, R.id.red_use_rule).setText("使用条件：" + data.getAllow_supplier_desc()); // 使用条件

        // 判断红包使用状态
        TextView txtStatus = viewHolder.getView(TextView.class, R.id.less_day_out_of_date);
        // [已使用]
        if ("1".equals(data.getIs_used()) ) {
            // The checks run in the order used, given, shared, so a packet flagged both used and
            // given shows only 已使用.
            txtStatus.setText("已使用");
        }
        // [已赠送]
        else if ("1".equals(data.getIs_gived()) ) {
            txtStatus.setText("已赠送");
        }
        // [已分享]
        else if ("1".equals(data.getIs_shared())) {
            txtStatus.setText("已分享");
        }
        // [未使用] - 判断是否过期
        else {
            // 距离有效期天数
            if ("0".equals(data.getRemain_days())) {
                // 距离有效期时间
                if ("0".equals(data.getRemain_hours())) {
                    // Expired only when both remain_days and remain_hours are "0"; days "0" with
                    // hours "5" gives 还有5小时过期, and days "3" gives 还有3天过期 whatever the hours are.
                    txtStatus.setText("已过期");
                    LogUtils.e(TAG, data.getRemain_days() + " = data.getRemain_days  = 0 = 已过期");
                } else {
                    txtStatus.setText("还有" + data.getRemain_hours() + "小时过期");
                }
            } else {
                txtStatus.setText("还有" + data.getRemain_days() + "天过期");
            }
        }


        // 设置有效期
        viewHolder.getView(TextView.class, R.id.red_envelope_out_of_date).setText("有效期至" + data.getUse_valid_time());  // 有效期

        // Copied into finals so the anonymous listener below can capture them; a new listener is
        // set on every render, so the button sends the ids of the row last bound to it.
        final String orderId = data.getOrder_id();  // 订单编号
        final String redId = data.getId(); // 红包id

        // 我的-领取红包 - 赠送他人
        final int index = position;
        TextView btn = viewHolder.getView(TextView.class, R.id.btn_trans_red_packets);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(TAG , "index = " + index + " , orderId = " + orderId);
                // mHandler gets what MSG_SHOW_POPUP with "index", "order_id" and "id" in its Bundle; those
                // key names are the contract with the handler.
                Message msg = Message.obtain();
                msg.what = RedEnvelopeTransActivity.MSG_SHOW_POPUP;
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putString("order_id", orderId); // 获取订单编号
                bundle.putString("id", redId); // 获取红包id
                msg.setData(bundle);
                // sendMessage only queues the message for the Handler's thread, so the popup logic
                // runs after onClick returns, not inside it.
                mHandler.sendMessage(msg);
            }
        });

        // 判断是否可以赠送他人 可用（1可以使用， 0不能使用）
        if ("1".equals(data.getCan_used())) {
            // Only the exact string "1" shows the button; null or any other value hides it.
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

        // 设置关联ID
        btn.setTag(position);

    }


}
