/*
 * Holds a list of supplier summary entries, each a Suppliers_list of private String fields reached
 * only through getters and setters. The outer bean only stores and returns the list reference. It
 * neither copies, filters nor sorts entries, so order and duplicates are whatever the setter
 * received, and the list is null until set.
 */
package com.telratia.beans;

import java.io.Serializable;
import java.util.List;

public class SuppliersListBean {

	private List<Suppliers_list> suppliers_list;

	/**
	 * Returns the held list itself, so changes made through it affect this bean.
	 */
	public List<Suppliers_list> getSuppliers_list() {
		return suppliers_list;
	}

	public void setSuppliers_list(List<Suppliers_list> suppliers_list) {
		this.suppliers_list = suppliers_list;
	}

	/**
	 * Static, so an entry holds no reference to a SuppliersListBean and is serialized on its own.
	 */
	public static class Suppliers_list implements Serializable {
		/**
		 * A fixed serialVersionUID means Java serialization keeps accepting data written by an
		 * earlier shape of this class as long as the number stays the same, and fields absent from
		 * the stream come back null. Changing the number makes previously written entries fail to
		 * deserialize.
		 */
		private static final long serialVersionUID = -758459502806858414L;
		/**
		 * Every value, including is_presale and hy_type, is a String that the class gives no
		 * meaning to, so callers decide what text counts as set.
		 */
		private String is_presale;//是否是预售
		private String hy_type;//是否是需要排队的店铺
		private String return_rank;
		private String suppliers_id;
		private String suppliers_address;
		private String img;
		private String suppliers_name;
		private String fanli_number;
		private String lng;
		private String spread_img;
		private String is_default_rank;
		private String distance;
		private String index_picture_img;
		private String one_money;
		private String lat;

		public String getIs_presale() {
			return is_presale;
		}

		public void setIs_presale(String is_presale) {
			this.is_presale = is_presale;
		}

		public String getHy_type() {
			return hy_type;
		}

		public void setHy_type(String hy_type) {
			this.hy_type = hy_type;
		}

		public String getReturn_rank() {
			return return_rank;
		}

		public void setReturn_rank(String return_rank) {
			this.return_rank = return_rank;
		}

		public String getSuppliers_id() {
			return suppliers_id;
		}

		public void setSuppliers_id(String suppliers_id) {
			this.suppliers_id = suppliers_id;
		}

		public String getSuppliers_address() {
			return suppliers_address;
		}

		public void setSuppliers_address(String suppliers_address) {
			this.suppliers_address = suppliers_address;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getSuppliers_name() {
			return suppliers_name;
		}

		public void setSuppliers_name(String suppliers_name) {
			this.suppliers_name = suppliers_name;
		}

		public String getFanli_number() {
			return fanli_number;
		}

		public void setFanli_number(String fanli_number) {
			this.fanli_number = fanli_number;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public String getSpread_img() {
			return spread_img;
		}

		public void setSpread_img(String spread_img) {
			this.spread_img = spread_img;
		}

		public String getIs_default_rank() {
			return is_default_rank;
		}

		public void setIs_default_rank(String is_default_rank) {
			this.is_default_rank = is_default_rank;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getIndex_picture_img() {
			return index_picture_img;
		}

		public void setIndex_picture_img(String index_picture_img) {
			this.index_picture_img = index_picture_img;
		}

		public String getOne_money() {
			return one_money;
		}

		public void setOne_money(String one_money) {
			this.one_money = one_money;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

	}

}
