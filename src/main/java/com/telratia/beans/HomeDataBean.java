/*
 * Models the home-page payload: an advert count, two banner lists (slide_list and advert_list)
 * whose item classes share the same four fields, and a type_list of categories that each hold
 * their own suppliers_list. Data goes in through setters or direct field writes and comes out
 * through getters, and no method computes anything. Every class here is Serializable and the
 * nested classes are non-static, so serializing a nested item also writes its enclosing objects.
 */
package com.telratia.beans;

import java.io.Serializable;
import java.util.List;

public class HomeDataBean implements Serializable{
	/**
	 * The same value is repeated in Advert_list, Slide_list and Type_list. Changing any one makes
	 * earlier serialized data of that class fail to load with an InvalidClassException.
	 */
	private static final long serialVersionUID = -758459502806858414L;
	/**
	 * Stored independently of advert_list, and nothing here ties it to that list's size.
	 */
	public String advert_count;
	// -----------------------------主页小轮播图
	public List<Slide_list> slide_list;

	public String getAdvert_count() {
		return advert_count;
	}

	public void setAdvert_count(String advert_count) {
		this.advert_count = advert_count;
	}

	public List<Slide_list> getSlide_list() {
		return slide_list;
	}

	public void setSlide_list(List<Slide_list> slide_list) {
		this.slide_list = slide_list;
	}

	public List<Advert_list> getAdvert_list() {
		return advert_list;
	}

	public void setAdvert_list(List<Advert_list> advert_list) {
		this.advert_list = advert_list;
	}

	// ---------------------------------主页大轮播图
	public List<Advert_list> advert_list;

	/**
	 * Non-static and Serializable, so each instance keeps a hidden reference to its HomeDataBean,
	 * which is written along with it. Direct construction needs home.new Advert_list().
	 */
	public class Advert_list implements Serializable{
		private static final long serialVersionUID = -758459502806858414L;
		public String slide_image_url;
		public String slide_title;
		public String link_url;
		public String model_tag;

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

	/**
	 * Has the same four fields as Advert_list but is a separate class, so a list of one cannot be
	 * assigned to the other's field.
	 */
	public class Slide_list implements Serializable{
		private static final long serialVersionUID = -758459502806858414L;
		public String slide_image_url;
		public String slide_title;
		public String link_url;
		public String model_tag;// （0活动页面，1食品），（2美容美发），（3购物服务），（4运动），（5自助餐），（6ＫＴＶ），（7婚庆
								// ），（8旅拍），（9酒店），（10旅游），（11餐厅）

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

	// ----------------------------列表
	public List<Type_list> type_list;

	public List<Type_list> getType_list() {
		return type_list;
	}

	public void setType_list(List<Type_list> type_list) {
		this.type_list = type_list;
	}

	/**
	 * Nested inside HomeDataBean, so a Type_list needs an outer instance, and each Suppliers_list
	 * in turn needs a Type_list.
	 */
	public class Type_list implements Serializable{
		private static final long serialVersionUID = -758459502806858414L;
		public String type_name;
		public String up_time;
		public String type_id;
		public List<Suppliers_list> suppliers_list;
		public String getType_name() {
			return type_name;
		}
		public void setType_name(String type_name) {
			this.type_name = type_name;
		}
		public String getUp_time() {
			return up_time;
		}
		public void setUp_time(String up_time) {
			this.up_time = up_time;
		}
		public String getType_id() {
			return type_id;
		}
		public void setType_id(String type_id) {
			this.type_id = type_id;
		}
		public List<Suppliers_list> getSuppliers_list() {
			return suppliers_list;
		}
		public void setSuppliers_list(List<Suppliers_list> suppliers_list) {
			this.suppliers_list = suppliers_list;
		}
		
		
		/**
		 * Implements Serializable without a serialVersionUID, so the JVM derives one from the
		 * class shape and any structural change alters it. Serializing an entry also writes the
		 * Type_list and HomeDataBean it belongs to.
		 */
		public class Suppliers_list implements Serializable{
			/**
			 * distance and return_rank stay as text, so any numeric use needs parsing by the
			 * caller.
			 */
			public String distance;
			public String return_rank;
			/**
			 * This is the only private field here, so is_presale is reachable only through its
			 * getter and setter, unlike the public fields below.
			 */
			private String is_presale;
			
			public String getIs_presale() {
				return is_presale;
			}

			public void setIs_presale(String is_presale) {
				this.is_presale = is_presale;
			}

			public String getDistance() {
				return distance;
			}

			public void setDistance(String distance) {
				this.distance = distance;
			}

			public String getReturn_rank() {
				return return_rank;
			}

			public void setReturn_rank(String return_rank) {
				this.return_rank = return_rank;
			}

			public String getIndex_picture_img() {
				return index_picture_img;
			}

			public void setIndex_picture_img(String index_picture_img) {
				this.index_picture_img = index_picture_img;
			}

			public String getSuppliers_id() {
				return suppliers_id;
			}

			public void setSuppliers_id(String suppliers_id) {
				this.suppliers_id = suppliers_id;
			}

			public String getOne_money() {
				return one_money;
			}

			public void setOne_money(String one_money) {
				this.one_money = one_money;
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

			public String getLat() {
				return lat;
			}

			public void setLat(String lat) {
				this.lat = lat;
			}

			public String getIs_default_rank() {
				return is_default_rank;
			}

			public void setIs_default_rank(String is_default_rank) {
				this.is_default_rank = is_default_rank;
			}

			public String index_picture_img;
			public String suppliers_id;
			public String one_money;// 代金券
			public String suppliers_address;
			public String img;
			public String suppliers_name;
			public String fanli_number;
			public String is_default_rank;// 是否是默认的排序级别
			/**
			 * lng and lat are separate strings, so coordinate use needs both parsed first.
			 */
			public String lng;
			public String spread_img;
			public String lat;
		}
	}
	
}
