/*
 * Carries four text values in private fields that are exposed only through getters and setters. No
 * arithmetic links user_money, no_arrive, account_amount and account_noamount; each is stored on
 * its own, so any total or difference must be worked out by the caller.
 */
package com.telratia.beans;

public class UserBalanceBean {
	/**
	 * 用户余额
	 */
	private String user_money;
	private String no_arrive;
	private String account_amount;
	private String account_noamount;
	public String getUser_money() {
		return user_money;
	}
	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}
	public String getNo_arrive() {
		return no_arrive;
	}
	public void setNo_arrive(String no_arrive) {
		this.no_arrive = no_arrive;
	}
	public String getAccount_amount() {
		return account_amount;
	}
	public void setAccount_amount(String account_amount) {
		this.account_amount = account_amount;
	}
	public String getAccount_noamount() {
		return account_noamount;
	}
	public void setAccount_noamount(String account_noamount) {
		this.account_noamount = account_noamount;
	}
	
	

}
