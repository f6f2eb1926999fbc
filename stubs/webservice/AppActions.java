/*
 * Part of the web-service stand-in (see WebService): what the app asks at its start: the regions
 * (by name, or the children of a region by type), the app's version, the home page (slides,
 * adverts and each shop type's shops in the city or district) and the personal tab's user_info.
 */
package webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static webservice.WebService.map;
import static webservice.WebService.money;

class AppActions {

	static void register(final WebService ws) {
		ws.on("region", req -> {
			if ("1".equals(req.get("is_name"))) {
				String name = req.get("region_name");
				for (Map<String, String> r : ws.table("regions")) {
					if ("2".equals(r.get("region_type")) && (r.get("region_name").equals(name) || r.get("region_name").equals(name + "市"))) {
						return map("region_info", map("region_id", r.get("region_id"), "region_name", r.get("region_name")));
					}
				}
				throw new WebService.Fail(105);
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, String> r : ws.table("regions")) {
				if (r.get("parent_id").equals(req.get("region_id")) && r.get("region_type").equals(req.get("region_type"))) {
					list.add(map("region_id", r.get("region_id"), "region_name", r.get("region_name")));
				}
			}
			return map("region_list", list);
		});
		ws.on("version", req -> {
			List<Object> updates = new ArrayList<>();
			updates.add(map("version_code", ws.settings.get("version_code")));
			return map("last_version", ws.settings.get("last_version"), "url", ws.settings.get("download_url"), "update_version", updates);
		});
		ws.on("index_suppliers", req -> {
			List<Object> slides = new ArrayList<>();
			List<Object> adverts = new ArrayList<>();
			for (Map<String, String> s : ws.table("slides")) {
				("advert".equals(s.get("kind")) ? adverts : slides).add(s);
			}
			List<Object> types = new ArrayList<>();
			for (Map<String, String> t : ws.table("types")) {
				List<Map<String, Object>> shops = new ArrayList<>();
				for (Map<String, String> s : ws.table("shops")) {
					if (s.get("hy_type").equals(t.get("type_id")) && "0".equals(s.get("parent_id")) && s.get("city_id").equals(req.get("city_id"))
							&& (req.get("qy_id").isEmpty() || s.get("district_id").equals(req.get("qy_id")))) {
						shops.add(WebService.shopItem(s, req.get("lat"), req.get("lng")));
					}
				}
				if (!req.get("lat").isEmpty() && !req.get("lng").isEmpty()) {
					Collections.sort(shops, (a, b) -> Long.compare(Long.parseLong((String) a.get("distance")), Long.parseLong((String) b.get("distance"))));
				}
				types.add(map("type_id", t.get("type_id"), "type_name", t.get("type_name"), "suppliers_list", shops));
			}
			return map("slide_list", slides, "advert_list", adverts, "advert_count", String.valueOf(adverts.size()), "type_list", types);
		});
		ws.on("user_info", req -> {
			Map<String, String> u = req.user();
			String id = u.get("user_id");
			double own = ws.sum("orders", "return_money", "user_id", id, "order_status", "1");
			double contacts = 0;
			for (Map<String, String> r : ConnectionActions.connectionReturns(ws, id)) {
				contacts += WebService.num(r.get("share"));
			}
			int unread = 0;
			for (Map<String, String> m : ws.table("messages")) {
				if (id.equals(m.get("user_id")) && "0".equals(m.get("is_select"))) {
					unread++;
				}
			}
			StringBuilder city = new StringBuilder();
			for (String key : new String[] { "prov", "city", "district" }) {
				Map<String, String> r = ws.find("regions", "region_id", u.get(key));
				city.append(r == null ? "" : r.get("region_name"));
			}
			Map<String, Object> info = map("user_name", u.get("user_name"), "usercode", id, "mobile_phone", u.get("mobile"),
					"realname_status", or(u, "realname_status", "2"), "content", or(u, "real_name", ""),
					"is_bank", ws.find("bank_cards", "user_id", id) == null ? "0" : "1", "pay_password", or(u, "pay_password", "").isEmpty() ? "" : "1",
					"user_money", money(WebService.balance(u)), "user_return", money(own), "contacts_return_amount", money(contacts),
					"all_return_count", money(own + contacts), "red_money", money(ws.sum("redbags", "money", "user_id", id, "status", "0")),
					"message_count", String.valueOf(unread), "is_newactivity", ws.table("activities").isEmpty() ? "0" : "1",
					"email", or(u, "email", ""), "qq", or(u, "qq", ""), "head_img", or(u, "head_img", ""), "birthday", or(u, "birthday", ""),
					"sex", or(u, "sex", "0"), "city_name", city.toString());
			return map("user_info", info);
		});
	}

	static String or(Map<String, String> row, String key, String absent) {
		String v = row.get(key);
		return v == null ? absent : v;
	}
}
