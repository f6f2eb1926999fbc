/*
 * Stores mobile_code and return_status as private text fields with plain accessors; nothing here
 * generates, checks or compares the code.
 */
package com.telratia.beans;

public class VerificationCode {
	/**
	 * 手机验证码
	 */

	private String mobile_code;
	private String return_status;
	
	public String getMobile_code() {
		return mobile_code;
	}

	public void setMobile_code(String mobile_code) {
		this.mobile_code = mobile_code;
	}

	public String getReturn_status() {
		return return_status;
	}

	public void setReturn_status(String return_status) {
		this.return_status = return_status;
	}

	
}
