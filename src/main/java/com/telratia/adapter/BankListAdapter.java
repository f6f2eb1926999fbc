/*
 * Shows the banks a user can pick when binding a card, using BaseDataAdapter's holder caching with
 * one centred text per row.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.bank_card.BankCardList;

import java.util.ArrayList;

/**
 * 绑定银行卡时可选的银行列表，每行居中显示银行名
 */
public class BankListAdapter extends BaseDataAdapter<BankCardList.Bank_list> {

	public BankListAdapter(Context c, ArrayList<BankCardList.Bank_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.item_textview_center };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		// Uses the same centred-text row layout as DetailTypeListAdapter, and only the bank name
		// is filled in.
		return getResourceView(R.layout.item_text_center);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		BankCardList.Bank_list data = getItemT(position);
		TextView txtView = viewHolder.getView(TextView.class, R.id.item_textview_center);
		txtView.setText(data.getBank_name());
	}
}
