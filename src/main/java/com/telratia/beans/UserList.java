/*
 * Search reply listing users as id and name pairs; user_info is null when the key is absent.
 */
package com.telratia.beans;

import java.util.List;

/**
 * 用户搜索结果 (user_all)
 */
public class UserList {
	private List<User_info> user_info;

	public List<User_info> getUser_info() {
		return user_info;
	}

	public static class User_info {
		private String user_id;
		private String user_name;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}
	}
}
