/*
 * Holds one shop's detail record as plain values: a top-level collect_status string plus a nested
 * Suppliers_info that carries the shop's text fields and four lists of nested entries. Nothing
 * here computes, validates or converts anything. Each getter returns its field as stored and each
 * setter replaces it, so a caller filling the object may set fields in any order. Every scalar is
 * a String and every list starts as null, so readers must handle null and parse text themselves.
 * The fields are also public, so code can skip the accessors and still see the same values.
 */
package com.telratia.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Only the Slide_imglist and Branch_list types below implement Serializable; this holder and
 * Suppliers_info do not, so Java serialization applies to those entries alone.
 */
public class ShopDetailBean {
	public String collect_status;//收藏状态
	/**
	 * 商铺详情
	 */
	public Suppliers_info suppliers_info;

	/**
	 * Returns the stored text unchanged; it is null until setCollect_status or a direct field
	 * write supplies a value.
	 */
	public String getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(String collect_status) {
		this.collect_status = collect_status;
	}

	public Suppliers_info getSuppliers_info() {
		return suppliers_info;
	}

	public void setSuppliers_info(Suppliers_info suppliers_info) {
		this.suppliers_info = suppliers_info;
	}

	/**
	 * Static, so it keeps no reference to a ShopDetailBean, and its slide and branch entries can be
	 * static too.
	 */
	public static class Suppliers_info {
		/**
		 * Every field of Suppliers_info is public and is held as a String or a List, so unset
		 * values read as null and any number carried here must be parsed by the caller.
		 */
		public String return_rank;//返向等级
		public String suppliers_id;
		public String img;
		public String suppliers_name;
		public String fanli_number;
		public String lng;
		public String spread_img;
		public String network;
		public String picture_img;
		public String contact_mobile;
		public String index_picture_img;
		public String lat;
		public String if_the_card;//是否使用淘宝卡
		public String suppliers_address;
		public String suppliers_contact;
		public String is_default_rank;//是否是默认返向等级
		public String product_return_desc;//返向说明
		public String parking_lot;//停车场
		public String one_money;//淘宝卡减免金额
		public String suppliers_onedesc;//淘宝卡减免说明
		public String business_hours;//营业时间
		public String compartment;//包间
		public String suppliers_main;//基本介绍
		/**
		 * The four lists below start as null rather than empty, so a caller that iterates one
		 * without a null check fails when it was never set.
		 */
		public List<Fixed_value> fixed_value;
		public List<Share_list> share_list;//标签
		public List<Slide_imglist> slide_imglist;//幻灯片内容
		public List<Branch_list> branch_list;//门店地址
		public String count_comment;//评论数
		public String good_comment;//好评
		public String suppliers_reminder;//商家温馨提示
		public String person;//人均
		public String produce_count;//产量
		/**
		 * user_lat and user_lng sit beside the shop's own lat and lng, but the class computes
		 * nothing from either pair, so distance is whatever text was set and is not derived here.
		 */
		public String user_lat;
		public String user_lng;
		public String branch_number;
		public String distance;//距离

		public String getUser_lat() {
			return user_lat;
		}

		public void setUser_lat(String user_lat) {
			this.user_lat = user_lat;
		}

		public String getUser_lng() {
			return user_lng;
		}

		public void setUser_lng(String user_lng) {
			this.user_lng = user_lng;
		}

		public String getProduce_count() {
			return produce_count;
		}

