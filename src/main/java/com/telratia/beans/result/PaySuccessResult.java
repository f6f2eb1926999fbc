/*
 * Paid-order breakdown nested under order_info: consume_money alongside the credit, red-packet and
 * activity amounts and realpay_money, all as text. Nothing here checks that the parts add up.
 */
package com.telratia.beans.result;

/**
 * 支付结果
 */
public class PaySuccessResult {
	private Order_info order_info;

	public Order_info getOrder_info() {
		return order_info;
	}

	public static class Order_info {
		private String order_sn;
		private String consume_money;
		private String credit_money;
		private String redbag_money;
		private String activity_money;
		private String realpay_money;

		public String getOrder_sn() {
			return order_sn;
		}

		public String getConsume_money() {
			return consume_money;
		}

		public String getCredit_money() {
			return credit_money;
		}

		public String getRedbag_money() {
			return redbag_money;
		}

		public String getActivity_money() {
			return activity_money;
		}

		public String getRealpay_money() {
			return realpay_money;
		}
	}
}
