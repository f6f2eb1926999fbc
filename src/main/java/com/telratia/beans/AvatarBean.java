/*
 * Carries token_status, up_status and head_img as private Strings behind getter and setter pairs;
 * nothing is validated, so any of them may be null.
 */
package com.telratia.beans;

public class AvatarBean {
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

	private String head_img;

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

}
