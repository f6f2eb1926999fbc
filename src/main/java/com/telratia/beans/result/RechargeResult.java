/*
 * Each status must be checked; one of them alone being 1 is not success.
 */
package com.telratia.beans.result;

/**
 * 充值最终结果，两个状态都为 1 表示充值成功
 */
public class RechargeResult {
	private String alipay_status;
	private String order_status;

	public String getAlipay_status() {
		return alipay_status;
	}

	public String getOrder_status() {
		return order_status;
	}
}
