/*
 * Lists the scored parts of a review. type_score is the only field with a setter, so a chosen
 * score can be written onto each parsed item.
 */
package com.telratia.beans;

import java.util.List;

/**
 * 评价分项
 */
public class AssessTypeBean {
	private List<Type_list> type_list;

	public List<Type_list> getType_list() {
		return type_list;
	}

	public static class Type_list {
		private String type_id;
		private String type_name;
		private String type_score;

		public String getType_id() {
			return type_id;
		}

		public String getType_name() {
			return type_name;
		}

		public String getType_score() {
			return type_score;
		}

		public void setType_score(String type_score) {
			this.type_score = type_score;
		}
	}
}