		public void setProduce_count(String produce_count) {
			this.produce_count = produce_count;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getBranch_number() {
			return branch_number;
		}
		public void setBranch_number(String branch_number) {
			this.branch_number = branch_number;
		}
		public String getCount_comment() {
			return count_comment;
		}
		public void setCount_comment(String count_comment) {
			this.count_comment = count_comment;
		}
		public String getGood_comment() {
			return good_comment;
		}
		public void setGood_comment(String good_comment) {
			this.good_comment = good_comment;
		}
		public String getSuppliers_reminder() {
			return suppliers_reminder;
		}
		public void setSuppliers_reminder(String suppliers_reminder) {
			this.suppliers_reminder = suppliers_reminder;
		}
		public String getPerson() {
			return person;
		}
		public void setPerson(String person) {
			this.person = person;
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
		public String getNetwork() {
			return network;
		}
		public void setNetwork(String network) {
			this.network = network;
		}
		public String getPicture_img() {
			return picture_img;
		}
		public void setPicture_img(String picture_img) {
			this.picture_img = picture_img;
		}
		public String getContact_mobile() {
			return contact_mobile;
		}
		public void setContact_mobile(String contact_mobile) {
			this.contact_mobile = contact_mobile;
		}
		public String getIndex_picture_img() {
			return index_picture_img;
		}
		public void setIndex_picture_img(String index_picture_img) {
			this.index_picture_img = index_picture_img;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getIf_the_card() {
			return if_the_card;
		}
		public void setIf_the_card(String if_the_card) {
			this.if_the_card = if_the_card;
		}
		public String getSuppliers_address() {
			return suppliers_address;
		}
		public void setSuppliers_address(String suppliers_address) {
			this.suppliers_address = suppliers_address;
		}
		public String getSuppliers_contact() {
			return suppliers_contact;
		}
		public void setSuppliers_contact(String suppliers_contact) {
			this.suppliers_contact = suppliers_contact;
		}
		public String getIs_default_rank() {
			return is_default_rank;
		}
		public void setIs_default_rank(String is_default_rank) {
			this.is_default_rank = is_default_rank;
		}
		public String getProduct_return_desc() {
			return product_return_desc;
		}
		public void setProduct_return_desc(String product_return_desc) {
			this.product_return_desc = product_return_desc;
		}
		public String getParking_lot() {
			return parking_lot;
		}
		public void setParking_lot(String parking_lot) {
			this.parking_lot = parking_lot;
		}
		public String getOne_money() {
			return one_money;
		}
		public void setOne_money(String one_money) {
			this.one_money = one_money;
		}
		public String getSuppliers_onedesc() {
			return suppliers_onedesc;
		}
		public void setSuppliers_onedesc(String suppliers_onedesc) {
			this.suppliers_onedesc = suppliers_onedesc;
		}
		public String getBusiness_hours() {
			return business_hours;
		}
		public void setBusiness_hours(String business_hours) {
			this.business_hours = business_hours;
		}
		public String getCompartment() {
			return compartment;
		}
		public void setCompartment(String compartment) {
			this.compartment = compartment;
		}
		public String getSuppliers_main() {
			return suppliers_main;
		}
		public void setSuppliers_main(String suppliers_main) {
			this.suppliers_main = suppliers_main;
		}
		/**
		 * List getters return the stored list itself, not a copy, so adding to or clearing the
		 * returned list changes this Suppliers_info; the setters likewise keep the caller's list
		 * reference.
		 */
		public List<Slide_imglist> getSlide_imglist() {
			return slide_imglist;
		}
		public void setSlide_imglist(List<Slide_imglist> slide_imglist) {
			this.slide_imglist = slide_imglist;
		}
		public List<Branch_list> getBranch_list() {
			return branch_list;
		}
		public void setBranch_list(List<Branch_list> branch_list) {
			this.branch_list = branch_list;
		}
		public List<Share_list> getShare_list() {
			return share_list;
		}
		public void setShare_list(List<Share_list> share_list) {
			this.share_list = share_list;
		}
		public List<Fixed_value> getFixed_value() {
			return fixed_value;
		}
		public void setFixed_value(List<Fixed_value> fixed_value) {
			this.fixed_value = fixed_value;
		}
		/**
		 * Fixed_value is a non-static inner class, so each instance carries a hidden reference to
		 * a Suppliers_info and can only be built from one, e.g. info.new Fixed_value(). Code that
		 * creates it without an enclosing object will not compile, and reflective creation needs
		 * that outer instance too.
		 */
		public class Fixed_value{
			public String type_name;
			public String type_one_level;
			public String getType_name() {
				return type_name;
			}
			public void setType_name(String type_name) {
				this.type_name = type_name;
			}
			public String getType_one_level() {
				return type_one_level;
			}
			public void setType_one_level(String type_one_level) {
				this.type_one_level = type_one_level;
			}

		}
		/**
		 * Share_list has the same two fields and the same inner, non-static form as Fixed_value,
		 * but the types are distinct, so a Fixed_value cannot be put in share_list or the reverse.
		 */
		public class Share_list{
			public String type_name;
			public String type_one_level;
			public String getType_name() {
				return type_name;
			}
			public void setType_name(String type_name) {
				this.type_name = type_name;
			}
			public String getType_one_level() {
				return type_one_level;
			}
			public void setType_one_level(String type_one_level) {
				this.type_one_level = type_one_level;
			}

		}
		/**
		 * Static and Serializable with only String fields, so an entry can be created without a
		 * Suppliers_info and written by Java serialization. No serialVersionUID is declared, so
		 * the runtime derives one from the class shape, and adding or removing a field makes
		 * earlier serialized forms unreadable.
		 */
		public static class Slide_imglist implements Serializable{
			/**
			 * 幻灯片
			 */
			private String slide_image_url;
			/**
			 * Unlike the parent's public fields these are private, so reads and writes go only
			 * through the accessors below.
			 */
			private String link_url;
			private String model_tag;
			private String slide_title;
			public String getSlide_image_url() {
				return slide_image_url;
			}
			public void setSlide_image_url(String slide_image_url) {
				this.slide_image_url = slide_image_url;
			}
			public String getLink_url() {
				return link_url;
			}
			public void setLink_url(String link_url) {
				this.link_url = link_url;
			}
			public String getModel_tag() {
				return model_tag;
			}
			public void setModel_tag(String model_tag) {
				this.model_tag = model_tag;
			}
			public String getSlide_title() {
				return slide_title;
			}
			public void setSlide_title(String slide_title) {
				this.slide_title = slide_title;
			}

		}

		/**
		 * Same static, Serializable shape as Slide_imglist. Its four fields share names with
		 * fields of Suppliers_info, but each entry holds its own values and nothing links them to
		 * the parent's fields.
		 */
		public static class Branch_list implements Serializable{

			/**
			 * 门店地址
			 */
			private String suppliers_id;
			private String suppliers_name;
			private String suppliers_address;
			private String suppliers_contact;
			public String getSuppliers_id() {
				return suppliers_id;
			}
			public void setSuppliers_id(String suppliers_id) {
				this.suppliers_id = suppliers_id;
			}
			public String getSuppliers_name() {
				return suppliers_name;
			}
			public void setSuppliers_name(String suppliers_name) {
				this.suppliers_name = suppliers_name;
			}
			public String getSuppliers_address() {
				return suppliers_address;
			}
			public void setSuppliers_address(String suppliers_address) {
				this.suppliers_address = suppliers_address;
			}
			public String getSuppliers_contact() {
				return suppliers_contact;
			}
			public void setSuppliers_contact(String suppliers_contact) {
				this.suppliers_contact = suppliers_contact;
			}

		}

	}
}
