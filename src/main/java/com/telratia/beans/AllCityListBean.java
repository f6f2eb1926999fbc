/*
 * The outer types have no fields and only mirror the reply's nesting, with City_list inside
 * Content.
 */
package com.telratia.beans;

/**
 * 全部城市
 */
public class AllCityListBean {

	public static class Content {

		/**
		 * region_name_pingyin has a setter but no getter, so no method here reads it back.
		 */
		public static class City_list {
			private String region_id;
			private String region_name;
			private String region_name_pingyin;

			public String getRegion_id() {
				return region_id;
			}

			public void setRegion_id(String region_id) {
				this.region_id = region_id;
			}

			public String getRegion_name() {
				return region_name;
			}

			public void setRegion_name(String region_name) {
				this.region_name = region_name;
			}

			public void setRegion_name_pingyin(String region_name_pingyin) {
				this.region_name_pingyin = region_name_pingyin;
			}
		}
	}
}
