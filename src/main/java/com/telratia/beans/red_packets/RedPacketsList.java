/*
 * Holds two lists of red packet offers, one of Suppliers_list entries and one of Users_list
 * entries, behind plain accessors. The two entry classes share most of their fields;
 * Suppliers_list alone has suppliers_activity and img, while Users_list adds the avatar, red
 * packet amount, id, user_id and user_name. Both are Serializable non-static inner classes, so
 * each entry keeps a hidden reference to its RedPacketsList and serializing an entry writes that
 * enclosing list too. No values are parsed, derived or validated.
 */
package com.telratia.beans.red_packets;

import java.io.Serializable;
import java.util.List;

public class RedPacketsList implements Serializable {
	/**
	 * The same literal is declared in each of the three classes, but each value is checked only
	 * against its own class in the stream, so the shared number does not link them; changing one
	 * class's value makes streams written with the old value unreadable for that class.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	/**
	 * Stored by reference and may be null when absent, so callers check before iterating; the same
	 * holds for users_list.
	 */
	private List<Suppliers_list> suppliers_list;
	private List<Users_list> users_list;

	public List<Suppliers_list> getSuppliers_list() {
		return suppliers_list;
	}

	public void setSuppliers_list(List<Suppliers_list> suppliers_list) {
		this.suppliers_list = suppliers_list;
	}

	public List<Users_list> getUsers_list() {
		return users_list;
	}

	public void setUsers_list(List<Users_list> users_list) {
		this.users_list = users_list;
	}

	/**
	 * Inner class: outside RedPacketsList an instance is created as list.new Suppliers_list(), and
	 * a reflective binder needs the enclosing instance to construct one.
	 */
	public class Suppliers_list implements Serializable {
		private static final long serialVersionUID = -758459502806858414L;
		private String suppliers_activity;
		private String suppliers_allow;
		/**
		 * Flags like this one are strings, so tests use "0".equals(...) and a null flag matches
		 * neither value.
		 */
		private String is_have_receive;// 是否领取过0是1否
		/**
		 * hy_type is a string code; compare it as text, e.g. "121".equals(hy_type), since
		 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
		 */
		private String hy_type;// 会员购买类型3消费返利 5全单返利6抵用券折扣 121门店促销 4 单品折扣
		private String return_rank;
		private String suppliers_id;
		private String suppliers_address;
		/**
		 * img and suppliers_activity exist only in this class, so code handling both entry types
		 * cannot read them from a Users_list.
		 */
		private String img;// type==121|4时有图 地址
		private String suppliers_name;
		private String fanli_number;
		/**
		 * Coordinates are strings; distance math needs Double.parseDouble on lng and lat, which
		 * throws on null or malformed text.
		 */
		private String lng;
		private String spread_img;
		private String order_id;
		private String suppliers_contact;
		private String is_default_rank;
		/**
		 * distance arrives already as a string; nothing here computes it from lng and lat.
		 */
		private String distance;
		private String index_picture_img;
		/**
		 * one_money and fanli_number are stored as text, so any amount arithmetic parses them
		 * first, and a null value means the field was never set, not zero.
		 */
		private String one_money;

		public String getSuppliers_activity() {
			return suppliers_activity;
		}

		public void setSuppliers_activity(String suppliers_activity) {
			this.suppliers_activity = suppliers_activity;
		}

		public String getSuppliers_allow() {
			return suppliers_allow;
		}

		public void setSuppliers_allow(String suppliers_allow) {
			this.suppliers_allow = suppliers_allow;
		}

		public String getIs_have_receive() {
			return is_have_receive;
		}

		public void setIs_have_receive(String is_have_receive) {
			this.is_have_receive = is_have_receive;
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

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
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

		public String getFeature() {
			return feature;
		}

		public void setFeature(String feature) {
			this.feature = feature;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		/**
		 * feature and lat are declared after the accessors but are ordinary private fields of the
		 * entry like the rest.
		 */
		private String feature;
		private String lat;
	}

	/**
	 * Also an inner Serializable class; it repeats the shared fields of Suppliers_list rather than
	 * extending a common type, so a change to a shared field has to be made in both classes.
	 */
	public class Users_list implements Serializable {
		private static final long serialVersionUID = -758459502806858414L;
		private String suppliers_allow;
		private String is_have_receive;// 是否领取过0是1否
		private String hy_type;// 会员购买类型3消费返利 5全单返利6抵用券折扣 121门店促销 4 单品折扣
		private String return_rank;
		private String suppliers_id;
		private String suppliers_address;
		private String head_small_img;// 用户头像
		private String suppliers_name;
		private String fanli_number;
		private String lng;
		private String spread_img;
		private String order_id;
		private String suppliers_contact;
		private String is_default_rank;
		private String distance;
		private String index_picture_img;
		private String one_money;
		/**
		 * Amount as a string, null until set; nothing relates it to one_money or fanli_number.
		 */
		private String redbag_money;// 红包金额
		/**
		 * id, user_id and user_name appear only in this entry type; id is kept separate from
		 * user_id and from order_id.
		 */
		private String id;
		private String user_id;
		private String user_name;

		public String getHead_small_img() {
			return head_small_img;
		}

		public void setHead_small_img(String head_small_img) {
			this.head_small_img = head_small_img;
		}

		public String getRedbag_money() {
			return redbag_money;
		}

		public void setRedbag_money(String redbag_money) {
			this.redbag_money = redbag_money;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSuppliers_allow() {
			return suppliers_allow;
		}

		public void setSuppliers_allow(String suppliers_allow) {
			this.suppliers_allow = suppliers_allow;
		}

		public String getIs_have_receive() {
			return is_have_receive;
		}

		public void setIs_have_receive(String is_have_receive) {
			this.is_have_receive = is_have_receive;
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

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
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

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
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

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getFeature() {
			return feature;
		}

		public void setFeature(String feature) {
			this.feature = feature;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		/**
		 * lat pairs with lng for location; both stay null when not set, so a missing position must
		 * be checked before parsing.
		 */
		private String feature;
		private String lat;
	}
}
