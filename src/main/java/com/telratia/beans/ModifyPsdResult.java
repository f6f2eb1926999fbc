/*
 * Holds three private status strings, reached only through getters and setters.
 */
package com.telratia.beans;

public class ModifyPsdResult {
	private String status;
	private String forget_status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getForget_status() {
		return forget_status;
	}

	public void setForget_status(String forget_status) {
		this.forget_status = forget_status;
	}

	public String getToken_status() {
		return token_status;
	}

	public void setToken_status(String token_status) {
		this.token_status = token_status;
	}

	/**
	 * Declared after its accessors, and that placement does not affect them.
	 */
	private String token_status;
}
