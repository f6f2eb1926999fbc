/*
 * One class serves several operations, and each reply fills only its own status field. The others
 * stay null, so read the field that matches the request.
 */
package com.telratia.beans.result;

/**
 * 操作结果状态
 */
public class ResultStatus {
	private String up_status;
	private String close_status;
	private String pay_status;
	private String return_status;

	public String getUp_status() {
		return up_status;
	}

	public String getClose_status() {
		return close_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public String getReturn_status() {
		return return_status;
	}
}
