/*
 * Holds a contacts_return text value and a list of Return_list records, each with ids, times,
 * money amounts, level fields and user fields kept as public Strings with matching getters and
 * setters. Return_list is a non-static inner class and not Serializable, and nothing is parsed or
 * validated.
 */
package com.telratia.beans;

import java.util.List;

public class ConnectionReturnBean {

	public String contacts_return;

	/**
	 * Public field as well as a setter, so callers can replace the list either way, with no copy
	 * or null check.
	 */
	public List<Return_list> return_list;

	public String getContacts_return() {
		return contacts_return;
	}

	public void setContacts_return(String contacts_return) {
		this.contacts_return = contacts_return;
	}

	public List<Return_list> getReturn_list() {
		return return_list;
	}

	public void setReturn_list(List<Return_list> return_list) {
		this.return_list = return_list;
	}

	/**
	 * Non-static, so each record holds a hidden reference to its ConnectionReturnBean and must be
	 * created with bean.new Return_list().
	 */
	public class Return_list {

		public String return_id;
		public String user_id;
		public String add_time;
		/**
		 * user_money, consumption_amount and the two level_return values are Strings, so sums or
		 * comparisons must parse them first and handle null.
		 */
		public String user_money;
		public String user_name;
		public String one_level_return;
		public String two_level_return;

		/**
		 * expire_time and add_time are plain text with no format enforced here.
		 */
		public String expire_time;
		public String parent_level;
		public String two_level_user;
		public String consumption_amount;
		public String one_level_user;

		public String getIs_no() {
			return is_no;
		}

		public void setIs_no(String is_no) {
			this.is_no = is_no;
		}

		/**
		 * Declared after its accessors, which is legal since a field is in scope across the whole
		 * class body.
		 */
		public String is_no;

		public String getTwo_level_return() {
			return two_level_return;
		}

		public void setTwo_level_return(String two_level_return) {
			this.two_level_return = two_level_return;
		}

		public String getConsumption_amount() {
			return consumption_amount;
		}

		public void setConsumption_amount(String consumption_amount) {
			this.consumption_amount = consumption_amount;
		}

		public String getParent_level() {
			return parent_level;
		}

		public void setParent_level(String parent_level) {
			this.parent_level = parent_level;
		}

		public String getTwo_level_user() {
			return two_level_user;
		}

		public void setTwo_level_user(String two_level_user) {
			this.two_level_user = two_level_user;
		}

		public String getExpire_time() {
			return expire_time;
		}

		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}

		public String getOne_level_return() {
			return one_level_return;
		}

		public void setOne_level_return(String one_level_return) {
			this.one_level_return = one_level_return;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getReturn_id() {
			return return_id;
		}

		public void setReturn_id(String return_id) {
			this.return_id = return_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getUser_money() {
			return user_money;
		}

		public void setUser_money(String user_money) {
			this.user_money = user_money;
		}

		public String getOne_level_user() {
			return one_level_user;
		}

		public void setOne_level_user(String one_level_user) {
			this.one_level_user = one_level_user;
		}
	}

}
