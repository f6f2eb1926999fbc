/*
 * Withdrawal request reply; only account_status, compared as a string.
 */
package com.telratia.beans;

/**
 * 申请提现结果
 */
public class WithdrawalsResult {
	private String account_status;// 1 成功

	public String getAccount_status() {
		return account_status;
	}
}
