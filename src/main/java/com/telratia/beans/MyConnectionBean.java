/*
 * Carries contact statistics as public strings: an overall count and amounts, plus counts and
 * return totals for a first and a second level. Fields can be read directly or through the
 * getters. Nothing here totals the levels, so contacts_count is not derived from one_level_number
 * and two_level_number.
 */
package com.telratia.beans;

public class MyConnectionBean {
	public String contacts_count;
	public String contacts_return_amount;
	public String one_level_number;
	public String two_level_number;
	public String one_sub_returns;
	public String two_sub_returns;
	public String getTwo_sub_returns() {
		return two_sub_returns;
	}

	public void setTwo_sub_returns(String two_sub_returns) {
		this.two_sub_returns = two_sub_returns;
	}

	public String getTwo_level_number() {
		return two_level_number;
	}

	public void setTwo_level_number(String two_level_number) {
		this.two_level_number = two_level_number;
	}

	public String getOne_sub_returns() {
		return one_sub_returns;
	}

	public void setOne_sub_returns(String one_sub_returns) {
		this.one_sub_returns = one_sub_returns;
	}

	public String getOne_level_number() {
		return one_level_number;
	}

	public void setOne_level_number(String one_level_number) {
		this.one_level_number = one_level_number;
	}

	public String getContacts_return_amount() {
		return contacts_return_amount;
	}

	public void setContacts_return_amount(String contacts_return_amount) {
		this.contacts_return_amount = contacts_return_amount;
	}

	public String getContacts_count() {
		return contacts_count;
	}

	public void setContacts_count(String contacts_count) {
		this.contacts_count = contacts_count;
	}

	public String getContacts_consume_amount() {
		return contacts_consume_amount;
	}

	public void setContacts_consume_amount(String contacts_consume_amount) {
		this.contacts_consume_amount = contacts_consume_amount;
	}

	/**
	 * Declared last, after its accessors, and like the other fields it stays null until set.
	 */
	public String contacts_consume_amount;

}
