/*
 * Part of the web-service stand-in (see WebService): red packets: account, records, giving and grabbing.
 * Table redbags, one row per packet (seed rows may leave out the columns that are ""):
 *   redbag_id     the packet (the app's "id")
 *   batch_id      the issue it came from (the app's "order_id"; those put out on the map are rows of
 *                 redbag_batches); a packet given on keeps the batch of the packet it came from
 *   user_id       owner; "" for a shop or platform packet not yet grabbed
 *   suppliers_id  the shop it belongs to and is spent at; "" for a platform packet (any shop)
 *   type_id       0 普通, 1 店铺/拼手气 (grabbed on the map), 2 活动 (can't be given), 3 收到转赠
 *   sender_id     who gave it (type 3)
 *   money         "x.xx"
 *   status        "0" usable, "1" used, "2" given, "3" expired (a usable one past valid_time)
 *   get_time      when the owner got it ("yyyy-MM-dd HH:mm:ss"; the year filter reads its year)
 *   use_time      when it was used or given away
 *   use_suppliers_id  the shop where it was used; "" when a grab turned it into balance at once
 *   give_to       the user it was given to; "" for one shared with anyone and not yet claimed
 *   is_shared     "1" when shared with anyone (shown on the map at lat, lng until claimed)
 *   valid_time    last day it can be used ("yyyy-MM-dd"; "" none)
 * A grab (redbag_receive) makes a free packet of the batch the user's and puts its money in the balance
 * (account_log "4"): status "1", use_suppliers_id "". Paying with a packet (pay area): a usable one
 * (status "0") of that shop or of the platform (suppliers_id ""); status -> "1", use_time, use_suppliers_id.
 * Table redbag_batches: batch_id, suppliers_id ("" platform), lat and lng (platform batches; a shop's
 * come from the shops table), feature, suppliers_activity, end_time (last moment to grab).
 * Table red_positions: user_id, lat, lng: where a user last opened the map; a packet shared with anyone
 * goes there (settings red_share_lat, red_share_lng when unknown).
 */
package webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static webservice.WebService.map;
import static webservice.WebService.page;
import static webservice.WebService.money;

class RedActions {

	/** How far from the position the map shows packets, in km. */
	static final double NEAR_KM = 5;

	static final String[] COLUMNS = { "redbag_id", "batch_id", "user_id", "suppliers_id", "type_id", "sender_id", "money", "status",
			"get_time", "use_time", "use_suppliers_id", "give_to", "is_shared", "valid_time", "lat", "lng" };

