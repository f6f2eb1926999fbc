/*
 * Wraps a single Account_info record holding change time and type, amounts, supplier, order
 * number, city and recharge status, all as strings. Unlike several sibling beans, its fields are
 * private, so access goes only through the getters and setters.
 */
package com.telratia.beans;

/**
 * 返利详情
 */
public class FanliDetailbean {
	/**
	 * Null until set, so readers must check it before calling the nested record's getters.
	 */
	private Account_info account_info;

	public Account_info getAccount_info() {
		return account_info;
	}

	public void setAccount_info(Account_info account_info) {
		this.account_info = account_info;
	}

	/**
	 * Non-static inner class, so direct construction needs an outer instance, as in detail.new
	 * Account_info().
	 */
	public class Account_info{
		private String change_time;
		private String consumption_amount;
		private String suppliers_name;
		private String order_sn;
		private String change_type;
		/**
		 * Money values are text, and parsing and rounding are left to callers.
		 */
		private String user_money;
		private String sale_type;
		private String city_name;
		private String recharge_status;
		
		public String getRecharge_status() {
			return recharge_status;
		}
		public void setRecharge_status(String recharge_status) {
			this.recharge_status = recharge_status;
		}
		public String getCity_name() {
			return city_name;
		}
		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}
		public String getChange_time() {
			return change_time;
		}
		public void setChange_time(String change_time) {
			this.change_time = change_time;
		}
		public String getConsumption_amount() {
			return consumption_amount;
		}
		public void setConsumption_amount(String consumption_amount) {
			this.consumption_amount = consumption_amount;
		}
		public String getSuppliers_name() {
			return suppliers_name;
		}
		public void setSuppliers_name(String suppliers_name) {
			this.suppliers_name = suppliers_name;
		}
		public String getOrder_sn() {
			return order_sn;
		}
		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}
		public String getChange_type() {
			return change_type;
		}
		public void setChange_type(String change_type) {
			this.change_type = change_type;
		}
		public String getUser_money() {
			return user_money;
		}
		public void setUser_money(String user_money) {
			this.user_money = user_money;
		}
		public String getSale_type() {
			return sale_type;
		}
		public void setSale_type(String sale_type) {
			this.sale_type = sale_type;
		}
		
	}
}
