/*
 * Second-level contacts: a count and returns total for the whole level, plus one row per person
 * with name, registration time and returns. Unlike ConnectionListBean, these rows have no user_id.
 */
package com.telratia.beans;

import java.util.List;

/**
 * 二级人脉列表 (contact_info level=2)
 */
public class ConnectionLevelTwoListBean {
	private String two_level_number;
	private String two_sub_returns;
	private List<User_list> user_list;

	public String getTwo_level_number() {
		return two_level_number;
	}

	public String getTwo_sub_returns() {
		return two_sub_returns;
	}

	public List<User_list> getUser_list() {
		return user_list;
	}

	public static class User_list {
		private String user_name;
		private String reg_time;
		private String sub_returns;

		public String getUser_name() {
			return user_name;
		}

		public String getReg_time() {
			return reg_time;
		}

		public String getSub_returns() {
			return sub_returns;
		}
	}
}
