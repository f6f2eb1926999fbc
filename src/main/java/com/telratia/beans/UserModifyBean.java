/*
 * Holds two status strings, token_status and up_status, behind private fields with plain
 * accessors; the class interprets neither value.
 */
package com.telratia.beans;

public class UserModifyBean {
	/**
	 * 图片上传成功返回信息
	 */

	private String token_status;
	private String up_status;
	
	public String getToken_status() {
		return token_status;
	}

	public void setToken_status(String token_status) {
		this.token_status = token_status;
	}

	public String getUp_status() {
		return up_status;
	}

	public void setUp_status(String up_status) {
		this.up_status = up_status;
	}

	
}
