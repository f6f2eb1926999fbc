/*
 * Order number and amount as strings, null when a key is absent.
 */
package com.telratia.beans.result;

/**
 * 充值下单结果：订单号和金额
 */
public class RequestOrderSnResult {
	private String order_sn;
	private String amount;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getAmount() {
		return amount;
	}
}
