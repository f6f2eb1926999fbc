/*
 * Part of the web-service stand-in (see WebService): shipping addresses, messages, favourites and the activity list.
 * Tables: addresses (address_id, user_id, consignee, tel, address, zipcode, province, city, district,
 * is_default), messages (message_id, user_id, title, add_time, content, is_select), collects (user_id,
 * suppliers_id; newest last), activities (activity_id, activity_name, type_note, start_date, img_small_url).
 */
package webservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static webservice.WebService.map;
import static webservice.WebService.page;

class AddressActions {

	static void register(final WebService ws) {
		ws.on("user_address", req -> {
			String uid = req.user().get("user_id");
			Map<String, String> row = null;
			if (!req.get("address_id").isEmpty()) {
				row = ws.find("addresses", "address_id", req.get("address_id"));
				if (row == null || !uid.equals(row.get("user_id"))) {
					throw new WebService.Fail(105);
				}
			}
			if ("remove".equals(req.get("operate"))) {
				if (row == null) {
					throw new WebService.Fail(103);
				}
				ws.table("addresses").remove(row);
				return map("address_id", row.get("address_id"));
			}
			if ("save".equals(req.get("operate"))) {
				if (req.get("consignee").isEmpty() || !req.get("tel").matches("1[3-9]\\d{9}") || !req.get("zipcode").matches("\\d{6}")
						|| req.get("address").isEmpty() || region(ws, req.get("prov")) == null || region(ws, req.get("citys")) == null
						|| region(ws, req.get("district")) == null) {
					throw new WebService.Fail(103);
				}
				if (row == null) {
					row = ws.insert("addresses", "address_id", new HashMap<>());
					row.put("user_id", uid);
				}
				String[][] fields = { { "consignee", "consignee" }, { "tel", "tel" }, { "address", "address" }, { "zipcode", "zipcode" },
						{ "province", "prov" }, { "city", "citys" }, { "district", "district" } };
				for (String[] f : fields) {
					row.put(f[0], req.get(f[1]));
				}
				boolean isDefault = "1".equals(req.get("defalut"));
				if (isDefault) {
					for (Map<String, String> a : ws.table("addresses")) {
						if (uid.equals(a.get("user_id"))) {
							a.put("is_default", "0");
						}
					}
				}
				row.put("is_default", isDefault ? "1" : "0");
				return map("address_id", row.get("address_id"));
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, String> a : ws.table("addresses")) {
				if (uid.equals(a.get("user_id"))) {
					Map<String, Object> item = map("prov_name", region(ws, a.get("province")), "city_name", region(ws, a.get("city")),
							"district_name", region(ws, a.get("district")));
					item.putAll(a);
					// the default address comes first
					list.add("1".equals(a.get("is_default")) ? 0 : list.size(), item);
				}
			}
			return map("address_list", list);
		});

		ws.on("message_center", req -> {
			String uid = req.user().get("user_id");
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> m : ws.table("messages")) {
				if (uid.equals(m.get("user_id"))) {
					mine.add(m);
				}
			}
			if ("1".equals(req.get("remove"))) {
				ws.table("messages").removeAll(mine);
				return map("remove_status", "1");
			}
			mine.sort((a, b) -> b.get("add_time").compareTo(a.get("add_time")));
			return map("article_list", page(mine, req.get("start")));
		});

		ws.on("collect_list", req -> {
			String uid = req.user().get("user_id");
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> c : ws.table("collects")) {
				if (uid.equals(c.get("user_id"))) {
					mine.add(0, c);
				}
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, String> c : page(mine, req.get("start"))) {
				Map<String, Object> shop = WebService.shopItem(ws.find("shops", "suppliers_id", c.get("suppliers_id")), req.get("lat"), req.get("lng"));
				if ("".equals(shop.get("distance"))) {
					shop.put("distance", "0"); // the row reads it as a number
				}
				list.add(map("suppliers_id", c.get("suppliers_id"), "user_id", uid, "suppliers_info", shop));
			}
			return map("collect_list", list);
		});

		ws.on("user_collect", req -> {
			String uid = req.user().get("user_id");
			if ("1".equals(req.get("is_del"))) {
				List<String> ids = Arrays.asList(req.get("suppliers_id").split(","));
				List<Map<String, String>> gone = new ArrayList<>();
				for (Map<String, String> c : ws.table("collects")) {
					if (uid.equals(c.get("user_id")) && ids.contains(c.get("suppliers_id"))) {
						gone.add(c);
					}
				}
				ws.table("collects").removeAll(gone);
				return map("remove_status", gone.isEmpty() ? "3" : "1");
			}
			String shopId = req.get("suppliers_id");
			if (ws.find("shops", "suppliers_id", shopId) == null) {
				return map("collect_status", "2");
			}
			for (Map<String, String> c : ws.table("collects")) {
				if (uid.equals(c.get("user_id")) && shopId.equals(c.get("suppliers_id"))) {
					return map("collect_status", "3");
				}
			}
			Map<String, String> c = new HashMap<>();
			c.put("user_id", uid);
			c.put("suppliers_id", shopId);
			ws.table("collects").add(c);
			return map("collect_status", "1");
		});

		ws.on("activity", req -> {
			req.user();
			List<Map<String, String>> all = new ArrayList<>(ws.table("activities"));
			all.sort((a, b) -> b.get("start_date").compareTo(a.get("start_date")));
			return map("activity_list", page(all, req.get("page")));
		});
	}


	static String region(WebService ws, String id) {
		Map<String, String> r = ws.find("regions", "region_id", id);
		return r == null ? null : r.get("region_name");
	}
}
