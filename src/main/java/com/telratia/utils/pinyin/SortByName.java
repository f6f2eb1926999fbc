/*
 * Orders city list entries ascending by String.compareTo on PingYinUtil.getPingYin of each region
 * name; objects of any other type fail the cast.
 */
package com.telratia.utils.pinyin;

import com.telratia.beans.AllCityListBean;

import java.util.Comparator;

public class SortByName implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		AllCityListBean.Content.City_list s1 = (AllCityListBean.Content.City_list) o1;
		AllCityListBean.Content.City_list s2 = (AllCityListBean.Content.City_list) o2;
		return PingYinUtil.getPingYin(s1.getRegion_name()).compareTo(
				PingYinUtil.getPingYin(s2.getRegion_name())); // 根据拼音比较
	}
}
