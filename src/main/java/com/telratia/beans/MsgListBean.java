/*
 * Message-centre reply with one Article_list per message. is_select is the only settable field, so
 * a message can be marked read locally by setting "1" without reparsing the list.
 */
package com.telratia.beans;

import java.util.List;

/**
 * 消息中心列表
 */
public class MsgListBean {
	private List<Article_list> article_list;

	public List<Article_list> getArticle_list() {
		return article_list;
	}

	public static class Article_list {
		private String message_id;
		private String title;
		private String add_time;
		private String content;
		/** "0"未读，"1"已读 */
		private String is_select;

		public String getMessage_id() {
			return message_id;
		}

		public String getTitle() {
			return title;
		}

		public String getAdd_time() {
			return add_time;
		}

		public String getContent() {
			return content;
		}

		public String getIs_select() {
			return is_select;
		}

		public void setIs_select(String is_select) {
			this.is_select = is_select;
		}
	}
}
