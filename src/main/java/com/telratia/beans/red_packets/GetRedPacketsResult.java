/*
 * Carries the outcome of one red packet request as a flat set of strings: supplier details, the
 * amount and time window, and status plus error code fields. It has no nested types and no logic,
 * so every field is null until its setter runs.
 */
package com.telratia.beans.red_packets;

public class GetRedPacketsResult {
	/**
	 * feature and the suppliers_ fields share names with those in RedPacketsList.Suppliers_list,
	 * but the two classes are separate and nothing copies values between them.
	 */
	private String feature;
	private String suppliers_activity;
	private String suppliers_contact;
	private String suppliers_id;
	private String suppliers_name;
	private String suppliers_allow;
	private String receiveredbag_status;
	private String time_area;
	private String money;
	/**
	 * errorcode and the status fields are strings; checks against a code must use equals, and a
	 * null here means the value was never set.
	 */
	private String errorcode;
	private String order_status;

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getSuppliers_activity() {
		return suppliers_activity;
	}

	public void setSuppliers_activity(String suppliers_activity) {
		this.suppliers_activity = suppliers_activity;
	}

	public String getSuppliers_contact() {
		return suppliers_contact;
	}

	public void setSuppliers_contact(String suppliers_contact) {
		this.suppliers_contact = suppliers_contact;
	}

	public String getSuppliers_id() {
		return suppliers_id;
	}

	public void setSuppliers_id(String suppliers_id) {
		this.suppliers_id = suppliers_id;
	}

	public String getSuppliers_name() {
		return suppliers_name;
	}

	public void setSuppliers_name(String suppliers_name) {
		this.suppliers_name = suppliers_name;
	}

	public String getSuppliers_allow() {
		return suppliers_allow;
	}

	public void setSuppliers_allow(String suppliers_allow) {
		this.suppliers_allow = suppliers_allow;
	}

	public String getReceiveredbag_status() {
		return receiveredbag_status;
	}

	public void setReceiveredbag_status(String receiveredbag_status) {
		this.receiveredbag_status = receiveredbag_status;
	}

	public String getTime_area() {
		return time_area;
	}

	public void setTime_area(String time_area) {
		this.time_area = time_area;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

}
