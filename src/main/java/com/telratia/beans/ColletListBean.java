/*
 * Holds a list of Collect_list entries, each pairing suppliers_id and user_id with a nested
 * Suppliers_info record of supplier name, address, images, coordinates and other text fields. Both
 * levels are non-static inner classes, so every Suppliers_info is tied to a Collect_list, which is
 * tied to a ColletListBean. Nothing is parsed or checked, and no class here is Serializable.
 */
package com.telratia.beans;

import java.util.List;

public class ColletListBean {
	private List<Collect_list> collect_list;

	public List<Collect_list> getCollect_list() {
		return collect_list;
	}

	/**
	 * Creating one in code needs an enclosing bean, written as bean.new Collect_list().
	 */
	public class Collect_list {
		private Suppliers_info suppliers_info;
		/**
		 * Kept separately from suppliers_info.suppliers_id; no code here keeps the two equal, so
		 * set both when building an entry by hand.
		 */
		private String suppliers_id;

		private String user_id;

		public String getSuppliers_id() {
			return suppliers_id;
		}

		public void setSuppliers_id(String suppliers_id) {
			this.suppliers_id = suppliers_id;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public Suppliers_info getSuppliers_info() {
			return suppliers_info;
		}

		public void setSuppliers_info(Suppliers_info suppliers_info) {
			this.suppliers_info = suppliers_info;
		}

		/**
		 * Two levels of non-static nesting: an instance is made with entry.new Suppliers_info(),
		 * and it holds a hidden reference to that Collect_list and, through it, to the outer bean.
		 */
		public class Suppliers_info {
			private String suppliers_id;
			private String suppliers_name;
			private String suppliers_address;
			private String img;
			private String spread_img;
			private String fanli_number;
			private String lng;
			private String lat;
			private String return_rank;
			private String hy_type;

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

			/**
			 * Fields such as is_default_rank, picture_img, distance, index_picture_img and
			 * one_money are declared among the accessors rather than at the top, so scan the whole
			 * class before adding a field.
			 */
			private String is_default_rank;

			public String getIs_default_rank() {
				return is_default_rank;
			}

			public void setIs_default_rank(String is_default_rank) {
				this.is_default_rank = is_default_rank;
			}

			private String picture_img;

			public String getPicture_img() {
				return picture_img;
			}

			public void setPicture_img(String picture_img) {
				this.picture_img = picture_img;
			}

			/**
			 * A String separate from lng and lat; nothing here derives one from the other, and all
			 * three need parsing before numeric use.
			 */
			private String distance;

			public String getDistance() {
				return distance;
			}

			public void setDistance(String distance) {
				this.distance = distance;
			}

			private String index_picture_img;

			public String getIndex_picture_img() {
				return index_picture_img;
			}

			public void setIndex_picture_img(String index_picture_img) {
				this.index_picture_img = index_picture_img;
			}

			private String one_money;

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

	public void setCollect_list(List<Collect_list> collect_list) {
		this.collect_list = collect_list;
	}

}
