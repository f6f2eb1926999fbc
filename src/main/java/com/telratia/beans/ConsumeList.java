/*
 * Holds a nopay_consume text value and a list of Consume_list order records, each with order and
 * supplier ids, statuses, money amounts and flags as private Strings. The outer class is not
 * Serializable, but Consume_list is static and Serializable, so a single record can be serialized
 * and passed on alone. Nothing is parsed or validated.
 */
package com.telratia.beans;

import java.io.Serializable;
import java.util.List;

public class ConsumeList {

	public String nopay_consume;
	/**
	 * Public and also settable, with no copy made, so any holder of the list sees later changes to
	 * it.
	 */
	public List<Consume_list> consume_list;

	public String getNopay_consume() {
		return nopay_consume;
	}

	public void setNopay_consume(String nopay_consume) {
		this.nopay_consume = nopay_consume;
	}

	public List<Consume_list> getConsume_list() {
		return consume_list;
	}

	public void setConsume_list(List<Consume_list> consume_list) {
		this.consume_list = consume_list;
	}

	/**
	 * Static, so a record keeps no reference to a ConsumeList and can be built with new
	 * ConsumeList.Consume_list().
	 */
	public static class Consume_list implements Serializable {

		private String order_sn;
		private String order_status;
		private String add_time;
		private String return_status;
		private String order_id;
		private String suppliers_id;

		/**
		 * Reads realpay_money, which is declared further down; Java allows this since fields are
		 * visible across the class body.
		 */
		public String getRealpay_money() {
			return realpay_money;
		}

		public void setRealpay_money(String realpay_money) {
			this.realpay_money = realpay_money;
		}

		/**
		 * is_online and is_comment are flags stored as text, so checks must compare strings rather
		 * than test a boolean, and null means unset.
		 */
		private String is_online;
		private String overall_scores;
		/**
		 * consume_money and realpay_money are separate Strings and nothing here relates them, so
		 * each must be set on its own.
		 */
		private String consume_money;
		private String suppliers_city;
		private String is_comment;
		private String realpay_money;

		public String getIs_online() {
			return is_online;
		}

		public void setIs_online(String is_online) {
			this.is_online = is_online;
		}

		public String getOverall_scores() {
			return overall_scores;
		}

		public void setOverall_scores(String overall_scores) {
			this.overall_scores = overall_scores;
		}

		public String getConsume_money() {
			return consume_money;
		}

		public void setConsume_money(String consume_money) {
			this.consume_money = consume_money;
		}

		public String getSuppliers_city() {
			return suppliers_city;
		}

		public void setSuppliers_city(String suppliers_city) {
			this.suppliers_city = suppliers_city;
		}

		public String getIs_comment() {
			return is_comment;
		}

		public void setIs_comment(String is_comment) {
			this.is_comment = is_comment;
		}

		public String getSuppliers_id() {
			return suppliers_id;
		}

		public void setSuppliers_id(String suppliers_id) {
			this.suppliers_id = suppliers_id;
		}

		private String suppliers_name;

		public String getSuppliers_name() {
			return suppliers_name;
		}

		public void setSuppliers_name(String suppliers_name) {
			this.suppliers_name = suppliers_name;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getReturn_status() {
			return return_status;
		}

		public void setReturn_status(String return_status) {
			this.return_status = return_status;
		}

		public String getOrder_status() {
			return order_status;
		}

		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}

	}
}
