/*
 * Holds a two-level record list: account_log is a list of Account_log groups, each with month
 * labels, min and max times and its own Account_list entries, beside a change_typearr list of id
 * and name pairs and several totals and statuses kept as text. Every class here is Serializable,
 * and the nested classes are all non-static, so writing any entry also writes the objects that
 * enclose it.
 */
package com.telratia.beans;

import java.io.Serializable;
import java.util.List;

public class BalanceRecordListBean implements Serializable {

	public List<Account_log> account_log;
	public List<Change_typearr> change_typearr;
	public String token_status;
	/**
	 * income_count and spending_count are Strings, so totals must be parsed before any arithmetic
	 * and may be null.
	 */
	public String income_count;
	public String spending_count;
	public String time_status;

	public String getTime_status() {
		return time_status;
	}

	public void setTime_status(String time_status) {
		this.time_status = time_status;
	}

	public String getSpending_count() {
		return spending_count;
	}

	public void setSpending_count(String spending_count) {
		this.spending_count = spending_count;
	}

	public String getToken_status() {
		return token_status;
	}

	public void setToken_status(String token_status) {
		this.token_status = token_status;
	}

	public String getIncome_count() {
		return income_count;
	}

	public void setIncome_count(String income_count) {
		this.income_count = income_count;
	}

	public List<Account_log> getAccount_log() {
		return account_log;
	}

	public void setAccount_log(List<Account_log> account_log) {
		this.account_log = account_log;
	}

	public List<Change_typearr> getChange_typearr() {
		return change_typearr;
	}

	public void setChange_typearr(List<Change_typearr> change_typearr) {
		this.change_typearr = change_typearr;
	}

	/**
	 * Non-static inner class, so each Account_log keeps a hidden reference to its
	 * BalanceRecordListBean; constructing one needs outer.new Account_log(), and serializing it
	 * also serializes the enclosing bean, so the outer class must stay Serializable.
	 */
	public class Account_log implements Serializable {

		public List<Account_list> account_list;
		public String month_name;
		public String month_time;

		/**
		 * Stored as text; comparing max_time and min_time as times needs parsing, since String
		 * ordering matches time ordering only when both use the same fixed-width format.
		 */
		public String max_time;

		public String min_time;

		public String getMax_time() {
			return max_time;
		}

		public void setMax_time(String max_time) {
			this.max_time = max_time;
		}

		public String getMonth_name() {
			return month_name;
		}

		public void setMonth_name(String month_name) {
			this.month_name = month_name;
		}

		public String getMonth_time() {
			return month_time;
		}

		public void setMonth_time(String month_time) {
			this.month_time = month_time;
		}

		public String getMin_time() {
			return min_time;
		}

		public void setMin_time(String min_time) {
			this.min_time = min_time;
		}

		public List<Account_list> getAccount_list() {
			return account_list;
		}

		public void setAccount_list(List<Account_list> account_list) {
			this.account_list = account_list;
		}

		/**
		 * Two levels of non-static nesting: create one with log.new Account_list(); serializing
		 * one writes its Account_log and, through it, the whole BalanceRecordListBean.
		 */
		public class Account_list implements Serializable {
			public String change_type;
			public String user_money;
			public String change_time;
			public String change_type_name;
			public String log_id;

			/**
			 * monName is camel-cased unlike the other fields, so any mapping by field name must
			 * use this exact spelling.
			 */
			public String monName;

			public String getMonName() {
				return monName;
			}

			public void setMonName(String monName) {
				this.monName = monName;
			}

			public String getChange_type_name() {
				return change_type_name;
			}

			public void setChange_type_name(String change_type_name) {
				this.change_type_name = change_type_name;
			}

			public String getChange_time() {
				return change_time;
			}

			public void setChange_time(String change_time) {
				this.change_time = change_time;
			}

			public String getUser_money() {
				return user_money;
			}

			public void setUser_money(String user_money) {
				this.user_money = user_money;
			}

			public String getChange_type() {
				return change_type;
			}

			public void setChange_type(String change_type) {
				this.change_type = change_type;
			}

			public String getLog_id() {
				return log_id;
			}

			public void setLog_id(String log_id) {
				this.log_id = log_id;
			}

		}
	}

	/**
	 * Also non-static, so each Change_typearr carries a reference to the enclosing bean and drags
	 * it along when serialized.
	 */
	public class Change_typearr implements Serializable {

		public String change_type_name;
		public String change_type_id;

		public String getChange_type_id() {
			return change_type_id;
		}

		public void setChange_type_id(String change_type_id) {
			this.change_type_id = change_type_id;
		}

		public String getChange_type_name() {
			return change_type_name;
		}

		public void setChange_type_name(String change_type_name) {
			this.change_type_name = change_type_name;
		}
	}
}
