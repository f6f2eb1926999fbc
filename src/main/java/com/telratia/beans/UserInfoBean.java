/*
 * Profile reply mapped field for field from JSON. Every value is kept as a string, including
 * balances, counts and flags such as realname_status, is_bank and is_newactivity. Callers
 * therefore parse numbers themselves and must expect null for any key the reply omits.
 */
package com.telratia.beans;

/**
 * content.user_info of action=user_info. content holds the real name; pay_password is "" when no
 * pay password is set.
 */
public class UserInfoBean {
	private String realname_status;
	private String content;
	private String is_bank;
	private String mobile_phone;
	private String user_name;
	/**
	 * Money values are decimal text; nothing in this class converts or validates them.
	 */
	private String user_money;
	private String user_return;
	private String contacts_return_amount;
	private String all_return_count;
	private String red_money;
	private String message_count;
	private String is_newactivity;
	private String email;
	private String qq;
	private String usercode;
	private String head_img;
	private String birthday;
	private String sex;
	private String city_name;
	/**
	 * Testing for "" tells whether a pay password exists; null instead means the key was absent,
	 * which is a separate case to handle.
	 */
	private String pay_password;

	public String getRealname_status() {
		return realname_status;
	}

	public String getContent() {
		return content;
	}

	public String getIs_bank() {
		return is_bank;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_money() {
		return user_money;
	}

	public String getUser_return() {
		return user_return;
	}

	public String getContacts_return_amount() {
		return contacts_return_amount;
	}

	public String getAll_return_count() {
		return all_return_count;
	}

	public String getRed_money() {
		return red_money;
	}

	public String getMessage_count() {
		return message_count;
	}

	public String getIs_newactivity() {
		return is_newactivity;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getUsercode() {
		return usercode;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getSex() {
		return sex;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getPay_password() {
		return pay_password;
	}
}
