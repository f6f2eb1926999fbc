/*
 * Sign-up reply: a status plus the new account's token, id and name. The token key is user_token
 * here but token in LoginBean, so the two replies cannot share one class.
 */
package com.telratia.beans;

/**
 * 注册返回
 */
public class RegisterBean {
	private String register_status;
	private String user_token;
	private String user_id;
	private String user_name;

	public String getRegister_status() {
		return register_status;
	}

	public String getUser_token() {
		return user_token;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}
}
