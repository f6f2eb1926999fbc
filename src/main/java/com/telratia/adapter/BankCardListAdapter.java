/*
 * Lists the user's bank cards with the bank name, account number and bank icon. The icon is loaded
 * from the server by putting the base address before its relative path.
 */
package com.telratia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.beans.bank_card.BankCardList;
import com.telratia.http.LoadImage;
import com.telratia.utils.StringUtil;

import java.util.ArrayList;

public class BankCardListAdapter extends BaseDataAdapter<BankCardList.Bank_list> {

	public BankCardListAdapter(Context c, ArrayList<BankCardList.Bank_list> list) {
		super(c, list);
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[] { R.id.img_bank, R.id.bank_name, R.id.bank_number };
	}

	@Override
	public View getLayout(int position, BaseViewHolder viewHolder) {
		return getResourceView(R.layout.item_list_bank_card);
	}

	@Override
	public void renderData(int position, BaseViewHolder viewHolder) {
		BankCardList.Bank_list data = getItemT(position);
		TextView bank_name = viewHolder.getView(TextView.class, R.id.bank_name);
		bank_name.setText(data.getBank_name());

		String str = data.getBank_account();
		// Accounts of ten or more characters pass through StringUtil.stringReplaceStar before
		// display. Shorter ones, such as a nine-character account, are shown exactly as stored.
		if (str.length() >= 10) {
			str = StringUtil.stringReplaceStar(str);
		}

		TextView bank_number = viewHolder.getView(TextView.class, R.id.bank_number);
		bank_number.setText(str);
		ImageView img = viewHolder.getView(ImageView.class, R.id.img_bank);
		LoadImage.setImage(mContext, img, "http://www.app-host.example/" + data.getBank_icon());
	}
}
