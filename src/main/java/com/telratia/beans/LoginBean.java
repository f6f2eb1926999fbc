/*
 * Login reply holding the session token and the user's id and name, read-only after parsing.
 */
package com.telratia.beans;

/**
 * 登录返回
 */
public class LoginBean {
	private String token;
	private String user_id;
	private String user_name;

	public String getToken() {
		return token;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}
}
