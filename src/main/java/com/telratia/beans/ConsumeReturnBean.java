/*
 * Holds one consumption-return response: a top-level consumption_return string plus a list of
 * Return_list records, each with amount, supplier, city and time fields kept as strings. Fields
 * are public and also have getters and setters, so both routes read and write the same storage.
 * Nothing is parsed or validated here, and every value stays null until set.
 */
package com.telratia.beans;

import java.util.List;

public class ConsumeReturnBean {
	public String consumption_return;
	/**
	 * The list is stored by reference as given and is null until set, so callers iterating it must
	 * check for null first.
	 */
	public List<Return_list> return_list;
	public String getConsumption_return() {
		return consumption_return;
	}
	public void setConsumption_return(String consumption_return) {
		this.consumption_return = consumption_return;
	}
	public List<Return_list> getReturn_list() {
		return return_list;
	}
	public void setReturn_list(List<Return_list> return_list) {
		this.return_list = return_list;
	}
	/**
	 * Non-static inner class, so creating one directly needs an enclosing instance, as in bean.new
	 * Return_list().
	 */
	public class Return_list{
		public String add_time;
		public String city_name ;
		/**
		 * Amounts are kept as text, and callers convert them themselves.
		 */
		public String consumption_amount ;
		public String expire_time ;
		public String return_id ;
		public String suppliers_name ;
		public String is_no ;
		public String user_itself_return ;
		public String suppliers_id;
		public String getIs_no() {
			return is_no;
		}
		public void setIs_no(String is_no) {
			this.is_no = is_no;
		}
		public String getUser_itself_return() {
			return user_itself_return;
		}
		public void setUser_itself_return(String user_itself_return) {
			this.user_itself_return = user_itself_return;
		}
		public String getCity_name() {
			return city_name;
		}
		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}
		public String getSuppliers_id() {
			return suppliers_id;
		}
		public void setSuppliers_id(String suppliers_id) {
			this.suppliers_id = suppliers_id;
		}
		public String getConsumption_amount() {
			return consumption_amount;
		}
		public void setConsumption_amount(String consumption_amount) {
			this.consumption_amount = consumption_amount;
		}
		public String getReturn_id() {
			return return_id;
		}
		public void setReturn_id(String return_id) {
			this.return_id = return_id;
		}
		public String getSuppliers_name() {
			return suppliers_name;
		}
		public void setSuppliers_name(String suppliers_name) {
			this.suppliers_name = suppliers_name;
		}
		public String getExpire_time() {
			return expire_time;
		}
		public void setExpire_time(String expire_time) {
			this.expire_time = expire_time;
		}
		public String getAdd_time() {
			return add_time;
		}
		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
	}

}
