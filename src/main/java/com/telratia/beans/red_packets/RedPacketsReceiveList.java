/*
 * Received red packets. Head gives the total money and count for the list, and each Datas row
 * describes one packet: its amount, source, sender, allowed suppliers, state flags and remaining
 * validity. Three flags, is_gived, is_shared and can_used, have setters, so a row's state can
 * change in place without reloading the list.
 */
package com.telratia.beans.red_packets;

import java.util.List;

/**
 * 收到的红包列表 (redbag_receive_list): head 汇总, datas 每个红包
 */
public class RedPacketsReceiveList {
	private Head head;
	private List<Datas> datas;

	public Head getHead() {
		return head;
	}

	public List<Datas> getDatas() {
		return datas;
	}

	/**
	 * Both totals are strings, and they are not recomputed when rows change through the Datas
	 * setters.
	 */
	public static class Head {
		private String all_money;
		private String count;

		public String getAll_money() {
			return all_money;
		}

		public String getCount() {
			return count;
		}
	}

	public static class Datas {
		private String time;
		private String money;
		private String source;
		private String type_id;
		private String sender_name;
		private String allow_supplier_desc;
		private String is_used;
		private String is_gived;
		private String is_shared;
		/**
		 * Remaining validity comes as two separate strings, days and hours.
		 */
		private String remain_days;
		private String remain_hours;
		private String use_valid_time;
		private String order_id;
		/**
		 * Identifies this packet on its own, apart from order_id.
		 */
		private String id;
		private String can_used;

		public String getTime() {
			return time;
		}

		public String getMoney() {
			return money;
		}

		public String getSource() {
			return source;
		}

		public String getType_id() {
			return type_id;
		}

		public String getSender_name() {
			return sender_name;
		}

		public String getAllow_supplier_desc() {
			return allow_supplier_desc;
		}

		public String getIs_used() {
			return is_used;
		}

		public String getIs_gived() {
			return is_gived;
		}

		public void setIs_gived(String is_gived) {
			this.is_gived = is_gived;
		}

		public String getIs_shared() {
			return is_shared;
		}

		public void setIs_shared(String is_shared) {
			this.is_shared = is_shared;
		}

		public String getRemain_days() {
			return remain_days;
		}

		public String getRemain_hours() {
			return remain_hours;
		}

		public String getUse_valid_time() {
			return use_valid_time;
		}

		public String getOrder_id() {
			return order_id;
		}

		public String getId() {
			return id;
		}

		public String getCan_used() {
			return can_used;
		}

		public void setCan_used(String can_used) {
			this.can_used = can_used;
		}
	}
}
