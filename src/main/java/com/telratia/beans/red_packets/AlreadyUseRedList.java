/*
 * Models a list of used red packets as a Head summary plus a list of Datas entries, one per use.
 * Head and Datas are non-static inner classes, so creating either needs an existing
 * AlreadyUseRedList; unlike RedPacketsList, none of these types is Serializable.
 */
package com.telratia.beans.red_packets;

import java.util.List;

public class AlreadyUseRedList {
	private List<Datas> datas;
	private Head head;

	public List<Datas> getDatas() {
		return datas;
	}

	public void setDatas(List<Datas> datas) {
		this.datas = datas;
	}

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public class Head {
		private String all_money;
		/**
		 * count and all_money are strings set independently of datas, so they are not checked
		 * against the list size or the sum of the entries' money.
		 */
		private String count;
		private String min_valid_time;

		public String getMin_valid_time() {
			return min_valid_time;
		}

		public void setMin_valid_time(String min_valid_time) {
			this.min_valid_time = min_valid_time;
		}

		public String getAll_money() {
			return all_money;
		}

		public void setAll_money(String all_money) {
			this.all_money = all_money;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

	}

	public class Datas {
		private String money;
		private String time;
		private String used_supplier_id;
		private String used_supplier_name;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getUsed_supplier_name() {
			return used_supplier_name;
		}

		public void setUsed_supplier_name(String used_supplier_name) {
			this.used_supplier_name = used_supplier_name;
		}

		public String getUsed_supplier_id() {
			return used_supplier_id;
		}

		public void setUsed_supplier_id(String used_supplier_id) {
			this.used_supplier_id = used_supplier_id;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}
	}
}
