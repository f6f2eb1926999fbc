/*
 * Carries one consumption order's detail as a three-level tree: the outer bean wraps an
 * Order_detail, which holds the order's amounts and status codes plus a Comment_info, which holds
 * a list of Comment_img entries. Every level implements Serializable, and each nested class is a
 * non-static inner class, so each nested instance keeps a hidden reference to its creating
 * instance and serializing it writes that enclosing object too. Nothing is computed or checked;
 * values stay as the strings they were set to.
 */
package com.telratia.beans.detail;

import java.io.Serializable;
import java.util.List;

/**
 * 消费详情网络请求结果
 */

public class ConsumeDetailBean implements Serializable {
	/**
	 * Public as well as exposed through accessors, so callers may read or replace it either way;
	 * it stays null until set.
	 */
	public Order_detail order_detail;

	public Order_detail getOrder_detail() {
		return order_detail;
	}

	public void setOrder_detail(Order_detail order_detail) {
		this.order_detail = order_detail;
	}

	/**
	 * Being an inner class, it can only be created from an existing ConsumeDetailBean, e.g.
	 * bean.new Order_detail(); a binder that instantiates it reflectively needs that outer
	 * instance.
	 */
	public class Order_detail implements Serializable{
		public String order_id;// 订单id
		/**
		 * All amounts are strings, so any arithmetic on them needs parsing first, and an absent
		 * value is null rather than zero.
		 */
		public String consume_money;// 消费金额
		public String credit_money;// 抵用券金额
		/**
		 * Status codes like this one are strings, so compare with "0".equals(is_comment) rather
		 * than ==; a null flag matches no code.
		 */
		public String is_comment;// 0 没有评论 1已评论
		public String return_amount;// 已返金额
		public String no_return_amount;// 未返金额
		public String redbag_money;// 红包金额
		public String realpay_money;// 实付款
		public String order_status;// 0 待付款 1完成 2 已取消
		public String return_status;// 1文字返利 4文字申请返利 3餐位返利 5餐位申请返利 8商家提供活动返利 9抵用券
		public String order_sn;// 订单编号
		public String activity_money;// 活动金额
		/**
		 * Nothing here ties this to is_comment, so it may be null whatever that flag reads.
		 */
		public Comment_info comment_info;

		public String getConsume_money() {
			return consume_money;
		}

		public void setConsume_money(String consume_money) {
			this.consume_money = consume_money;
		}

		public String getCredit_money() {
			return credit_money;
		}

		public void setCredit_money(String credit_money) {
			this.credit_money = credit_money;
		}

		public String getIs_comment() {
			return is_comment;
		}

		public void setIs_comment(String is_comment) {
			this.is_comment = is_comment;
		}

		public String getReturn_amount() {
			return return_amount;
		}

		public void setReturn_amount(String return_amount) {
			this.return_amount = return_amount;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getOrder_status() {
			return order_status;
		}

		public void setOrder_status(String order_status) {
			this.order_status = order_status;
		}

		public String getRedbag_money() {
			return redbag_money;
		}

		public void setRedbag_money(String redbag_money) {
			this.redbag_money = redbag_money;
		}

		public String getNo_return_amount() {
			return no_return_amount;
		}

		public void setNo_return_amount(String no_return_amount) {
			this.no_return_amount = no_return_amount;
		}

		public String getRealpay_money() {
			return realpay_money;
		}

		public void setRealpay_money(String realpay_money) {
			this.realpay_money = realpay_money;
		}

		public String getOrder_sn() {
			return order_sn;
		}

		public void setOrder_sn(String order_sn) {
			this.order_sn = order_sn;
		}

		public String getActivity_money() {
			return activity_money;
		}

		public void setActivity_money(String activity_money) {
			this.activity_money = activity_money;
		}

		public String getReturn_status() {
			return return_status;
		}

		public void setReturn_status(String return_status) {
			this.return_status = return_status;
		}

		public Comment_info getComment_info() {
			return comment_info;
		}

		public void setComment_info(Comment_info comment_info) {
			this.comment_info = comment_info;
		}

		public class Comment_info implements Serializable{
			public String add_time;
			/**
			 * The setter stores the list reference as given, so later changes through that
			 * reference show here, and it may be null rather than empty.
			 */
			public List<Comment_img> comment_img;
			public String comment_id;
			public String comment_note;
			public String overall_scores;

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

			public String getAdd_time() {
				return add_time;
			}

			public void setAdd_time(String add_time) {
				this.add_time = add_time;
			}

			public List<Comment_img> getComment_img() {
				return comment_img;
			}

			public void setComment_img(List<Comment_img> comment_img) {
				this.comment_img = comment_img;
			}

			/**
			 * The only level whose field is private, so its image address is reachable solely
			 * through getImg_url and setImg_url.
			 */
			public class Comment_img implements Serializable {
				private String img_url;

				public String getImg_url() {
					return img_url;
				}

				public void setImg_url(String img_url) {
					this.img_url = img_url;
				}
			}
		}
	}
}
