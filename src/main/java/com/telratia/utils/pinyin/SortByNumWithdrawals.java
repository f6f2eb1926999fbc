/*
 * Orders withdrawal records by id parsed as an int, largest first: comparing ids 3 and 10 gives a
 * positive number, so 10 sorts before 3. A non-numeric id throws NumberFormatException.
 */
package com.telratia.utils.pinyin;

import com.telratia.beans.WithdrawalsRecordListBean;

import java.util.Comparator;

public class SortByNumWithdrawals implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		WithdrawalsRecordListBean.Account_log.Account_list s1 = (WithdrawalsRecordListBean.Account_log.Account_list) o1;
		WithdrawalsRecordListBean.Account_log.Account_list s2 = (WithdrawalsRecordListBean.Account_log.Account_list) o2;
		Integer num = Integer.parseInt(s1.getId().toString());
		Integer num2 = Integer.parseInt(s2.getId().toString());
		return num2.compareTo(num);

	}
}
