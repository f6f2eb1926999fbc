/*
 * Recovery-code reply: a status, the mobile code and the matching user_id, all as strings.
 */
package com.telratia.beans;

/**
 * 找回密码时获取验证码的返回
 */
public class ForgotPsdBean {
	private String return_status;
	private String mobile_code;
	private String user_id;

	public String getReturn_status() {
		return return_status;
	}

	public String getMobile_code() {
		return mobile_code;
	}

	public String getUser_id() {
		return user_id;
	}
}
