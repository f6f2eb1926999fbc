/*
 * First-level contacts: a count and returns total for the level, plus one row per person. These
 * rows include user_id, which the level-two rows lack. All numbers stay strings for the reader to
 * parse.
 */
package com.telratia.beans;

import java.util.List;

/**
 * 一级人脉列表 (contact_info level=1)
 */
public class ConnectionListBean {
	private String one_level_number;
	private String one_sub_returns;
	private List<User_list> user_list;

	public String getOne_level_number() {
		return one_level_number;
	}

	public String getOne_sub_returns() {
		return one_sub_returns;
	}

	public List<User_list> getUser_list() {
		return user_list;
	}

	public static class User_list {
		private String user_id;
		private String user_name;
		private String reg_time;
		private String sub_returns;

		public String getUser_id() {
			return user_id;
		}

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
