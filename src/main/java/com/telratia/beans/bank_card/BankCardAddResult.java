/*
 * Holds the two status flags of a bank card add request as strings, read and written only through
 * plain getters and setters.
 */
package com.telratia.beans.bank_card;

public class BankCardAddResult {
	private String remove_status;// 是否是修改银行卡0是 1否
	private String bank_status;// 是否成功0是 失败1

	public String getRemove_status() {
		return remove_status;
	}

	public void setRemove_status(String remove_status) {
		this.remove_status = remove_status;
	}

	public String getBank_status() {
		return bank_status;
	}

	public void setBank_status(String bank_status) {
		this.bank_status = bank_status;
	}

}
