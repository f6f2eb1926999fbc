/*
 * Stand-in for the app's own web service, which can't be had: a small working server on the loopback
 * address. It routes on the "action" query parameter alone, takes the form params that the app posts
 * and answers {"code":"000","content":...}; a failure answers one of beans/ErrorCode's codes, and a bad
 * or missing token where a call sends one answers 333. Its state lives in memory, seeded from the
 * .json files in stubs/webservice/ (tables of the same name are joined; plain values are settings).
 * It also answers the IP-to-city lookup, the /wap/ pages (a message's page marks it read) and the images.
 * Start: mvn -q compile exec:java -Dexec.mainClass=webservice.WebService [-Dexec.args=PORT]
 */
package webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WebService {

	/** A failure that the envelope answers with one of ErrorCode's codes. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code) {
			super("code " + code);
			this.code = code;
		}
	}

	/** One web-service action: the params in, the content out. */
	public interface Action {
		Object run(Req req);
	}

	/** One request: its params (query and form), and the file parts of a multipart upload. */
	public class Req {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		/** The user that user_id and token name; 333 when the token is bad or missing. */
		public Map<String, String> user() {
			Map<String, String> u = userById(get("user_id"));
			if (u == null || get("token").isEmpty() || !get("token").equals(u.get("token"))) {
				throw new Fail(333);
			}
			return u;
		}
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final Random random = new Random();
	final Map<String, Action> actions = new HashMap<>();
	/** Tables seeded from data.json (regions, shops...) and the ones the actions fill (users...). */
	public final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	public final Map<String, String> settings = new HashMap<>();
	/** Uploaded files by their path on this server. */
	final Map<String, byte[]> uploads = new HashMap<>();
	private HttpServer server;

	public WebService(File dataFolder) throws IOException {
		File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
		java.util.Arrays.sort(files);
		for (File data : files) {
			Map<String, Object> seed = GSON.fromJson(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8),
					new TypeToken<Map<String, Object>>() {
					}.getType());
			for (Map.Entry<String, Object> e : seed.entrySet()) {
				if (e.getValue() instanceof List) {
					table(e.getKey()).addAll(GSON.<List<Map<String, String>>>fromJson(GSON.toJson(e.getValue()),
							new TypeToken<List<Map<String, String>>>() {
							}.getType()));
				} else {
					settings.put(e.getKey(), String.valueOf(e.getValue()));
				}
			}
		}
		AccountActions.register(this);
		AppActions.register(this);
		ProfileActions.register(this);
		AddressActions.register(this);
		ShopActions.register(this);
		PayActions.register(this);
		WalletActions.register(this);
		ConnectionActions.register(this);
		RedActions.register(this);
	}

	public void on(String action, Action a) {
		actions.put(action, a);
	}

	public List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<>();
			tables.put(name, t);
		}
		return t;
	}

	public Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	/** Adds a row with the next id in the column idKey. */
	public Map<String, String> insert(String table, String idKey, Map<String, String> row) {
		int max = 0;
		for (Map<String, String> r : table(table)) {
			max = Math.max(max, Integer.parseInt(r.get(idKey)));
		}
		row.put(idKey, String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	public Map<String, String> userById(String id) {
		return find("users", "user_id", id);
	}

	/** The kinds of balance change in account_log, by change_type. */
	public static final String[][] CHANGE_TYPES = { { "1", "充值" }, { "2", "提现" }, { "3", "返利" }, { "4", "红包" }, { "5", "抵扣" } };

	/**
	 * Moves money into (amount > 0) or out of a user's balance (users.user_money) and logs it in
	 * account_log for the balance detail. Returns the log row.
	 */
	public Map<String, String> moveMoney(Map<String, String> user, double amount, String changeType, String orderId) {
		user.put("user_money", money(balance(user) + amount));
		Map<String, String> log = new HashMap<>();
		log.put("user_id", user.get("user_id"));
		log.put("change_type", changeType);
		for (String[] t : CHANGE_TYPES) {
			if (t[0].equals(changeType)) {
				log.put("change_type_name", t[1]);
			}
		}
		log.put("user_money", (amount >= 0 ? "+" : "") + money(amount));
		log.put("change_time", now());
		log.put("order_id", orderId == null ? "" : orderId);
		return insert("account_log", "log_id", log);
	}

	/** Page p (from 1; "" is the first) of 10 rows. */
	public static <T> List<T> page(List<T> rows, String p) {
		int from = (Math.max(1, p.isEmpty() ? 1 : Integer.parseInt(p)) - 1) * 10;
		return new ArrayList<>(rows.subList(Math.min(rows.size(), from), Math.min(rows.size(), from + 10)));
	}

	/** A money or number column as a number ("" and absent are 0). */
	public static double num(String s) {
		return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	public static double balance(Map<String, String> user) {
		String m = user.get("user_money");
		return m == null || m.isEmpty() ? 0 : Double.parseDouble(m);
	}

	public static String money(double amount) {
		return String.format(java.util.Locale.US, "%.2f", amount);
	}

	/** A shop as the lists show it: its row and its distance in metres from lat/lng ("" when unknown). */
	public static Map<String, Object> shopItem(Map<String, String> shop, String lat, String lng) {
		Map<String, Object> item = new LinkedHashMap<>(shop);
		item.put("distance", lat.isEmpty() || lng.isEmpty() ? "" : String.valueOf(Math.round(distance(shop, lat, lng))));
		return item;
	}

	public static double distance(Map<String, String> shop, String lat, String lng) {
		double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(shop.get("lat")));
		double dLng = Math.toRadians(Double.parseDouble(shop.get("lng")) - Double.parseDouble(lng));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** The sum of a money column over the rows of a table whose columns match the pairs given. */
	public double sum(String table, String column, String... match) {
		double total = 0;
		for (Map<String, String> row : table(table)) {
			boolean all = true;
			for (int i = 0; i < match.length; i += 2) {
				all &= match[i + 1].equals(row.get(match[i]));
			}
			if (all && row.get(column) != null && !row.get(column).isEmpty()) {
				total += Double.parseDouble(row.get(column));
			}
		}
		return total;
	}

	public String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	/** A map of alternating keys and values, in order: the shape of most replies. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public synchronized String call(Req req, String action) {
		Action a = actions.get(action);
		if (a == null) {
			return GSON.toJson(map("code", "103", "content", ""));
		}
		try {
			return GSON.toJson(map("code", "000", "content", a.run(req)));
		} catch (Fail f) {
			return GSON.toJson(map("code", String.valueOf(f.code), "content", ""));
		}
	}

	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return url();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Req req = new Req();
			parse(ex.getRequestURI().getRawQuery(), req.params);
			byte[] in = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				multipart(in, ct.substring(ct.indexOf("boundary=") + 9), req);
			} else {
				parse(new String(in, StandardCharsets.UTF_8), req.params);
			}
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/webservice")) {
				body = call(req, req.get("action")).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/iplookup")) {
				body = GSON.toJson(map("ret", 1, "country", "中国", "city", settings.get("ip_city"))).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/wap/")) {
				type = "text/html; charset=utf-8";
				Map<String, String> message = path.endsWith("/message_detail.php") ? find("messages", "message_id", req.get("message_id")) : null;
				if (message != null && message.get("user_id").equals(req.get("user_id"))) {
					message.put("is_select", "1");
				}
				body = ("<html><body><h3>" + path + "</h3><p>" + req.params + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			} else {
				type = "image/png";
				body = uploads.containsKey(path) ? uploads.get(path) : Images.placeholder(path);
			}
		} catch (RuntimeException e) {
			body = GSON.toJson(map("code", "101", "content", "")).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body into its fields and files. */
	static void multipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) {
				req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				req.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Keeps an uploaded file and gives its path on this server. */
	public String keep(String folder, byte[] data) {
		String path = "/uploads/" + folder + "/" + newToken() + ".jpg";
		uploads.put(path, data);
		return path.substring(1);
	}

	public static void main(String[] args) throws IOException {
		WebService ws = new WebService(new File("stubs/webservice"));
		System.out.println("web service stand-in at " + ws.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080)
				+ "; point the app at it with -Dtelratia.server=" + ws.url());
	}
}
