/*
 * Wraps a list of Activity_list records, each a set of private String fields behind getters and
 * setters; no field is parsed or checked, so start_date and activity_id stay as whatever text was
 * set.
 */
package com.telratia.beans;

import java.util.List;

public class ActivityListBean {
	private List<Activity_list> activity_list;

	public List<Activity_list> getActivity_list() {
		return activity_list;
	}

	public void setActivity_list(List<Activity_list> activity_list) {
		this.activity_list = activity_list;
	}

	/**
	 * Non-static inner class: each instance holds a hidden reference to an enclosing
	 * ActivityListBean, so code creating one directly must write outer.new Activity_list().
	 */
	public class Activity_list {
		private String activity_id;
		private String activity_name;
		private String type_note;
		private String start_date;
		private String img_small_url;

		public String getImg_small_url() {
			return img_small_url;
		}

		public void setImg_small_url(String img_small_url) {
			this.img_small_url = img_small_url;
		}

		public String getActivity_id() {
			return activity_id;
		}

		public void setActivity_id(String activity_id) {
			this.activity_id = activity_id;
		}

		public String getActivity_name() {
			return activity_name;
		}

		public void setActivity_name(String activity_name) {
			this.activity_name = activity_name;
		}

		public String getType_note() {
			return type_note;
		}

		public void setType_note(String type_note) {
			this.type_note = type_note;
		}

		public String getStart_date() {
			return start_date;
		}

		public void setStart_date(String start_date) {
			this.start_date = start_date;
		}

	}

}