	static void register(final WebService ws) {
		ws.on("redbag_receive_acount", req -> {
			double[] sums = new double[4];
			for (Map<String, String> r : mine(ws, req.user())) {
				sums[Integer.parseInt(r.get("status"))] += Double.parseDouble(r.get("money"));
			}
			return map("use_valid_money", money(sums[0]), "used_money", money(sums[1]), "overtime_money", money(sums[3]),
					"all_money", money(sums[0] + sums[1] + sums[2] + sums[3]));
		});
		ws.on("redbag_receive_list", req -> {
			List<Map<String, String>> rows = new ArrayList<>();
			double all = 0;
			for (Map<String, String> r : mine(ws, req.user())) {
				if (req.get("select_year").isEmpty() || r.get("get_time").startsWith(req.get("select_year"))) {
					rows.add(r);
					all += Double.parseDouble(r.get("money"));
				}
			}
			sort(rows, "get_time");
			List<Object> datas = new ArrayList<>();
			for (Map<String, String> r : page(rows, req.get("page"))) {
				long left = end(r.get("valid_time")) - System.currentTimeMillis();
				boolean given = "2".equals(r.get("status")) && !r.get("give_to").isEmpty();
				datas.add(map("time", r.get("get_time"), "money", r.get("money"), "source", r.get("suppliers_id").isEmpty() ? "1" : "0",
						"type_id", r.get("type_id"), "sender_name", "3".equals(r.get("type_id")) ? ws.userById(r.get("sender_id")).get("user_name")
								: shopName(ws, r.get("suppliers_id")), "allow_supplier_desc", allow(ws, r.get("suppliers_id")),
						"is_used", "1".equals(r.get("status")) ? "1" : "0", "is_gived", given ? "1" : "0", "is_shared", r.get("is_shared"),
						"remain_days", String.valueOf(Math.max(0, left / 86400000)), "remain_hours", String.valueOf(Math.max(0, left / 3600000)),
						"use_valid_time", r.get("valid_time"), "order_id", r.get("batch_id"), "id", r.get("redbag_id"),
						"can_used", "0".equals(r.get("status")) ? "1" : "0"));
			}
			return map("head", map("all_money", money(all), "count", String.valueOf(rows.size())), "datas", datas);
		});
		ws.on("redbag_use_list", req -> {
			List<Map<String, String>> rows = new ArrayList<>();
			double all = 0;
			for (Map<String, String> r : mine(ws, req.user())) {
				if ("1".equals(r.get("status"))) {
					rows.add(r);
					all += Double.parseDouble(r.get("money"));
				}
			}
			sort(rows, "use_time");
			List<Object> datas = new ArrayList<>();
			for (Map<String, String> r : page(rows, req.get("page"))) {
				String shop = r.get("use_suppliers_id");
				datas.add(map("money", r.get("money"), "time", r.get("use_time"), "used_supplier_id", shop,
						"used_supplier_name", shop.isEmpty() ? "转入余额" : shopName(ws, shop)));
			}
			return map("head", map("all_money", money(all), "count", String.valueOf(rows.size())), "datas", datas);
		});
		ws.on("redbag_give_list", req -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> r : mine(ws, req.user())) {
				if ("2".equals(r.get("status")) && !r.get("give_to").isEmpty()) {
					rows.add(r);
				}
			}
			sort(rows, "use_time");
			List<Object> datas = new ArrayList<>();
			for (Map<String, String> r : page(rows, req.get("page"))) {
				datas.add(map("user_name", ws.userById(r.get("give_to")).get("user_name"), "time", r.get("use_time"),
						"used_supplier_name", allow(ws, r.get("suppliers_id")), "money", r.get("money")));
			}
			return map("datas", datas);
		});
		ws.on("redbag_account_detail", req -> {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> r : mine(ws, req.user())) {
				rows.add(line(r.get("type_id"), r.get("get_time"), r.get("money")));
				if ("1".equals(r.get("status")) || "2".equals(r.get("status"))) {
					rows.add(line("1".equals(r.get("status")) ? "-1" : "-2", r.get("use_time"), r.get("money")));
				}
			}
			sort(rows, "date_time");
			return page(rows, req.get("page"));
		});
		// Users whose name holds user_name; an empty one finds no one.
		ws.on("user_all", req -> {
			List<Object> found = new ArrayList<>();
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> u : ws.table("users")) {
				if (!req.get("user_name").isEmpty() && u.get("user_name").contains(req.get("user_name"))) {
					rows.add(u);
				}
			}
			for (Map<String, String> u : page(rows, req.get("page"))) {
				found.add(map("user_id", u.get("user_id"), "user_name", u.get("user_name")));
			}
			return map("user_info", found);
		});
		ws.on("redbag_give", req -> {
			expire(ws);
			// A claim from the map sends no is_shared: user_id is the owner, r_user_id and token the claimer.
			boolean claim = req.get("is_shared").isEmpty();
			Map<String, String> to = ws.userById(req.get("r_user_id"));
			if (claim && (to == null || req.get("token").isEmpty() || !req.get("token").equals(to.get("token")))) {
				throw new WebService.Fail(333);
			}
			Map<String, String> me = claim ? to : req.user();
			Map<String, String> r = ws.find("redbags", "redbag_id", req.get("id"));
			if (r == null || !r.get("batch_id").equals(req.get("order_id"))) {
				return map("order_status", "-1");
			}
			boolean shared = "1".equals(r.get("is_shared"));
			String error = !r.get("user_id").equals(req.get("user_id")) ? "105"
					: claim && to.get("user_id").equals(r.get("user_id")) ? "109"
					: !"1".equals(me.get("realname_status")) ? "106"
					: "3".equals(r.get("status")) || end(r.get("valid_time")) < System.currentTimeMillis() ? "104"
					: "2".equals(r.get("type_id")) ? "107"
					: shared != claim || claim && !r.get("give_to").isEmpty() ? "108" : null;
			if (error != null) {
				return map("errorcode", error);
			}
			if (!claim && (!"0".equals(r.get("status")) || "0".equals(req.get("is_shared")) && (to == null || to == me))) {
				return map("givebag_status", "-1");
			}
			r.put("status", "2");
			if ("1".equals(req.get("is_shared"))) {
				r.put("is_shared", "1");
				Map<String, String> at = ws.find("red_positions", "user_id", me.get("user_id"));
				r.put("lat", at == null ? ws.settings.get("red_share_lat") : at.get("lat"));
				r.put("lng", at == null ? ws.settings.get("red_share_lng") : at.get("lng"));
			} else {
				r.put("give_to", to.get("user_id"));
				Map<String, String> got = new HashMap<>(r);
				got.put("user_id", to.get("user_id"));
				got.put("type_id", "3");
				got.put("sender_id", r.get("user_id"));
				got.put("status", "0");
				got.put("get_time", WebService.now());
				got.put("use_time", "");
				got.put("give_to", "");
				got.put("is_shared", "0");
				ws.insert("redbags", "redbag_id", got);
			}
			if (!claim) {
				r.put("use_time", WebService.now());
			}
			return map("givebag_status", "1");
		});
		ws.on("redbag_list", req -> {
			expire(ws);
			Map<String, String> me = req.get("user_id").isEmpty() ? null : req.user();
			double lat = Double.parseDouble(req.get("lat"));
			double lng = Double.parseDouble(req.get("lng"));
			if (me != null) {
				Map<String, String> at = ws.find("red_positions", "user_id", me.get("user_id"));
				if (at == null) {
					at = new HashMap<>();
					at.put("user_id", me.get("user_id"));
					ws.table("red_positions").add(at);
				}
				at.put("lat", req.get("lat"));
				at.put("lng", req.get("lng"));
			}
			List<Object> shops = new ArrayList<>();
			for (Map<String, String> b : ws.table("redbag_batches")) {
				Map<String, String> shop = ws.find("shops", "suppliers_id", b.get("suppliers_id"));
				Map<String, String> at = shop != null ? shop : b;
				boolean left = false;
				boolean got = false;
				for (Map<String, String> r : ws.table("redbags")) {
					if (r.get("batch_id").equals(b.get("batch_id"))) {
						left |= r.get("user_id").isEmpty();
						got |= me != null && me.get("user_id").equals(r.get("user_id"));
					}
				}
				if ((left || got) && b.get("end_time").compareTo(WebService.now()) > 0 && near(at, lat, lng)
						&& (shop == null || req.get("city_id").isEmpty() || req.get("city_id").equals(shop.get("city_id")))) {
					shops.add(map("lat", at.get("lat"), "lng", at.get("lng"), "suppliers_name", shop == null ? "平台" : shop.get("suppliers_name"),
							"order_id", b.get("batch_id"), "suppliers_id", shop == null ? "0" : shop.get("suppliers_id"),
							"is_have_receive", got ? "1" : "0", "suppliers_contact", shop == null ? "" : shop.get("suppliers_contact"),
							"feature", b.get("feature"), "suppliers_activity", b.get("suppliers_activity")));
				}
			}
			List<Object> users = new ArrayList<>();
			for (Map<String, String> r : ws.table("redbags")) {
				if ("1".equals(r.get("is_shared")) && "2".equals(r.get("status")) && r.get("give_to").isEmpty() && !r.get("lat").isEmpty()
						&& end(r.get("valid_time")) > System.currentTimeMillis() && near(r, lat, lng)) {
					Map<String, String> owner = ws.userById(r.get("user_id"));
					String head = owner.get("head_img");
					users.add(map("lat", r.get("lat"), "lng", r.get("lng"), "suppliers_contact", owner.get("mobile"), "user_name",
							owner.get("user_name"), "redbag_money", r.get("money"), "head_small_img", head == null ? "" : head,
							"order_id", r.get("batch_id"), "id", r.get("redbag_id"), "user_id", r.get("user_id"),
							"suppliers_id", r.get("suppliers_id").isEmpty() ? "0" : r.get("suppliers_id"), "is_have_receive", "0"));
				}
			}
			return map("suppliers_list", shops, "users_list", users);
		});
		ws.on("redbag_receive", req -> {
			expire(ws);
			Map<String, String> me = req.user();
			Map<String, String> b = ws.find("redbag_batches", "batch_id", req.get("order_id"));
			if (b == null || !req.get("supplier_id").equals(b.get("suppliers_id").isEmpty() ? "0" : b.get("suppliers_id"))) {
				return map("order_status", "-1");
			}
			Map<String, String> free = null;
			boolean got = false;
			for (Map<String, String> r : ws.table("redbags")) {
				if (r.get("batch_id").equals(b.get("batch_id"))) {
					got |= me.get("user_id").equals(r.get("user_id"));
					free = free == null && r.get("user_id").isEmpty() ? r : free;
				}
			}
			String error = !"1".equals(me.get("realname_status")) ? "107" : b.get("end_time").compareTo(WebService.now()) <= 0 ? "105"
					: got ? "106" : free == null ? "104" : null;
			if (error != null) {
				return map("errorcode", error);
			}
			free.put("user_id", me.get("user_id"));
			free.put("get_time", WebService.now());
			free.put("status", "1");
			free.put("use_time", free.get("get_time"));
			free.put("use_suppliers_id", "");
			ws.moveMoney(me, Double.parseDouble(free.get("money")), "4", null);
			Map<String, String> shop = ws.find("shops", "suppliers_id", b.get("suppliers_id"));
			return map("receiveredbag_status", "1", "money", free.get("money"), "suppliers_id", shop == null ? "0" : shop.get("suppliers_id"),
					"suppliers_name", shop == null ? "平台" : shop.get("suppliers_name"), "suppliers_contact",
					shop == null ? "" : shop.get("suppliers_contact"), "feature", b.get("feature"), "suppliers_activity",
					b.get("suppliers_activity"), "suppliers_allow", allow(ws, b.get("suppliers_id")));
		});
	}

	/** The user's packets, those past their last day turned expired first. */
	static List<Map<String, String>> mine(WebService ws, Map<String, String> user) {
		expire(ws);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> r : ws.table("redbags")) {
			if (user.get("user_id").equals(r.get("user_id"))) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** Fills in the columns a row leaves out (""), then turns usable packets past their last day expired. */
	static void expire(WebService ws) {
		for (Map<String, String> r : ws.table("redbags")) {
			for (String c : COLUMNS) {
				r.putIfAbsent(c, "");
			}
			if ("0".equals(r.get("status")) && !r.get("user_id").isEmpty() && end(r.get("valid_time")) < System.currentTimeMillis()) {
				r.put("status", "3");
			}
		}
	}

	/** The end of a "yyyy-MM-dd" day, in ms; no end for "". */
	static long end(String day) {
		if (day.isEmpty()) {
			return Long.MAX_VALUE;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() + 86400000L;
		} catch (java.text.ParseException e) {
			throw new WebService.Fail(101);
		}
	}


	/** Newest first by that column. */
	static void sort(List<Map<String, String>> rows, final String column) {
		Collections.sort(rows, Comparator.comparing((Map<String, String> r) -> r.get(column)).reversed());
	}


	static Map<String, String> line(String type, String time, String money) {
		Map<String, String> m = new HashMap<>();
		m.put("type_id", type);
		m.put("date_time", time);
		m.put("money", money);
		return m;
	}

	static String shopName(WebService ws, String id) {
		Map<String, String> shop = ws.find("shops", "suppliers_id", id);
		return shop == null ? "" : shop.get("suppliers_name");
	}

	static String allow(WebService ws, String id) {
		return id.isEmpty() ? "全部商家可用" : "仅限" + shopName(ws, id) + "使用";
	}

	/** Within NEAR_KM of the point (an equirectangular distance is enough at this scale). */
	static boolean near(Map<String, String> at, double lat, double lng) {
		double dLat = Math.toRadians(Double.parseDouble(at.get("lat")) - lat);
		double dLng = Math.toRadians(Double.parseDouble(at.get("lng")) - lng) * Math.cos(Math.toRadians(lat));
		return 6371 * Math.sqrt(dLat * dLat + dLng * dLng) <= NEAR_KM;
	}
}
