/*
 * Sets up the four step rows of a withdrawal prerequisite popup from three flags: real-name
 * verified, payment password set, and bank card bound. Each row, label and check icon is looked up
 * from the given popup view. The checks run in step order, so a later step is only examined once
 * the earlier one is done. A finished step is disabled, labelled orange and shows its check icon,
 * and the next open step gets the normal label color. Views this method does not touch keep their
 * previous state.
 */
package com.telratia.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;

public class WithrawalsUtils {
    public static void checkWithdrawals(Context mContext,View mPopupWindowView,boolean isRealName,boolean isPayPsd,boolean isBankCard) {
        RelativeLayout rl_one = (RelativeLayout) mPopupWindowView
                .findViewById(R.id.rl_one);
        RelativeLayout rl_two = (RelativeLayout) mPopupWindowView
                .findViewById(R.id.rl_two);
        RelativeLayout rl_three = (RelativeLayout) mPopupWindowView
                .findViewById(R.id.rl_three);
        RelativeLayout rl_four = (RelativeLayout) mPopupWindowView
                .findViewById(R.id.rl_four);

        // Step four is disabled and dimmed on every call, whatever the flags.
        rl_four.setEnabled(false);

        TextView tvSeptOne = (TextView) mPopupWindowView
                .findViewById(R.id.sept_one);
        TextView tvSeptTwo = (TextView) mPopupWindowView
                .findViewById(R.id.sept_two);
        TextView tvSeptThree = (TextView) mPopupWindowView
                .findViewById(R.id.sept_three);
        TextView tvSeptFour = (TextView) mPopupWindowView
                .findViewById(R.id.sept_four);

        tvSeptFour.setTextColor(mContext.getResources().getColor(R.color.tab_text_color_little));

        ImageView img_one = (ImageView) mPopupWindowView
                .findViewById(R.id.img_one);
        ImageView img_two = (ImageView) mPopupWindowView
                .findViewById(R.id.img_two);

        if (isRealName) {  //是否实名认证
            LogUtils.e("实名认证1", "已实名认证");
            rl_one.setEnabled(false); //以实名认证 不可点击
            tvSeptOne.setTextColor(mContext.getResources().getColor(R.color.orange));
            img_one.setVisibility(View.VISIBLE);  //显示对号图标
            if (isPayPsd) { //是否设置支付密码
                LogUtils.e("实名认证2", "已设置支付密码");
                tvSeptTwo.setTextColor(mContext.getResources().getColor(R.color.orange));
                rl_two.setEnabled(false); //以设置支付密码，显示对号图标
                img_two.setVisibility(View.VISIBLE);

                // With a bank card bound nothing further changes, so step three keeps its earlier
                // state.
                if (!isBankCard) { //是否绑定银行卡
                    if (isRealName && isPayPsd) {
                        rl_one.setEnabled(false);
                        rl_two.setEnabled(false);
                        rl_three.setEnabled(true);
                        tvSeptThree.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
                    }
                }
            } else {
                // Example: real-name true and password false ends here with step one done, step
                // three disabled and step two labelled normal; rl_two's enabled state is left as
                // it was.
                if (isRealName) {
                    rl_one.setEnabled(false);
                    rl_three.setEnabled(false);
                    tvSeptTwo.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
                }
            }
        } else {
            // Without real-name verification only step one stays open; steps two and three are
            // disabled.
            tvSeptOne.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
            rl_two.setEnabled(false);
            rl_three.setEnabled(false);
        }
    }
}
