/*
 * Part of the web-service stand-in (see WebService): the profile and account security: passwords, mobile, real name, profile edits, avatar, pay password.
 * The user is the one that user_id and token name; codes are checked against the last one mobile_code made.
 */
package webservice;

import java.util.Map;

import static webservice.WebService.map;

class ProfileActions {

	static void register(final WebService ws) {
		ws.on("edit_password", req -> {
			Map<String, String> u = req.user();
			if (!u.get("password").equals(req.get("old_password"))) {
				return map("status", "2");
			}
			if (req.get("new_password").isEmpty()) {
				return map("status", "3");
			}
			u.put("password", req.get("new_password"));
			return map("status", "1");
		});
		ws.on("edit_mobile", req -> {
			Map<String, String> u = req.user();
			String mobile = req.get("mobile_phone");
			Map<String, String> owner = ws.find("users", "mobile", mobile);
			if (owner != null) {
				return map("return_status", owner == u ? "2" : "4");
			}
			if (!AccountActions.sentCode(ws, mobile, "5", req.get("code"))) {
				return map("return_status", "3");
			}
			u.put("mobile", mobile);
			return map("return_status", "1");
		});
		ws.on("realname_auth", req -> {
			Map<String, String> u = req.user();
			String card = req.get("cardid").toUpperCase();
			String status = u.get("realname_status");
			if ("0".equals(status) || "1".equals(status) || req.get("real_name").isEmpty() || card.isEmpty()) {
				return map("add_status", "0", "id_number_status", "0");
			}
			for (Map<String, String> other : ws.table("users")) {
				if (other != u && card.equals(other.get("card_id")) && !"3".equals(other.get("realname_status"))) {
					return map("add_status", "1", "id_number_status", "1");
				}
			}
			u.put("real_name", req.get("real_name"));
			u.put("card_id", card);
			u.put("realname_status", "0");
			return map("add_status", "1", "id_number_status", "0");
		});
		ws.on("edit_userinfo", req -> {
			Map<String, String> u = req.user();
			if (req.params.containsKey("email")) {
				Map<String, String> owner = ws.find("users", "email", req.get("email"));
				if (owner != null && owner != u) {
					return map("up_status", "0");
				}
			}
			for (String key : new String[] { "email", "qq", "birthday", "sex", "prov", "city", "district" }) {
				if (req.params.containsKey(key)) {
					u.put(key, req.get(key));
				}
			}
			return map("up_status", "1");
		});
		ws.on("edit_header", req -> {
			Map<String, String> u = req.user();
			byte[] img = req.files.get("head_img");
			if (img == null || img.length == 0) {
				throw new WebService.Fail(103);
			}
			u.put("head_img", ws.keep("head", img));
			return map("up_status", "1", "head_img", u.get("head_img"));
		});
		ws.on("edit_pay_passwrod", req -> {
			Map<String, String> u = req.user();
			String old = u.get("pay_password");
			if (old != null && !old.isEmpty() && !old.equals(req.get("old_password"))) {
				return map("save_status", "2");
			}
			if (!AccountActions.sentCode(ws, u.get("mobile"), "2", req.get("code"))) {
				return map("save_status", "3");
			}
			if (req.get("new_password").isEmpty()) {
				return map("save_status", "0");
			}
			u.put("pay_password", req.get("new_password"));
			return map("save_status", "1");
		});
		ws.on("forget_pay_password", req -> {
			Map<String, String> u = req.user();
			String mobile = req.get("mobile_phone");
			if (!AccountActions.sentCode(ws, mobile, "7", req.get("code")) || !mobile.equals(u.get("mobile")) || req.get("new_password").isEmpty()) {
				return map("forget_status", "2");
			}
			u.put("pay_password", req.get("new_password"));
			return map("forget_status", "1");
		});
		ws.on("check_pay", req -> {
			String pay = req.user().get("pay_password");
			return map("pay_status", pay != null && !pay.isEmpty() && pay.equals(req.get("pay_password")) ? "1" : "0");
		});
	}
}
