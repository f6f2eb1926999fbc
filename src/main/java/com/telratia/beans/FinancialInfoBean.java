/*
 * Carries four money-related values as strings with public fields and matching getters and
 * setters. No arithmetic or validation happens here, so each value is null until set and callers
 * parse it themselves.
 */
package com.telratia.beans;

public class FinancialInfoBean {
	public String consumption_amount;
	public String user_money;
	public String red_packet_money;
	public String nouse_surplus;
	public String getRed_packet_money() {
		return red_packet_money;
	}

	public void setRed_packet_money(String red_packet_money) {
		this.red_packet_money = red_packet_money;
	}

	public String getNouse_surplus() {
		return nouse_surplus;
	}

	public void setNouse_surplus(String nouse_surplus) {
		this.nouse_surplus = nouse_surplus;
	}

	public String getConsumption_amount() {
		return consumption_amount;
	}

	public void setConsumption_amount(String consumption_amount) {
		this.consumption_amount = consumption_amount;
	}

	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	
}
