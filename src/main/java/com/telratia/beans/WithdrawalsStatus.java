/*
 * Carries four status strings, bank_status, realname_status, no_tixian and pay_password, in
 * private fields with plain getters and setters. The class attaches no meaning or checks to any of
 * them, so each value reads back exactly as set, or null if it was never set.
 */
package com.telratia.beans;

public class WithdrawalsStatus {
	/**
	 * 提现状态
	 */
	
	private String bank_status;
	private String realname_status;
	private String no_tixian;
	private String pay_password;
	
	public String getRealname_status() {
		return realname_status;
	}

	public void setRealname_status(String realname_status) {
		this.realname_status = realname_status;
	}

	public String getBank_status() {
		return bank_status;
	}

	public void setBank_status(String bank_status) {
		this.bank_status = bank_status;
	}

	public String getNo_tixian() {
		return no_tixian;
	}

	public void setNo_tixian(String no_tixian) {
		this.no_tixian = no_tixian;
	}

	public String getPay_password() {
		return pay_password;
	}

	public void setPay_password(String pay_password) {
		this.pay_password = pay_password;
	}


	
	
	

}
