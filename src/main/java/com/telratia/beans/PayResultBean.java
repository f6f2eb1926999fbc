/*
 * Pairs an add_order status string with an Order_info record that holds the order number, status
 * and money breakdown, all as private strings behind getters and setters. Unlike several sibling
 * beans, it is not Serializable.
 */
package com.telratia.beans;

public class PayResultBean {

	private String add_order;
	/**
	 * Null until set, so reading getOrder_info() fields needs a null check first.
	 */
	private Order_info order_info;

	public String getAdd_order() {
		return add_order;
	}

	public void setAdd_order(String add_order) {
		this.add_order = add_order;
	}

	public Order_info getOrder_info() {
		return order_info;
	}

	public void setOrder_info(Order_info order_info) {
		this.order_info = order_info;
	}

	/**
	 * Non-static inner class, so direct construction needs an outer instance, as in result.new
	 * Order_info().
	 */
	public class Order_info {
		/**
		 * The money parts are independent strings, and nothing here checks that realpay_money
		 * equals any combination of the others.
		 */
		private String redbag_money;
		private String consume_money;
		private String credit_money;
		private String activity_money;
		private String realpay_money;
		private String order_sn;
		private String order_status;

		public String getOrder_status() {
			return order_status;
		}

		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}

		public String getRedbag_money() {
			return redbag_money;
		}

		public void setRedbag_money(String redbag_money) {
			this.redbag_money = redbag_money;
		}

		public String getConsume_money() {
			return consume_money;
		}

		public void setConsume_money(String consume_money) {
			this.consume_money = consume_money;
		}

		public String getCredit_money() {
			return credit_money;
		}

		public void setCredit_money(String credit_money) {
			this.credit_money = credit_money;
		}

		public String getRealpay_money() {
			return realpay_money;
		}

		public void setRealpay_money(String realpay_money) {
			this.realpay_money = realpay_money;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}

		public String getActivity_money() {
			return activity_money;
		}

		public void setActivity_money(String activity_money) {
			this.activity_money = activity_money;
		}
	}
}
