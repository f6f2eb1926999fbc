/*
 * Holds two private status strings, save_status and forget_status, exposed only through getters
 * and setters, and both are null until set.
 */
package com.telratia.beans;

public class PayPsdResult {
	private String save_status;
	private String forget_status;
	public String getForget_status() {
		return forget_status;
	}
	public void setForget_status(String forget_status) {
		this.forget_status = forget_status;
	}
	public String getSave_status() {
		return save_status;
	}
	public void setSave_status(String save_status) {
		this.save_status = save_status;
	}
}
