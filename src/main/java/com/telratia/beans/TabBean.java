/*
 * Stores three text values, type_id, type_name and up_time, in public fields with plain accessors;
 * nothing is checked or converted, and each reads null until set.
 */
package com.telratia.beans;

public class TabBean {
	public String type_id;//短信类型的ID
	public String type_name;//短信类型
	public String up_time;//推送时间
	
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_name() {
		return type_name;
	}

	public void setUp_time(String up_time) {
		this.up_time = up_time;
	}

	public String getUp_time() {
		return up_time;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public String getType_id() {
		return type_id;
	}

	
	
}
