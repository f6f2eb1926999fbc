/*
 * Part of the web-service stand-in (see WebService): paying a shop, consumption records and reviews.
 * Table orders, one row per payment to a shop (other areas read it):
 *   order_id, order_sn, user_id, suppliers_id
 *   consume_money   the amount typed
 *   credit_money    the part paid by balance deduction (taken at once, given back when the order is closed)
 *   redbag_money, redbag_id   the red packets used (comma list; marked used at once, usable again on close)
 *   activity_money, activity_id   the spend-and-save offer taken
 *   realpay_money   what is left for Alipay or WeChat
 *   order_status    "0" unpaid, "1" paid, "3" closed (the app's code for a cancelled order; it shows "2" as 退款)
 *   add_time, pay_time
 *   return_money    the buyer's rebate: the shop's return_rank % of consume_money, or its one_money when
 *                   is_default_rank is "2"; set when paid
 *   return_status   "0" not yet credited, "1" credited
 *   is_comment      "0"/"1"
 * Table offers (pay.json): a shop's spend-and-save offers: activity_id, suppliers_id, type_name, full_money,
 *   breaks_money, redbag_money (a packet for that shop that the buyer gets when the order is paid).
 * Table comment_types (pay.json): the rating types of a channel: type_id, hy_type ("0": for channels with
 *   none of their own), type_name.
 * Table comments: comment_id, order_id, user_id, suppliers_id, overall_scores (1-5), comment_note,
 *   is_anonymous, add_time; comment_scores: comment_id, type_id, score; comment_imgs: order_id, img_url (the
 *   photos uploaded for an order's review).
 */
package webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static webservice.WebService.balance;
import static webservice.WebService.map;
import static webservice.WebService.page;
import static webservice.WebService.num;
import static webservice.WebService.money;

class PayActions {

