/*
 * Holds two lists side by side: Img_list entries with an image URL, link URL, model_tag and
 * slide_title, and Suppliers_list entries describing a supplier with name, id, address,
 * coordinates, images and several further text fields. Both nested classes are non-static and not
 * Serializable, and every stored value is a private String reached through a getter and setter,
 * with no parsing or checks.
 */
package com.telratia.beans;

import java.util.List;

public class ChannelShopListWithAdBean {

	private List<Suppliers_list> suppliers_list;
	private List<Img_list> img_list;

	public List<Img_list> getImg_list() {
		return img_list;
	}

	public void setImg_list(List<Img_list> img_list) {
		this.img_list = img_list;
	}

	/**
	 * Non-static inner class, so creating one in code needs an enclosing instance, written as
	 * outer.new Img_list().
	 */
	public class Img_list {
		private String slide_image_url;
		private String link_url;
		private String model_tag;
		private String slide_title;

		public String getModel_tag() {
			return model_tag;
		}

		public void setModel_tag(String model_tag) {
			this.model_tag = model_tag;
		}

		public String getLink_url() {
			return link_url;
		}

		public void setLink_url(String link_url) {
			this.link_url = link_url;
		}

		public String getSlide_image_url() {
			return slide_image_url;
		}

		public void setSlide_image_url(String slide_image_url) {
			this.slide_image_url = slide_image_url;
		}

		public String getSlide_title() {
			return slide_title;
		}

		public void setSlide_title(String slide_title) {
			this.slide_title = slide_title;
		}

	}

	public List<Suppliers_list> getSuppliers_list() {
		return suppliers_list;
	}

	public void setSuppliers_list(List<Suppliers_list> suppliers_list) {
		this.suppliers_list = suppliers_list;
	}

	/**
	 * Also non-static; its fields are declared in scattered places among the accessors, so look
	 * through the whole class before adding a field to avoid a duplicate name.
	 */
	public class Suppliers_list {
		private String suppliers_name;
		private String suppliers_id;
		private String suppliers_address;
		private String return_rank;
		private String hy_type;
		private String is_presale;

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

		public String getSuppliers_name() {
			return suppliers_name;
		}

		public void setSuppliers_name(String suppliers_name) {
			this.suppliers_name = suppliers_name;
		}

		private String img;
		private String spread_img;
		/**
		 * lng and lat are Strings, so any distance or map use must parse them and cope with null
		 * or malformed text.
		 */
		private String lng;
		private String lat;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getFanli_number() {
			return fanli_number;
		}

		public void setFanli_number(String fanli_number) {
			this.fanli_number = fanli_number;
		}

		/**
		 * Declared after its getter and setter, which is legal in Java since a field is in scope
		 * across the whole class body.
		 */
		private String fanli_number;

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

		private String is_default_rank;

		public String getIs_default_rank() {
			return is_default_rank;
		}

		public void setIs_default_rank(String is_default_rank) {
			this.is_default_rank = is_default_rank;
		}

		/**
		 * distance is stored as given text; nothing here computes it from lng and lat, so it can
		 * disagree with them if either side is set alone.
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
