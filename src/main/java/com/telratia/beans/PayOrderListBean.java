/*
 * Bundles a supplier name, real-name status, balance, a list of Activity_data records and a list
 * of Red_list entries, each with public string fields and accessors. The outer class and both
 * nested classes are Serializable and non-static, so serializing an item writes its enclosing bean
 * too. None of them declares a serialVersionUID, which leaves the JVM to compute one from each
 * class's shape.
 */
package com.telratia.beans;

import java.io.Serializable;
import java.util.List;

public class PayOrderListBean implements Serializable{
	public String suppliers_name;
	/**
	 * Null until set. The getter returns this same list, so edits made through it change the bean.
	 */
	public List<Activity_data> activity_data;
	public String realname_status;
	public String user_money;
	public List<Red_list> red_list;
	public String getSuppliers_name() {
		return suppliers_name;
	}
	public void setSuppliers_name(String suppliers_name) {
		this.suppliers_name = suppliers_name;
	}
	public String getRealname_status() {
		return realname_status;
	}
	public void setRealname_status(String realname_status) {
		this.realname_status = realname_status;
	}
	public String getUser_money() {
		return user_money;
	}
	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}
	public List<Red_list> getRed_list() {
		return red_list;
	}
	public void setRed_list(List<Red_list> red_list) {
		this.red_list = red_list;
	}
	public List<Activity_data> getActivity_data() {
		return activity_data;
	}
	public void setActivity_data(List<Activity_data> activity_data) {
		this.activity_data = activity_data;
	}
	/**
	 * full_money and breaks_money are separate strings, and nothing here checks one against the
	 * other or applies them to a price.
	 */
	public  class Activity_data  implements Serializable{
		public String redbag_money;
		public String type_name;
		public String breaks_money;
		public String full_money;
		public String activity_id;
		public String getActivity_id() {
			return activity_id;
		}
		public void setActivity_id(String activity_id) {
			this.activity_id = activity_id;
		}
		public String getRedbag_money() {
			return redbag_money;
		}
		public void setRedbag_money(String redbag_money) {
			this.redbag_money = redbag_money;
		}
		public String getType_name() {
			return type_name;
		}
		public void setType_name(String type_name) {
			this.type_name = type_name;
		}
		public String getBreaks_money() {
			return breaks_money;
		}
		public void setBreaks_money(String breaks_money) {
			this.breaks_money = breaks_money;
		}
		public String getFull_money() {
			return full_money;
		}
		public void setFull_money(String full_money) {
			this.full_money = full_money;
		}
		
	}
	/**
	 * Non-static, so building one directly needs an outer instance, as in order.new Red_list().
	 */
	public class Red_list implements Serializable{
		public String red_name;
		/**
		 * No values are enforced for these strings, and whatever is set is returned unchanged.
		 */
		public String is_dq;
		public String red_type;
		public String money;
		public String is_gived;
		public String order_id;
		public String id;
		public String use_valid_time;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUse_valid_time() {
			return use_valid_time;
		}
		public void setUse_valid_time(String use_valid_time) {
			this.use_valid_time = use_valid_time;
		}
		public String getSupplier_id() {
			return supplier_id;
		}
		public void setSupplier_id(String supplier_id) {
			this.supplier_id = supplier_id;
		}
		/**
		 * Because the field can be absent, getSupplier_id may return null for a valid entry, so
		 * callers must not assume it is set.
		 */
		public String supplier_id;// 供应商编号（若是在公共红包支付时，没有此项）
		public String getRed_name() {
			return red_name;
		}
		public void setRed_name(String red_name) {
			this.red_name = red_name;
		}
		public String getIs_dq() {
			return is_dq;
		}
		public void setIs_dq(String is_dq) {
			this.is_dq = is_dq;
		}
		public String getRed_type() {
			return red_type;
		}
		public void setRed_type(String red_type) {
			this.red_type = red_type;
		}
		public String getMoney() {
			return money;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		public String getIs_gived() {
			return is_gived;
		}
		public void setIs_gived(String is_gived) {
			this.is_gived = is_gived;
		}
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
	}
}
