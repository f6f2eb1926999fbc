/*
 * Holds four red packet money totals as strings with plain accessors; the class computes none of
 * them from the others and enforces no relation between them.
 */
package com.telratia.beans.red_packets;

public class RedEnvelopeBean {
	private String all_money;
	private String use_valid_money;
	private String used_money;
	private String overtime_money;

	public String getAll_money() {
		return all_money;
	}

	public void setAll_money(String all_money) {
		this.all_money = all_money;
	}

	public String getUse_valid_money() {
		return use_valid_money;
	}

	public void setUse_valid_money(String use_valid_money) {
		this.use_valid_money = use_valid_money;
	}

	public String getUsed_money() {
		return used_money;
	}

	public void setUsed_money(String used_money) {
		this.used_money = used_money;
	}

	public String getOvertime_money() {
		return overtime_money;
	}

	public void setOvertime_money(String overtime_money) {
		this.overtime_money = overtime_money;
	}
}
