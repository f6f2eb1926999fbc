/*
 * Review-submit reply: a status and the supplier's name, both kept as received text.
 */
package com.telratia.beans;

/**
 * 提交评价结果
 */
public class AssessStatusBean {
	private String comment_status;
	private String suppliers_name;

	public String getComment_status() {
		return comment_status;
	}

	public String getSuppliers_name() {
		return suppliers_name;
	}
}
