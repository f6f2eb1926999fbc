/*
 * Lists bank cards in a compact popup row. Each row shows the bank's name and, in parentheses,
 * only the last four characters of the account.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.bank_card.BankCardList;

import java.util.ArrayList;

public class BankCardListPopAdapter extends BaseDataAdapter<BankCardList.Bank_list> {

	public BankCardListPopAdapter(Context c, ArrayList<BankCardList.Bank_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.txt_card_name, R.id.txt_card_number };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_bank_card_pop);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		BankCardList.Bank_list data = getItemT(position);
		TextView bank_name = viewHolder.getView(TextView.class, R.id.txt_card_name);
		bank_name.setText(data.getBank_name());

		// last four digits of the account
		String str = data.getBank_account().substring(data.getBank_account().length() - 4, data.getBank_account().length());

		TextView bank_number = viewHolder.getView(TextView.class, R.id.txt_card_number);
		// An account ending in 7890 shows as '(7890)'. The substring's end index equals the
		// length, so it runs through the last character.
		bank_number.setText("(" + str + ")");
	}
}
