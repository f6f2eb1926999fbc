/*
 * Holds an address-list reply with one Address_list per saved delivery address. Each entry carries
 * the recipient, phone, street address, postcode, an is_default flag, and the region both as
 * *_name text and as province, city and district values.
 */
package com.telratia.beans;

import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListBean {
	/**
	 * Null when the reply has no address_list key, since nothing here sets a default.
	 */
	private List<Address_list> address_list;

	public List<Address_list> getAddress_list() {
		return address_list;
	}

	/**
	 * Field names equal the JSON keys, so renaming one stops a name-based mapper such as GsonTools
	 * from filling it.
	 */
	public static class Address_list {
		private String address_id;
		private String consignee;
		private String tel;
		private String address;
		private String zipcode;
		private String prov_name;
		private String city_name;
		private String district_name;
		private String province;
		private String city;
		private String district;
		/** "1"为默认地址 */
		private String is_default;

		public String getAddress_id() {
			return address_id;
		}

		public String getConsignee() {
			return consignee;
		}

		public String getTel() {
			return tel;
		}

		public String getAddress() {
			return address;
		}

		public String getZipcode() {
			return zipcode;
		}

		public String getProv_name() {
			return prov_name;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getDistrict_name() {
			return district_name;
		}

		public String getProvince() {
			return province;
		}

		public String getCity() {
			return city;
		}

		public String getDistrict() {
			return district;
		}

		public String getIs_default() {
			return is_default;
		}
	}
}
