/*
 * Part of the web-service stand-in (see WebService): accounts. Registering stores a user, logging in
 * checks the password and answers with the user's token (a new one only when the user holds none: the
 * app logs in on its own from several places and goes on using the token it holds), mobile_code makes
 * a code and returns it (the app checks codes itself), and the password is reset for the user that
 * the code was sent for, with that code.
 */
package webservice;

import java.util.HashMap;
import java.util.Map;

import static webservice.WebService.map;

class AccountActions {

	static void register(final WebService ws) {
		ws.on("login", req -> {
			Map<String, String> u = ws.find("users", "user_name", req.get("user_name"));
			if (u == null || !u.get("password").equals(req.get("password"))) {
				throw new WebService.Fail(104);
			}
			if (u.get("token") == null || u.get("token").isEmpty()) {
				u.put("token", ws.newToken());
			}
			return map("token", u.get("token"), "user_id", u.get("user_id"), "user_name", u.get("user_name"));
		});
		ws.on("mobile_code", req -> {
			// a balance deduction (6) sends no mobile: the code goes to the user's own
			String mobile = "6".equals(req.get("mobile_action")) ? req.user().get("mobile") : req.get("mobile");
			String action = req.get("mobile_action");
			Map<String, String> owner = ws.find("users", "mobile", mobile);
			Map<String, Object> reply = map("return_status", "1", "mobile_code", "");
			if ("1".equals(action) || "5".equals(action)) {
				if ("5".equals(action)) {
					req.user();
				}
				if (owner != null) {
					reply.put("return_status", "3");
					return reply;
				}
			} else if ("3".equals(action)) {
				if (owner == null) {
					reply.put("return_status", "4");
					return reply;
				}
				reply.put("user_id", owner.get("user_id"));
			} else if (!mobile.equals(req.user().get("mobile"))) {
				reply.put("return_status", "5");
				return reply;
			}
			String code = String.valueOf(100000 + ws.random.nextInt(900000));
			Map<String, String> row = new HashMap<>();
			row.put("mobile", mobile);
			row.put("action", action);
			row.put("code", code);
			ws.table("codes").add(row);
			reply.put("mobile_code", code);
			return reply;
		});
		ws.on("register", req -> {
			String name = req.get("user_name");
			String mobile = req.get("mobile");
			Map<String, String> parent = ws.find("users", "user_name", req.get("parent_name"));
			String status;
			if (name.length() > 24) {
				status = "8";
			} else if (!mobile.matches("1\\d{10}")) {
				status = "9";
			} else if (ws.find("users", "user_name", name) != null) {
				status = "4";
			} else if (ws.find("users", "mobile", mobile) != null) {
				status = "5";
			} else if (parent == null) {
				status = "6";
			} else if (!sentCode(ws, mobile, "1", req.get("code"))) {
				status = "3";
			} else {
				Map<String, String> u = new HashMap<>();
				u.put("user_name", name);
				u.put("password", req.get("password"));
				u.put("mobile", mobile);
				u.put("parent_id", parent.get("user_id"));
				u.put("reg_time", WebService.now());
				u.put("token", ws.newToken());
				ws.insert("users", "user_id", u);
				return map("register_status", "1", "user_token", u.get("token"), "user_id", u.get("user_id"), "user_name", name);
			}
			return map("register_status", status);
		});
		ws.on("forget_password", req -> {
			Map<String, String> u = ws.userById(req.get("user_id"));
			if (u == null || !u.get("mobile").equals(req.get("mobile_phone")) || !sentCode(ws, u.get("mobile"), "3", req.get("code"))
					|| req.get("new_password").isEmpty()) {
				return map("forget_status", "2");
			}
			u.put("password", req.get("new_password"));
			return map("forget_status", "1");
		});
	}

	/** Whether code is the last one made for this mobile and mobile_action. */
	static boolean sentCode(WebService ws, String mobile, String action, String code) {
		String last = null;
		for (Map<String, String> row : ws.table("codes")) {
			if (row.get("mobile").equals(mobile) && row.get("action").equals(action)) {
				last = row.get("code");
			}
		}
		return last != null && last.equals(code);
	}
}
