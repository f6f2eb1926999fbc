/*
 * Carries two private String status values, collect_status and remove_status, with getters and
 * setters; their allowed values are not checked here.
 */
package com.telratia.beans;

public class ColletStatusBean {
	private String collect_status;
	private String remove_status;

	public String getRemove_status() {
		return remove_status;
	}

	public void setRemove_status(String remove_status) {
		this.remove_status = remove_status;
	}

	public String getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(String collect_status) {
		this.collect_status = collect_status;
	}

}
