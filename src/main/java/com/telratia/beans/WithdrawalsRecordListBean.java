/*
 * Holds records as a three-level tree. The bean keeps a time_status string, a list of
 * Account_status_list id and name pairs, and a list of Account_log groups; each Account_log keeps
 * time bounds and month labels plus its own list of Account_list entries. All nested classes are
 * non-static inner classes, so an Account_list can only exist inside an Account_log, which in turn
 * needs a WithdrawalsRecordListBean. Accessors store and return values and list references
 * unchanged, and lists are null until set.
 */
package com.telratia.beans;

import java.util.List;

public class WithdrawalsRecordListBean {
	/**
	 * 提现记录
	 */
	private String time_status;
	private List<Account_log> account_log;
	private List<Account_status_list> account_status_list;

	public String getTime_status() {
		return time_status;
	}

	public void setTime_status(String time_status) {
		this.time_status = time_status;
	}

	public List<Account_log> getAccount_log() {
		return account_log;
	}

	public void setAccount_log(List<Account_log> account_log) {
		this.account_log = account_log;
	}

	public List<Account_status_list> getAccount_status_list() {
		return account_status_list;
	}

	public void setAccount_status_list(List<Account_status_list> account_status_list) {
		this.account_status_list = account_status_list;
	}

	public class Account_status_list{
		private String account_status_id;
		private String account_status_name;
		
		public String getAccount_status_id() {
			return account_status_id;
		}
		public void setAccount_status_id(String account_status_id) {
			this.account_status_id = account_status_id;
		}
		public String getAccount_status_name() {
			return account_status_name;
		}
		public void setAccount_status_name(String account_status_name) {
			this.account_status_name = account_status_name;
		}
		
		
	}
	public class Account_log{
		
		/**
		 * max_time, min_time and month_time are plain text; the class neither orders entries by
		 * them nor checks that min_time comes before max_time.
		 */
		private String max_time;
		private String month_name;
		private String month_time;
		private String min_time;
		private List<Account_list> account_list;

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
		 * Because this class is inner to Account_log, building an entry by hand takes both outer
		 * objects, e.g. bean.new Account_log() and then log.new Account_list().
		 */
		public class Account_list{
			private String amount;
			private String id;
			private String status;
			private String is_pay;
			private String add_time;
			private String is_paid;
			/**
			 * monName is public while the other fields are private, and nothing in this class
			 * fills it from month_name or add_time, so it stays null unless a caller sets it.
			 */
			public String monName;

			public String getMonName() {
				return monName;
			}

			public void setMonName(String monName) {
				this.monName = monName;
			}

			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getStatus() {
				return status;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public String getIs_pay() {
				return is_pay;
			}

			public void setIs_pay(String is_pay) {
				this.is_pay = is_pay;
			}

			public String getAdd_time() {
				return add_time;
			}

			public void setAdd_time(String add_time) {
				this.add_time = add_time;
			}
			public String getIs_paid() {
				return is_paid;
			}
			public void setIs_paid(String is_paid) {
				this.is_paid = is_paid;
			}
			
			
		}
		
	}
	

}