	static void register(final WebService ws) {
		ws.on("pay", req -> {
			Map<String, String> me = req.user();
			Map<String, String> shop = shop(ws, req.get("suppliers_id"));
			List<Object> reds = new ArrayList<>();
			for (Map<String, String> r : usable(ws, me, shop)) {
				boolean ofShop = own(r, shop);
				reds.add(map("id", r.get("redbag_id"), "money", r.get("money"), "is_gived", ofShop ? "0" : "1",
						"red_name", ofShop ? shop.get("suppliers_name") + "红包" : "3".equals(r.get("type_id")) ? "好友转赠红包" : "平台红包",
						"is_dq", RedActions.end(r.get("valid_time")) - System.currentTimeMillis() < 3 * 86400000L ? "1" : "0"));
			}
			return map("suppliers_name", shop.get("suppliers_name"), "user_money", money(balance(me)), "red_list", reds,
					"activity_data", offers(ws, shop.get("suppliers_id")));
		});
		ws.on("pay_success", req -> {
			Map<String, String> me = req.user();
			Map<String, String> shop = shop(ws, req.get("suppliers_id"));
			double consume = num(req.get("consume_money"));
			double credit = num(req.get("credit_money"));
			List<Map<String, String>> usable = usable(ws, me, shop);
			List<Map<String, String>> reds = new ArrayList<>();
			double redMoney = 0;
			for (String id : req.get("redbag_id").split(",")) {
				Map<String, String> r = ws.find("redbags", "redbag_id", id);
				if (!id.isEmpty() && (!usable.contains(r) || reds.contains(r))) {
					throw new WebService.Fail(103);
				}
				if (r != null) {
					reds.add(r);
					redMoney += num(r.get("money"));
				}
			}
			// Received packets: one at a time, and not with the shop's.
			for (Map<String, String> r : reds) {
				if (!own(r, shop) && reds.size() > 1) {
					throw new WebService.Fail(103);
				}
			}
			Map<String, String> offer = null;
			for (Map<String, String> o : offers(ws, shop.get("suppliers_id"))) {
				offer = num(o.get("full_money")) <= consume ? o : offer;
			}
			double off = offer == null ? 0 : num(offer.get("breaks_money"));
			double realpay = Math.round((consume - off - redMoney - credit) * 100) / 100.0;
			// The parts must make up the amount typed: no more taken than it, nor the deduction off the rules.
			if (consume <= 0 || realpay < 0 || Math.abs(realpay - num(req.get("realpay_money"))) >= 0.005 || credit % 10 != 0
					|| credit > balance(me)) {
				return map("add_order", "0");
			}
			Map<String, String> o = new HashMap<>();
			o.put("user_id", me.get("user_id"));
			o.put("suppliers_id", shop.get("suppliers_id"));
			o.put("consume_money", money(consume));
			o.put("credit_money", money(credit));
			o.put("redbag_money", money(redMoney));
			o.put("redbag_id", req.get("redbag_id"));
			o.put("activity_money", money(off));
			o.put("activity_id", offer == null ? "" : offer.get("activity_id"));
			o.put("realpay_money", money(realpay));
			o.put("order_status", "0");
			o.put("add_time", WebService.now());
			o.put("pay_time", "");
			o.put("return_money", "0.00");
			o.put("return_status", "0");
			o.put("is_comment", "0");
			ws.insert("orders", "order_id", o);
			o.put("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.get("order_id"));
			if (credit > 0) {
				ws.moveMoney(me, -credit, "5", o.get("order_id"));
			}
			for (Map<String, String> r : reds) {
				r.put("status", "1");
				r.put("use_time", o.get("add_time"));
				r.put("use_suppliers_id", shop.get("suppliers_id"));
			}
			if (realpay == 0) {
				paid(ws, o);
			}
			return map("add_order", "1", "order_info", map("order_status", o.get("order_status"), "order_sn", o.get("order_sn"),
					"realpay_money", o.get("realpay_money")));
		});
		// What the app reports once Alipay or WeChat has answered paid.
		ws.on("alipay", req -> {
			Map<String, String> o = ws.find("orders", "order_sn", req.get("out_trade_no"));
			if (o == null) {
				throw new WebService.Fail(103);
			}
			if ("0".equals(o.get("order_status")) && "TRADE_FINISHED".equals(req.get("trade_status"))
					&& Math.abs(num(req.get("total_fee")) - num(o.get("realpay_money"))) < 0.005) {
				paid(ws, o);
			}
			return map("order_info", pick(o, "order_sn", "consume_money", "credit_money", "redbag_money", "activity_money", "realpay_money"));
		});
		// All my orders; comment=1: the paid ones not yet reviewed; order_status: those in that state.
		ws.on("user_consume", req -> {
			Map<String, String> me = req.user();
			List<Map<String, String>> rows = new ArrayList<>();
			int unpaid = 0;
			for (Map<String, String> o : ws.table("orders")) {
				if (me.get("user_id").equals(o.get("user_id"))) {
					unpaid += "0".equals(o.get("order_status")) ? 1 : 0;
					if ("1".equals(req.get("comment")) ? "1".equals(o.get("order_status")) && "0".equals(o.get("is_comment"))
							: req.get("order_status").isEmpty() || req.get("order_status").equals(o.get("order_status"))) {
						rows.add(o);
					}
				}
			}
			newestFirst(rows, "order_id");
			List<Object> list = new ArrayList<>();
			for (Map<String, String> o : page(rows, req.get("page"))) {
				Map<String, String> shop = ws.find("shops", "suppliers_id", o.get("suppliers_id"));
				Map<String, String> city = ws.find("regions", "region_id", shop.get("city_id"));
				Map<String, Object> item = pick(o, "order_id", "order_sn", "order_status", "add_time", "suppliers_id", "consume_money",
						"realpay_money", "is_comment");
				item.putAll(map("suppliers_name", shop.get("suppliers_name"), "suppliers_city", city == null ? "" : city.get("region_name"),
						"is_online", "1"));
				list.add(item);
			}
			return map("nopay_consume", String.valueOf(unpaid), "consume_list", list);
		});
		ws.on("close_order", req -> {
			Map<String, String> me = req.user();
			Map<String, String> o = ws.find("orders", "order_id", req.get("order_id"));
			if (o == null || !me.get("user_id").equals(o.get("user_id"))) {
				return map("close_status", "2");
			}
			if (!"0".equals(o.get("order_status"))) {
				return map("close_status", "0");
			}
			o.put("order_status", "3");
			if (num(o.get("credit_money")) > 0) {
				ws.moveMoney(me, num(o.get("credit_money")), "5", o.get("order_id"));
			}
			for (String id : o.get("redbag_id").split(",")) {
				Map<String, String> r = ws.find("redbags", "redbag_id", id);
				if (r != null) {
					r.put("status", "0");
					r.put("use_time", "");
					r.put("use_suppliers_id", "");
				}
			}
			return map("close_status", "1");
		});
		ws.on("user_consume_detail", req -> {
			Map<String, String> me = req.user();
			Map<String, String> o = ws.find("orders", "order_id", req.get("order_id"));
			if (o == null || !me.get("user_id").equals(o.get("user_id"))) {
				throw new WebService.Fail(103);
			}
			boolean credited = "1".equals(o.get("return_status"));
			Map<String, Object> d = pick(o, "order_id", "order_sn", "order_status", "consume_money", "credit_money", "redbag_money",
					"realpay_money", "is_comment", "return_status");
			d.putAll(map("activity_money", num(o.get("activity_money")) > 0 ? o.get("activity_money") : "",
					"return_amount", credited ? o.get("return_money") : "0.00", "no_return_amount", credited ? "0.00" : o.get("return_money")));
			Map<String, String> c = ws.find("comments", "order_id", o.get("order_id"));
			if (c != null) {
				Map<String, Object> info = pick(c, "comment_id", "add_time", "comment_note", "overall_scores");
				info.put("comment_img", images(ws, o.get("order_id")));
				d.put("comment_info", info);
			}
			return map("order_detail", d);
		});
		ws.on("comment_show", req -> {
			req.user();
			List<Object> types = new ArrayList<>();
			for (Map<String, String> t : types(ws, shop(ws, req.get("suppliers_id")))) {
				types.add(pick(t, "type_id", "type_name"));
			}
			return map("type_list", types);
		});
		ws.on("upload_img", req -> {
			Map<String, String> o = ws.find("orders", "order_id", req.get("order_id"));
			byte[] img = req.files.get("img");
			if (o == null || img == null || img.length == 0) {
				return map("up_status", "0");
			}
			Map<String, String> row = new HashMap<>();
			row.put("order_id", o.get("order_id"));
			row.put("img_url", ws.keep("comment", img));
			ws.table("comment_imgs").add(row);
			return map("up_status", "1");
		});
		ws.on("user_comment", req -> {
			Map<String, String> me = req.user();
			Map<String, String> o = ws.find("orders", "order_id", req.get("order_id"));
			String[] ids = req.get("type_id").split(",");
			String[] scores = req.get("type_scores").split(",");
			if (o == null || !me.get("user_id").equals(o.get("user_id")) || !"1".equals(o.get("order_status"))
					|| !"0".equals(o.get("is_comment")) || !o.get("suppliers_id").equals(req.get("suppliers_id"))
					|| !"1".equals(req.get("is_add")) || req.get("comment_note").isEmpty() || !req.get("overall_scores").matches("[1-5]")
					|| ids.length != scores.length) {
				return map("comment_status", "0");
			}
			Map<String, String> c = new HashMap<>();
			c.put("order_id", o.get("order_id"));
			c.put("user_id", me.get("user_id"));
			c.put("suppliers_id", o.get("suppliers_id"));
			c.put("overall_scores", req.get("overall_scores"));
			c.put("comment_note", req.get("comment_note"));
			c.put("is_anonymous", "1".equals(req.get("is_anonymous")) ? "1" : "0");
			c.put("add_time", WebService.now());
			ws.insert("comments", "comment_id", c);
			for (int i = 0; i < ids.length && !ids[i].isEmpty(); i++) {
				Map<String, String> s = new HashMap<>();
				s.put("comment_id", c.get("comment_id"));
				s.put("type_id", ids[i]);
				s.put("score", scores[i]);
				ws.table("comment_scores").add(s);
			}
			o.put("is_comment", "1");
			return map("comment_status", "1", "suppliers_name", shop(ws, o.get("suppliers_id")).get("suppliers_name"));
		});
		// A shop's reviews, newest first, 10 a page ("last"); tags: its rating types, ticked when they average 4 or more.
		ws.on("comment_list", req -> {
			Map<String, String> shop = shop(ws, req.get("suppliers_id"));
			List<Map<String, String>> rows = new ArrayList<>();
			double total = 0;
			for (Map<String, String> c : ws.table("comments")) {
				if (shop.get("suppliers_id").equals(c.get("suppliers_id"))) {
					rows.add(c);
					total += num(c.get("overall_scores"));
				}
			}
			newestFirst(rows, "comment_id");
			List<Object> tags = new ArrayList<>();
			for (Map<String, String> t : types(ws, shop)) {
				double sum = 0;
				int n = 0;
				for (Map<String, String> s : ws.table("comment_scores")) {
					Map<String, String> c = ws.find("comments", "comment_id", s.get("comment_id"));
					if (t.get("type_id").equals(s.get("type_id")) && rows.contains(c)) {
						sum += num(s.get("score"));
						n++;
					}
				}
				if (n > 0) {
					tags.add(map("tag_name", t.get("type_name"), "is_show", sum / n >= 4 ? "1" : "0"));
				}
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, String> c : page(rows, req.get("last"))) {
				Map<String, Object> item = pick(c, "comment_id", "add_time", "overall_scores", "comment_note");
				item.put("user_name", "1".equals(c.get("is_anonymous")) ? "匿名用户" : ws.userById(c.get("user_id")).get("user_name"));
				item.put("img_list", images(ws, c.get("order_id")));
				list.add(item);
			}
			return map("overall_comment", rows.isEmpty() ? "0" : String.format(java.util.Locale.US, "%.1f", total / rows.size()),
					"comment_count", String.valueOf(rows.size()), "type_list", tags, "comment_list", list);
		});
	}

	static Map<String, String> shop(WebService ws, String id) {
		Map<String, String> shop = ws.find("shops", "suppliers_id", id);
		if (shop == null) {
			throw new WebService.Fail(103);
		}
		return shop;
	}

	/** My packets that can be spent at the shop: usable, and the shop's own or the platform's. */
	static List<Map<String, String>> usable(WebService ws, Map<String, String> me, Map<String, String> shop) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> r : RedActions.mine(ws, me)) {
			if ("0".equals(r.get("status")) && (r.get("suppliers_id").isEmpty() || r.get("suppliers_id").equals(shop.get("suppliers_id")))) {
				found.add(r);
			}
		}
		return found;
	}

	/** A packet of the shop's own (not one a friend gave): those can be used together. */
	static boolean own(Map<String, String> r, Map<String, String> shop) {
		return r.get("suppliers_id").equals(shop.get("suppliers_id")) && !"3".equals(r.get("type_id"));
	}

	/** The shop's offers, the smallest spend first. */
	static List<Map<String, String>> offers(WebService ws, String shopId) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> o : ws.table("offers")) {
			if (shopId.equals(o.get("suppliers_id"))) {
				found.add(o);
			}
		}
		found.sort(Comparator.comparingDouble((Map<String, String> o) -> num(o.get("full_money"))));
		return found;
	}

	/** The order is paid: its rebate is due, and the offer's packet (if any) is the buyer's. */
	static void paid(WebService ws, Map<String, String> o) {
		Map<String, String> shop = ws.find("shops", "suppliers_id", o.get("suppliers_id"));
		o.put("order_status", "1");
		o.put("pay_time", WebService.now());
		o.put("return_money", money("2".equals(shop.get("is_default_rank")) ? num(shop.get("one_money"))
				: Math.round(num(o.get("consume_money")) * num(shop.get("return_rank"))) / 100.0));
		Map<String, String> offer = ws.find("offers", "activity_id", o.get("activity_id"));
		if (offer != null && num(offer.get("redbag_money")) > 0) {
			Map<String, String> r = new HashMap<>();
			for (String c : RedActions.COLUMNS) {
				r.put(c, "");
			}
			r.put("user_id", o.get("user_id"));
			r.put("suppliers_id", o.get("suppliers_id"));
			r.put("type_id", "2");
			r.put("money", money(num(offer.get("redbag_money"))));
			r.put("status", "0");
			r.put("get_time", o.get("pay_time"));
			r.put("valid_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L)));
			ws.insert("redbags", "redbag_id", r);
		}
	}

	/** The rating types of the shop's channel, else the general ones. */
	static List<Map<String, String>> types(WebService ws, Map<String, String> shop) {
		List<Map<String, String>> found = new ArrayList<>();
		for (String channel : new String[] { shop.get("hy_type"), "0" }) {
			for (Map<String, String> t : ws.table("comment_types")) {
				if (channel.equals(t.get("hy_type")) && (found.isEmpty() || channel.equals(found.get(0).get("hy_type")))) {
					found.add(t);
				}
			}
		}
		return found;
	}

	static List<Object> images(WebService ws, String orderId) {
		List<Object> found = new ArrayList<>();
		for (Map<String, String> i : ws.table("comment_imgs")) {
			if (orderId.equals(i.get("order_id"))) {
				found.add(map("img_url", i.get("img_url")));
			}
		}
		return found;
	}

	static Map<String, Object> pick(Map<String, String> row, String... keys) {
		Map<String, Object> m = new java.util.LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, row.get(k));
		}
		return m;
	}

	static void newestFirst(List<Map<String, String>> rows, String idKey) {
		Collections.sort(rows, Comparator.comparingInt((Map<String, String> r) -> Integer.parseInt(r.get(idKey))).reversed());
	}
}
