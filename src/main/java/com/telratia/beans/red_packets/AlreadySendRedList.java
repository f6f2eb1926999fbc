/*
 * Given-away red packets. Each Datas row holds a user name, a time, the used supplier name and the
 * money, all as text.
 */
package com.telratia.beans.red_packets;

import java.util.List;

/**
 * 已转赠红包列表 (redbag_give_list)
 */
public class AlreadySendRedList {
	private List<Datas> datas;

	public List<Datas> getDatas() {
		return datas;
	}

	public static class Datas {
		private String user_name;
		private String time;
		private String used_supplier_name;
		private String money;

		public String getUser_name() {
			return user_name;
		}

		public String getTime() {
			return time;
		}

		public String getUsed_supplier_name() {
			return used_supplier_name;
		}

		public String getMoney() {
			return money;
		}
	}
}
