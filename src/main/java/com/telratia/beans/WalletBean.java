/*
 * Keeps three text values, return_amount, red_money and user_money, in public fields with matching
 * accessors; no value is derived from another, so each shows exactly what was set.
 */
package com.telratia.beans;

public class WalletBean {
	/**
	 * 钱包首页
	 */
	public String return_amount;
	public String red_money;
	public String user_money;
	public String getReturn_amount() {
		return return_amount;
	}
	public void setReturn_amount(String return_amount) {
		this.return_amount = return_amount;
	}
	public String getRed_money() {
		return red_money;
	}
	public void setRed_money(String red_money) {
		this.red_money = red_money;
	}
	public String getUser_money() {
		return user_money;
	}
	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

}
