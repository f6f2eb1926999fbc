/*
 * Part of the web-service stand-in (see WebService): rebates and referral connections. The network is
 * the one register builds (users.parent_id): level one are the users I referred, level two the users
 * they referred. My consumption rebate is my paid orders' return_money; a connection rebate is a share
 * (settings level_one_rate / level_two_rate, percent) of a level-one / level-two user's paid orders'
 * return_money. Either is credited when the order's return_status is "1". The date range of the
 * connection lists is on users.reg_time ("yyyy-MM-dd HH:mm:ss"). The shop types (channel) are answered
 * here too.
 */
package webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static webservice.WebService.map;
import static webservice.WebService.page;
import static webservice.WebService.num;
import static webservice.WebService.money;

class ConnectionActions {

	static void register(final WebService ws) {
		ws.on("my_return", req -> {
			Map<String, String> me = req.user();
			double mine = 0, conn = 0, notYet = 0;
			for (Map<String, String> o : paidOrders(ws, me.get("user_id"))) {
				mine += num(o.get("return_money"));
				notYet += "1".equals(o.get("return_status")) ? 0 : num(o.get("return_money"));
			}
			for (Map<String, String> r : connectionReturns(ws, me.get("user_id"))) {
				conn += num(r.get("share"));
				notYet += "1".equals(r.get("return_status")) ? 0 : num(r.get("share"));
			}
			return map("return_amount", money(mine + conn), "consumption_return", money(mine), "contacts_return", money(conn),
					"no_return_money", money(notYet));
		});
		ws.on("consume_return", req -> {
			Map<String, String> me = req.user();
			List<Map<String, String>> orders = new ArrayList<>();
			double total = 0;
			for (Map<String, String> o : paidOrders(ws, me.get("user_id"))) {
				Map<String, String> shop = ws.find("shops", "suppliers_id", o.get("suppliers_id"));
				if (matchesFanliStatus(req.get("fanli_status"), o) && ("0".equals(req.get("consume_type"))
						|| shop != null && req.get("consume_type").equals(shop.get("hy_type")))) {
					orders.add(o);
					total += num(o.get("return_money"));
				}
			}
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> o : page(orders, req.get("last"))) {
				Map<String, String> shop = ws.find("shops", "suppliers_id", o.get("suppliers_id"));
				Map<String, String> city = shop == null ? null : ws.find("regions", "region_id", shop.get("city_id"));
				rows.add(map("add_time", o.get("pay_time"), "city_name", city == null ? "" : city.get("region_name"),
						"suppliers_name", shop == null ? "" : shop.get("suppliers_name"), "consumption_amount", o.get("consume_money"),
						"user_itself_return", o.get("return_money"), "is_no", o.get("return_status"), "expire_time", due(ws, o)));
			}
			return map("consumption_return", money(total), "return_list", rows);
		});
		ws.on("contacts_return", req -> {
			Map<String, String> me = req.user();
			List<Map<String, String>> found = new ArrayList<>();
			double total = 0;
			for (Map<String, String> r : connectionReturns(ws, me.get("user_id"))) {
				if (matchesFanliStatus(req.get("fanli_status"), r) && ("0".equals(req.get("user_level")) || req.get("user_level").equals(r.get("level")))) {
					found.add(r);
					total += num(r.get("share"));
				}
			}
			Collections.sort(found, (a, b) -> b.get("pay_time").compareTo(a.get("pay_time")));
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> r : page(found, req.get("last"))) {
				rows.add(map("user_name", ws.userById(r.get("user_id")).get("user_name"), "add_time", r.get("pay_time"),
						"consumption_amount", r.get("consume_money"), "parent_level", r.get("level"),
						"2".equals(r.get("level")) ? "two_level_return" : "one_level_return", r.get("share"), "is_no", r.get("return_status")));
			}
			return map("contacts_return", money(total), "return_list", rows);
		});
		ws.on("user_cfinancial", req -> {
			String me = req.user().get("user_id");
			int one = referrals(ws, me).size(), two = 0;
			for (Map<String, String> u : referrals(ws, me)) {
				two += referrals(ws, u.get("user_id")).size();
			}
			double oneReturns = 0, twoReturns = 0;
			for (Map<String, String> r : connectionReturns(ws, me)) {
				if ("1".equals(r.get("level"))) {
					oneReturns += num(r.get("share"));
				} else {
					twoReturns += num(r.get("share"));
				}
			}
			return map("contacts_count", String.valueOf(one + two), "contacts_return_amount", money(oneReturns + twoReturns),
					"one_level_number", String.valueOf(one), "one_sub_returns", money(oneReturns),
					"two_level_number", String.valueOf(two), "two_sub_returns", money(twoReturns));
		});
		ws.on("contact_info", req -> {
			String me = req.user().get("user_id");
			List<Map<String, String>> people = new ArrayList<>();
			// the level they are of mine, which sets my share of their rebates
			String level = req.get("level");
			if (!req.get("parent_id").isEmpty()) {
				Map<String, String> parent = ws.userById(req.get("parent_id"));
				if (parent == null || !me.equals(parent.get("parent_id"))) {
					throw new WebService.Fail(102);
				}
				people = referrals(ws, parent.get("user_id"));
				level = "2";
			} else if ("1".equals(level)) {
				people = referrals(ws, me);
			} else {
				for (Map<String, String> u : referrals(ws, me)) {
					people.addAll(referrals(ws, u.get("user_id")));
				}
			}
			List<Map<String, Object>> listed = new ArrayList<>();
			double total = 0;
			for (Map<String, String> u : people) {
				String day = u.containsKey("reg_time") ? u.get("reg_time").substring(0, 10).replace("-", "") : "";
				if (!req.get("start_time").isEmpty() && day.compareTo(req.get("start_time")) < 0
						|| !req.get("end_time").isEmpty() && day.compareTo(req.get("end_time")) > 0) {
					continue;
				}
				double sub = 0;
				for (Map<String, String> o : paidOrders(ws, u.get("user_id"))) {
					sub += share(ws, o, level);
				}
				total += sub;
				listed.add(map("user_id", u.get("user_id"), "user_name", u.get("user_name"),
						"reg_time", u.containsKey("reg_time") ? u.get("reg_time") : "", "sub_returns", money(sub)));
			}
			Collections.reverse(listed); // the latest registered first
			String pre = "1".equals(req.get("level")) ? "one_" : "two_";
			return map(pre + "level_number", String.valueOf(listed.size()), pre + "sub_returns", money(total),
					"user_list", page(listed, req.get("last")));
		});
		ws.on("channel", req -> map("type_list", ws.table("types")));
	}

	static List<Map<String, String>> referrals(WebService ws, String userId) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> u : ws.table("users")) {
			if (userId.equals(u.get("parent_id"))) {
				found.add(u);
			}
		}
		return found;
	}

	/** A user's paid orders, the latest paid first. */
	static List<Map<String, String>> paidOrders(WebService ws, String userId) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> o : ws.table("orders")) {
			if (userId.equals(o.get("user_id")) && "1".equals(o.get("order_status"))) {
				found.add(o);
			}
		}
		Collections.sort(found, (a, b) -> b.get("pay_time").compareTo(a.get("pay_time")));
		return found;
	}

	/** The paid orders of my level one and level two, each a copy with its "level" ("1"/"2") and my "share". */
	static List<Map<String, String>> connectionReturns(WebService ws, String userId) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> one : referrals(ws, userId)) {
			List<Map<String, String>> buyers = new ArrayList<>(referrals(ws, one.get("user_id")));
			buyers.add(0, one);
			for (Map<String, String> buyer : buyers) {
				String level = buyer == one ? "1" : "2";
				for (Map<String, String> o : paidOrders(ws, buyer.get("user_id"))) {
					Map<String, String> r = new HashMap<>(o);
					r.put("level", level);
					r.put("share", money(share(ws, o, level)));
					found.add(r);
				}
			}
		}
		return found;
	}

	/** The share of an order's rebate that goes to the buyer's referrer of that level, rounded to the cent. */
	static double share(WebService ws, Map<String, String> order, String level) {
		double rate = num(ws.settings.get("1".equals(level) ? "level_one_rate" : "level_two_rate"));
		return Math.round(num(order.get("return_money")) * rate) / 100.0;
	}

	/** fanli_status: "1" credited only, "2" not yet credited only, else all. */
	static boolean matchesFanliStatus(String fanliStatus, Map<String, String> order) {
		return "1".equals(fanliStatus) ? "1".equals(order.get("return_status"))
				: !"2".equals(fanliStatus) || !"1".equals(order.get("return_status"));
	}

	/** The day a not yet credited rebate is due: return_days after the order was paid. */
	static String due(WebService ws, Map<String, String> order) {
		java.time.LocalDate paid = java.time.LocalDate.parse(order.get("pay_time").substring(0, 10));
		return paid.plusDays(Long.parseLong(ws.settings.get("return_days"))).toString();
	}
}
