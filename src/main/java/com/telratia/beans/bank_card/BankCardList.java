/*
 * The same class serves several replies, so each field may be null when the parsed reply lacks
 * that key.
 */
package com.telratia.beans.bank_card;

import java.util.List;

/**
 * 银行卡列表：bank_list 的回复，bank_card 的可选银行，以及 account_raply 的可用余额和银行卡
 */
public class BankCardList {
	private String user_money;// 可用余额
	private List<Bank_list> bank_list;

	public String getUser_money() {
		return user_money;
	}

	public List<Bank_list> getBank_list() {
		return bank_list;
	}

	/**
	 * One row type covers both selectable banks and saved cards; fields that a reply leaves out
	 * stay null.
	 */
	public static class Bank_list {
		private String bank_id;
		private String bank_name;
		private String bank_account;// 银行卡号
		private String bank_icon;// 图标相对路径

		public String getBank_id() {
			return bank_id;
		}

		public String getBank_name() {
			return bank_name;
		}

		public String getBank_account() {
			return bank_account;
		}

		public String getBank_icon() {
			return bank_icon;
		}
	}
}
