/*
 * Category list in which each Type_list pairs an id with a name. Unlike the same-named class in
 * AssessTypeBean, both fields have setters, so entries can be built in code.
 */
package com.telratia.beans;

import java.util.List;

/**
 * 分类列表
 */
public class ChannelTypeBean {
	private List<Type_list> type_list;

	public List<Type_list> getType_list() {
		return type_list;
	}

	public static class Type_list {
		private String type_id;
		private String type_name;

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getType_name() {
			return type_name;
		}

		public void setType_name(String type_name) {
			this.type_name = type_name;
		}
	}
}
