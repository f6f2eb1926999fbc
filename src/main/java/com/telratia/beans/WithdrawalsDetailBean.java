/*
 * Details of one withdrawal, nested under account_info as the reply does it. They cover the amount
 * and status, the target bank and account, and several times, each paired with a note text.
 */
package com.telratia.beans;

/**
 * 提现详情
 */
public class WithdrawalsDetailBean {
	private Account_info account_info;

	public Account_info getAccount_info() {
		return account_info;
	}

	/**
	 * Every value is a string straight from JSON, so formatting amounts and times is left to the
	 * caller.
	 */
	public static class Account_info {
		private String amount;
		private String status;
		private String add_time;
		private String account_num;// 流水号
		private String bank_name;
		private String bank_account;
		private String add_time_note;
		private String paid_time;
		private String paid_time_note;
		/**
		 * A second note for the paid time, kept apart from paid_time_note.
		 */
		private String paid_time_note_1;
		private String pay_time;
		private String msg_account;

		public String getAmount() {
			return amount;
		}

		public String getStatus() {
			return status;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getAccount_num() {
			return account_num;
		}

		public String getBank_name() {
			return bank_name;
		}

		public String getBank_account() {
			return bank_account;
		}

		public String getAdd_time_note() {
			return add_time_note;
		}

		public String getPaid_time() {
			return paid_time;
		}

		public String getPaid_time_note() {
			return paid_time_note;
		}

		public String getPaid_time_note_1() {
			return paid_time_note_1;
		}

		public String getPay_time() {
			return pay_time;
		}

		public String getMsg_account() {
			return msg_account;
		}
	}
}
