/*
 * Part of the web-service stand-in (see WebService): shops: channels, search, regions' shop lists, the map, shop detail.
 * The shop types (action "channel") are answered in ConnectionActions. It keeps no table of its own; it reads
 * (shops.json) types, shops (a branch's parent_id is its main shop), channel_ads (a channel's adverts, also shown on
 * its shops' detail: type_id, slide_title, slide_image_url, link_url, model_tag) and shop_details (what only the
 * detail shows: suppliers_onedesc, product_return_desc, person, business_hours, suppliers_reminder, produce_count),
 * and the reviews (comments) and favourites (collects) of the other areas.
 */
package webservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static webservice.WebService.map;

class ShopActions {

	static void register(final WebService ws) {
		// A channel page and the search box: cat_id, when given, is the type picked inside the channel type_id.
		ws.on("search", req -> {
			String type = req.get("cat_id").isEmpty() || "0".equals(req.get("cat_id")) ? req.get("type_id") : req.get("cat_id");
			List<Map<String, Object>> found = shops(ws, req, type, req.get("keyword"));
			sort(found, req.get("sort_desc"));
			return map("suppliers_list", WebService.page(found, req.get("last")), "img_list", ads(ws, req.get("type_id")));
		});
		// The around tab (nearest first unless another order is asked) and the map (map=1: every shop, no pages).
		ws.on("suppliers_list", req -> {
			List<Map<String, Object>> found = shops(ws, req, req.get("type_id"), "");
			sort(found, req.get("sort_desc").isEmpty() ? "2" : req.get("sort_desc"));
			return map("suppliers_list", "1".equals(req.get("map")) ? found : WebService.page(found, req.get("last")));
		});
		ws.on("suppliers_detail", req -> {
			Map<String, String> shop = PayActions.shop(ws, req.get("suppliers_id"));
			String id = shop.get("suppliers_id");
			Map<String, Object> info = WebService.shopItem(shop, req.get("lat"), req.get("lng"));
			info.putAll(map("suppliers_onedesc", "", "product_return_desc", "", "person", "", "business_hours", "", "suppliers_reminder", "",
					"produce_count", "0"));
			Map<String, String> more = ws.find("shop_details", "suppliers_id", id);
			if (more != null) {
				info.putAll(more);
			}
			// The rebate of the shop's type: a percentage, or a fixed sum (is_default_rank "2").
			List<Object> rates = new ArrayList<>();
			List<Object> fixed = new ArrayList<>();
			boolean isFixed = "2".equals(shop.get("is_default_rank"));
			(isFixed ? fixed : rates).add(map("type_name", ws.find("types", "type_id", shop.get("hy_type")).get("type_name"),
					"type_one_level", shop.get(isFixed ? "one_money" : "return_rank")));
			List<Object> branches = new ArrayList<>();
			for (Map<String, String> s : ws.table("shops")) {
				if (id.equals(s.get("parent_id"))) {
					branches.add(map("suppliers_id", s.get("suppliers_id"), "suppliers_name", s.get("suppliers_name"),
							"suppliers_address", s.get("suppliers_address"), "suppliers_contact", s.get("suppliers_contact")));
				}
			}
			int count = 0;
			int good = 0;
			for (Map<String, String> c : ws.table("comments")) {
				if (id.equals(c.get("suppliers_id"))) {
					count++;
					good += Integer.parseInt(c.get("overall_scores")) >= 4 ? 1 : 0;
				}
			}
			info.putAll(map("share_list", rates, "fixed_value", fixed, "branch_list", branches, "branch_number", String.valueOf(branches.size()),
					"count_comment", String.valueOf(count), "good_comment", String.valueOf(good), "slide_imglist", ads(ws, shop.get("hy_type")),
					"user_lat", req.get("lat"), "user_lng", req.get("lng")));
			boolean collected = false;
			for (Map<String, String> c : ws.table("collects")) {
				collected |= id.equals(c.get("suppliers_id")) && req.get("user_id").equals(c.get("user_id"));
			}
			return map("collect_status", collected ? "1" : "0", "suppliers_info", info);
		});
	}

	/**
	 * The main shops (not branches) of the city, of the type and in the business circle (sq_id) asked
	 * ("" or "0": any), whose name holds the keyword, with their distance from lat/lng.
	 */
	static List<Map<String, Object>> shops(WebService ws, WebService.Req req, String type, String keyword) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, String> s : ws.table("shops")) {
			if ("0".equals(s.get("parent_id")) && s.get("city_id").equals(req.get("city_id")) && any(type, s.get("hy_type"))
					&& any(req.get("sq_id"), s.get("circle_id")) && s.get("suppliers_name").contains(keyword)) {
				found.add(WebService.shopItem(s, req.get("lat"), req.get("lng")));
			}
		}
		return found;
	}

	/** The adverts of a channel (a shop type). */
	static List<Object> ads(WebService ws, String type) {
		List<Object> ads = new ArrayList<>();
		for (Map<String, String> ad : ws.table("channel_ads")) {
			if (ad.get("type_id").equals(type)) {
				ads.add(ad);
			}
		}
		return ads;
	}

	static boolean any(String wanted, String value) {
		return wanted.isEmpty() || "0".equals(wanted) || wanted.equals(value);
	}

	/**
	 * The orders of DataConstans.autoListData by sort_desc: 1 (or none) smart = the shops' own order,
	 * 2 nearest (when the position is known), 3 highest rebate (percentages, then fixed sums), 4 best selling.
	 */
	static void sort(List<Map<String, Object>> shops, String by) {
		if ("2".equals(by) && !shops.isEmpty() && !"".equals(shops.get(0).get("distance"))) {
			shops.sort(Comparator.comparingDouble(s -> number(s, "distance")));
		} else if ("3".equals(by)) {
			shops.sort(Comparator.comparing((Map<String, Object> s) -> "2".equals(s.get("is_default_rank")))
					.thenComparingDouble(s -> -number(s, "2".equals(s.get("is_default_rank")) ? "one_money" : "return_rank")));
		} else if ("4".equals(by)) {
			shops.sort(Comparator.comparingDouble(s -> -number(s, "fanli_number")));
		}
	}

	static double number(Map<String, Object> row, String key) {
		return Double.parseDouble((String) row.get(key));
	}
}
