/*
 * One row of red-packet history, parsed from a JSON array element rather than a wrapper object: a
 * type id, a date-time and an amount.
 */
package com.telratia.beans.red_packets;

/**
 * 红包明细一行 (redbag_account_detail 返回此类的数组)
 */
public class RedPacketsDetailList {
	private String type_id;
	private String date_time;
	private String money;

	public String getType_id() {
		return type_id;
	}

	public String getDate_time() {
		return date_time;
	}

	public String getMoney() {
		return money;
	}
}
