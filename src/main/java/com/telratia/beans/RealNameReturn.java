/*
 * Holds three private status strings, add_status, id_number_status and realname_status, each
 * reached only through its getter and setter and null until set.
 */
package com.telratia.beans;

public class RealNameReturn {
	private String add_status;
	private String id_number_status;
	private String realname_status;

	public String getAdd_status() {
		return add_status;
	}

	public void setAdd_status(String add_status) {
		this.add_status = add_status;
	}

	public String getId_number_status() {
		return id_number_status;
	}

	public void setId_number_status(String id_number_status) {
		this.id_number_status = id_number_status;
	}

	public String getRealname_status() {
		return realname_status;
	}

	public void setRealname_status(String realname_status) {
		this.realname_status = realname_status;
	}

}
