/*
 * Part of the web-service stand-in (see WebService): the wallet, balance, recharge, withdrawals and bank cards.
 * Tables: banks (seed, wallet.json: the banks a card can be of), bank_cards (bank_id, user_id, bank_name,
 * bank_account, bank_icon), recharges (recharge_id, order_sn, user_id, amount, status "0" unpaid / "1"
 * credited, log_id), withdrawals (id, user_id, amount, bank_name, bank_account, account_num, status "4"
 * in progress / "1" arrived, add_time, pay_time, log_id). Every balance change goes through ws.moveMoney;
 * a recharge's or withdrawal's account_log row is the one its log_id names. The rebate sums are my_return's,
 * the red-packet sum is the usable redbags'.
 */
package webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static webservice.WebService.balance;
import static webservice.WebService.map;
import static webservice.WebService.money;

class WalletActions {

	/** The statuses of a withdrawal, by code; "0" in the filter means all. */
	static final String[][] WITHDRAWAL_STATUSES = { { "0", "全部" }, { "4", "提现中" }, { "1", "已到账" } };

	static void register(final WebService ws) {
		ws.on("my_wallet", req -> {
			Map<String, String> u = req.user();
			return map("user_money", money(balance(u)), "return_amount", rebates(ws, req).get("return_amount"), "red_money",
					money(ws.sum("redbags", "money", "user_id", u.get("user_id"), "status", "0")));
		});
		ws.on("user_balance", req -> {
			Map<String, String> u = req.user();
			double arrived = 0, pending = 0;
			for (Map<String, String> w : ws.table("withdrawals")) {
				if (u.get("user_id").equals(w.get("user_id"))) {
					if ("4".equals(w.get("status"))) {
						pending += num(w.get("amount"));
					} else {
						arrived += num(w.get("amount"));
					}
				}
			}
			return map("user_money", money(balance(u)), "no_arrive", rebates(ws, req).get("no_return_money"), "account_amount", money(arrived),
					"account_noamount", money(pending));
		});
		ws.on("user_account", req -> {
			Map<String, String> u = req.user();
			if (tooEarly(req)) {
				return map("time_status", "1");
			}
			String type = req.get("change_type");
			List<Map<String, String>> rows = new ArrayList<>();
			double income = 0, spending = 0;
			for (Map<String, String> log : ws.table("account_log")) {
				if (u.get("user_id").equals(log.get("user_id")) && (type.isEmpty() || "0".equals(type) || type.equals(log.get("change_type")))
						&& inRange(req, log.get("change_time"))) {
					rows.add(log);
					double m = num(log.get("user_money"));
					income += Math.max(m, 0);
					spending -= Math.min(m, 0);
				}
			}
			List<Object> types = new ArrayList<>();
			types.add(map("change_type_id", "0", "change_type_name", "全部"));
			for (String[] t : WebService.CHANGE_TYPES) {
				types.add(map("change_type_id", t[0], "change_type_name", t[1]));
			}
			return map("income_count", money(income), "spending_count", money(spending), "change_typearr", types,
					"account_log", months(rows, "log_id", "change_time", log -> map("log_id", log.get("log_id"), "change_type", log.get("change_type"),
							"change_type_name", log.get("change_type_name"), "user_money", log.get("user_money"), "change_time", log.get("change_time"))));
		});
		ws.on("user_account_detail", req -> {
			Map<String, String> log = mine(ws, req, "account_log", "log_id", req.get("account_id"));
			Map<String, Object> info = map("change_type", log.get("change_type_name"), "user_money", log.get("user_money"), "change_time",
					log.get("change_time"), "sale_type", "", "city_name", "", "suppliers_name", "", "consumption_amount", "");
			Map<String, String> recharge = ws.find("recharges", "log_id", log.get("log_id"));
			if (recharge != null) {
				info.put("order_sn", recharge.get("order_sn"));
				info.put("recharge_status", "充值成功");
			}
			Map<String, String> w = ws.find("withdrawals", "log_id", log.get("log_id"));
			if (w != null) {
				info.putAll(withdrawal(w));
			}
			Map<String, String> order = ws.find("orders", "order_id", log.get("order_id"));
			if (order != null) {
				Map<String, String> shop = ws.find("shops", "suppliers_id", order.get("suppliers_id"));
				info.put("order_sn", order.get("order_sn"));
				info.put("consumption_amount", order.get("consume_money"));
				if (shop != null) {
					Map<String, String> city = ws.find("regions", "region_id", shop.get("city_id"));
					Map<String, String> type = ws.find("types", "type_id", shop.get("hy_type"));
					info.put("suppliers_name", shop.get("suppliers_name"));
					info.put("city_name", city == null ? "" : city.get("region_name"));
					info.put("sale_type", type == null ? "" : type.get("type_name"));
				}
			}
			return map("account_info", info);
		});
		ws.on("account_detail", req -> map("account_info", withdrawal(mine(ws, req, "withdrawals", "id", req.get("account_id")))));
		ws.on("user_recharge", req -> {
			Map<String, String> u = req.user();
			double amount = num(req.get("money"));
			if (!(amount > 0)) {
				return map("order_sn", "", "amount", "");
			}
			Map<String, String> r = new HashMap<>();
			r.put("user_id", u.get("user_id"));
			r.put("amount", money(amount));
			r.put("status", "0");
			ws.insert("recharges", "recharge_id", r);
			r.put("order_sn", "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + r.get("recharge_id"));
			return map("order_sn", r.get("order_sn"), "amount", r.get("amount"));
		});
		ws.on("recharge", req -> {
			Map<String, String> r = ws.find("recharges", "order_sn", req.get("out_trade_no"));
			if (r == null || !"TRADE_FINISHED".equals(req.get("trade_status")) || Math.abs(num(r.get("amount")) - num(req.get("total_fee"))) > 0.005) {
				return map("alipay_status", "0", "order_status", "0");
			}
			if ("0".equals(r.get("status"))) {
				r.put("status", "1");
				r.put("log_id", ws.moveMoney(ws.userById(r.get("user_id")), Double.parseDouble(r.get("amount")), "1", null).get("log_id"));
			}
			return map("alipay_status", "1", "order_status", r.get("status"));
		});
		ws.on("bank_list", req -> {
			Map<String, String> u = req.user();
			if ("1".equals(req.get("is_remove"))) {
				Map<String, String> card = ws.find("bank_cards", "bank_id", req.get("bank_id"));
				boolean removed = card != null && u.get("user_id").equals(card.get("user_id")) && ws.table("bank_cards").remove(card);
				return map("remove_status", removed ? "1" : "0");
			}
			List<Object> cards = cards(ws, u);
			int page = Math.max(1, req.get("page").isEmpty() ? 1 : Integer.parseInt(req.get("page")));
			return map("bank_list", cards.subList(Math.min(cards.size(), (page - 1) * 10), Math.min(cards.size(), page * 10)));
		});
		ws.on("bank_card", req -> {
			Map<String, String> u = req.user();
			if (!"1".equals(req.get("is_add"))) {
				List<Object> banks = new ArrayList<>();
				for (Map<String, String> b : ws.table("banks")) {
					banks.add(map("bank_name", b.get("bank_name"), "bank_icon", b.get("bank_icon")));
				}
				return map("bank_list", banks);
			}
			Map<String, String> bank = ws.find("banks", "bank_name", req.get("bank_name"));
			String account = req.get("bank_account");
			boolean taken = false;
			for (Map<String, String> c : ws.table("bank_cards")) {
				taken |= u.get("user_id").equals(c.get("user_id")) && account.equals(c.get("bank_account"));
			}
			if (bank == null || taken || !account.matches("\\d{15,19}") || !"1".equals(u.get("realname_status"))
					|| !req.get("reg_name").equals(u.get("real_name"))) {
				return map("bank_status", "0");
			}
			Map<String, String> card = new HashMap<>();
			card.put("user_id", u.get("user_id"));
			card.put("bank_name", bank.get("bank_name"));
			card.put("bank_icon", bank.get("bank_icon"));
			card.put("bank_account", account);
			ws.insert("bank_cards", "bank_id", card);
			return map("bank_status", "1");
		});
		ws.on("account_raply", req -> {
			Map<String, String> u = req.user();
			if (!"1".equals(req.get("is_add"))) {
				return map("user_money", money(balance(u)), "bank_list", cards(ws, u));
			}
			Map<String, String> card = ws.find("bank_cards", "bank_id", req.get("bank_id"));
			int amount;
			try {
				amount = Integer.parseInt(req.get("amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (card == null || !u.get("user_id").equals(card.get("user_id")) || amount <= 0 || amount > balance(u) || pending(ws, u)) {
				return map("account_status", "0");
			}
			String now = WebService.now();
			Map<String, String> w = new HashMap<>();
			w.put("user_id", u.get("user_id"));
			w.put("amount", money(amount));
			w.put("bank_name", card.get("bank_name"));
			w.put("bank_account", card.get("bank_account"));
			w.put("status", "4");
			w.put("add_time", now);
			w.put("pay_time", "");
			ws.insert("withdrawals", "id", w);
			w.put("account_num", "TX" + now.replaceAll("\\D", "") + w.get("id"));
			w.put("log_id", ws.moveMoney(u, -amount, "2", null).get("log_id"));
			return map("account_status", "1");
		});
		ws.on("account_balance", req -> map("no_tixian", pending(ws, req.user()) ? "0" : "1"));
		ws.on("balance_paypal", req -> {
			Map<String, String> u = req.user();
			if (tooEarly(req)) {
				return map("time_status", "1");
			}
			String status = req.get("pay_status");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> w : ws.table("withdrawals")) {
				if (u.get("user_id").equals(w.get("user_id")) && (status.isEmpty() || "0".equals(status) || status.equals(w.get("status")))
						&& inRange(req, w.get("add_time"))) {
					rows.add(w);
				}
			}
			List<Object> statuses = new ArrayList<>();
			for (String[] s : WITHDRAWAL_STATUSES) {
				statuses.add(map("account_status_id", s[0], "account_status_name", s[1]));
			}
			return map("account_status_list", statuses, "account_log", months(rows, "id", "add_time",
					w -> map("id", w.get("id"), "amount", w.get("amount"), "status", statusName(w.get("status")), "add_time", w.get("add_time"))));
		});
	}

	/** The user's rebates as the rebate screen counts them (my_return): return_amount, no_return_money. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> rebates(WebService ws, WebService.Req req) {
		return (Map<String, Object>) ws.actions.get("my_return").run(req);
	}

	/** The row of the requesting user with that id; 103 when there is none. */
	static Map<String, String> mine(WebService ws, WebService.Req req, String table, String idKey, String id) {
		Map<String, String> row = ws.find(table, idKey, id);
		if (row == null || !req.user().get("user_id").equals(row.get("user_id"))) {
			throw new WebService.Fail(103);
		}
		return row;
	}

	static List<Object> cards(WebService ws, Map<String, String> u) {
		List<Object> cards = new ArrayList<>();
		for (Map<String, String> c : ws.table("bank_cards")) {
			if (u.get("user_id").equals(c.get("user_id"))) {
				cards.add(map("bank_id", c.get("bank_id"), "bank_name", c.get("bank_name"), "bank_account", c.get("bank_account"), "bank_icon",
						c.get("bank_icon")));
			}
		}
		return cards;
	}

	static boolean pending(WebService ws, Map<String, String> u) {
		for (Map<String, String> w : ws.table("withdrawals")) {
			if (u.get("user_id").equals(w.get("user_id")) && "4".equals(w.get("status"))) {
				return true;
			}
		}
		return false;
	}

	static String statusName(String code) {
		for (String[] s : WITHDRAWAL_STATUSES) {
			if (s[0].equals(code)) {
				return s[1];
			}
		}
		return "";
	}

	/** A withdrawal as its detail screen shows it: the amount, the card and the three steps. */
	static Map<String, Object> withdrawal(Map<String, String> w) {
		boolean arrived = "1".equals(w.get("status"));
		Calendar due = Calendar.getInstance();
		try {
			due.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(w.get("add_time")));
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
		due.add(Calendar.DATE, 5);
		String account = w.get("bank_account");
		return map("amount", w.get("amount"), "status", statusName(w.get("status")), "add_time", w.get("add_time"), "account_num",
				w.get("account_num"), "bank_name", w.get("bank_name"), "bank_account", "尾号" + account.substring(account.length() - 4),
				"add_time_note", "提现申请已提交", "paid_time", arrived ? w.get("pay_time") : "", "paid_time_note", "银行处理中",
				"paid_time_note_1", "预计" + new SimpleDateFormat("yyyy年MM月dd日").format(due.getTime()) + "23:59前到账", "pay_time",
				w.get("pay_time"), "msg_account", arrived ? "提现成功，已到账" : "提现申请已受理，请耐心等待");
	}

	/** Whether the query's start_time (yyyyMMdd) lies more than three months back. */
	static boolean tooEarly(WebService.Req req) {
		Calendar limit = Calendar.getInstance();
		limit.add(Calendar.MONTH, -3);
		return !req.get("start_time").isEmpty() && req.get("start_time").compareTo(new SimpleDateFormat("yyyyMMdd").format(limit.getTime())) < 0;
	}

	/** Whether a "yyyy-MM-dd HH:mm:ss" time falls in the query's start_time..end_time days, either end open. */
	static boolean inRange(WebService.Req req, String time) {
		String day = time.substring(0, 10).replace("-", "");
		return (req.get("start_time").isEmpty() || day.compareTo(req.get("start_time")) >= 0)
				&& (req.get("end_time").isEmpty() || day.compareTo(req.get("end_time")) <= 0);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The rows, newest (highest id) first, in groups by the month of their time: [{month_name, account_list}]. */
	static List<Object> months(List<Map<String, String>> rows, String idKey, String timeKey, Function<Map<String, String>, Object> item) {
		rows.sort((a, b) -> Integer.parseInt(b.get(idKey)) - Integer.parseInt(a.get(idKey)));
		List<Object> groups = new ArrayList<>();
		Map<String, Object> group = null;
		List<Object> items = null;
		for (Map<String, String> row : rows) {
			String t = row.get(timeKey);
			String name = t.substring(0, 4) + "年" + t.substring(5, 7) + "月";
			if (group == null || !name.equals(group.get("month_name"))) {
				items = new ArrayList<>();
				group = map("month_name", name, "account_list", items);
				groups.add(group);
			}
			items.add(item.apply(row));
		}
		return groups;
	}
}
