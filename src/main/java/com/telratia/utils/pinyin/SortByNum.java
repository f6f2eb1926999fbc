/*
 * Orders balance records by log id parsed as an int, largest first: for ids 5 and 12 the result is
 * positive, so 12 sorts before 5. A non-numeric id throws NumberFormatException.
 */
package com.telratia.utils.pinyin;

import com.telratia.beans.BalanceRecordListBean;

import java.util.Comparator;

public class SortByNum implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		BalanceRecordListBean.Account_log.Account_list s1 = (BalanceRecordListBean.Account_log.Account_list) o1;
		// 比较的对象，倒序排列
		BalanceRecordListBean.Account_log.Account_list s2 = (BalanceRecordListBean.Account_log.Account_list) o2;
		Integer num = Integer.parseInt(s1.getLog_id().toString());
		Integer num2 = Integer.parseInt(s2.getLog_id().toString());
		return num2.compareTo(num);

	}
}
