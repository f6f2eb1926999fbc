/*
 * Holds a review summary: overall_comment and comment_count as text, a list of Type_list tag
 * scores and a list of Comment_list entries, each of which may carry its own Img_list pictures.
 * The outer class is not Serializable but its nested classes are, so a single comment or tag score
 * can be serialized and passed on without the summary. Values are stored as given with no checks.
 */
package com.telratia.beans;

import java.io.Serializable;
import java.util.List;

public class AssessListBean {

	public String overall_comment;
	/**
	 * Kept as a String, so code that compares or sums counts must parse it first and cope with
	 * null or non-numeric text.
	 */
	public String comment_count;
	public List<Type_list> type_list;
	public List<Comment_list> comment_list;

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getOverall_comment() {
		return overall_comment;
	}

	public void setOverall_comment(String overall_comment) {
		this.overall_comment = overall_comment;
	}

	public List<Comment_list> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<Comment_list> comment_list) {
		this.comment_list = comment_list;
	}

	public List<Type_list> getType_list() {
		return type_list;
	}

	public void setType_list(List<Type_list> type_list) {
		this.type_list = type_list;
	}

	/**
	 * Static and Serializable, so a comment can be serialized without an AssessListBean; its
	 * nested Img_list is static and Serializable for the same reason.
	 */
	public static class Comment_list implements Serializable {

		/**
		 * Serializing a Comment_list also writes this list, so the concrete list assigned must
		 * itself be serializable, as java.util.ArrayList is, or writing fails with
		 * NotSerializableException.
		 */
		public List<Img_list> img_list;
		public String user_name;
		public String overall_scores;
		public String user_id;

		/**
		 * A String rather than a boolean, so callers decide by comparing text; it is null when
		 * never set.
		 */
		public String is_anonymous;
		public String add_time;
		public String comment_id;
		public String comment_note;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getOverall_scores() {
			return overall_scores;
		}

		public void setOverall_scores(String overall_scores) {
			this.overall_scores = overall_scores;
		}

		public String getComment_id() {
			return comment_id;
		}

		public void setComment_id(String comment_id) {
			this.comment_id = comment_id;
		}

		public String getComment_note() {
			return comment_note;
		}

		public void setComment_note(String comment_note) {
			this.comment_note = comment_note;
		}

		public String getIs_anonymous() {
			return is_anonymous;
		}

		public void setIs_anonymous(String is_anonymous) {
			this.is_anonymous = is_anonymous;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public List<Img_list> getImg_list() {
			return img_list;
		}

		public void setImg_list(List<Img_list> img_list) {
			this.img_list = img_list;
		}

		public static class Img_list implements Serializable {
			public String img_url;

			public String getImg_url() {
				return img_url;
			}

			public void setImg_url(String img_url) {
				this.img_url = img_url;
			}

		}
	}

	/**
	 * Static, so a tag score holds no reference to an AssessListBean and is serialized on its own.
	 */
	public static class Type_list implements Serializable {
		public String type_id;
		public String tag_name;
		/**
		 * scores and cnt are text, so they must be parsed before any arithmetic or numeric
		 * comparison.
		 */
		public String scores;
		public String cnt;
		public String is_show;

		public String getIs_show() {
			return is_show;
		}

		public void setIs_show(String is_show) {
			this.is_show = is_show;
		}

		public String getCnt() {
			return cnt;
		}

		public void setCnt(String cnt) {
			this.cnt = cnt;
		}

		public String getScores() {
			return scores;
		}

		public void setScores(String scores) {
			this.scores = scores;
		}

		public String getTag_name() {
			return tag_name;
		}

		public void setTag_name(String tag_name) {
			this.tag_name = tag_name;
		}

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

	}

}
