package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back-end server, which cannot be had. It serves the app's requests on the
 * paths of network.Protocol: "api/NAME" (form POST or GET), "upload/NAME" (multipart), "web/NAME"
 * (HTML pages) and "pic/PATH" (pictures), where NAME is the ProtocolType constant name. The data
 * is a JSON tree loaded from the classpath resource standin/server/seed.json and kept in memory;
 * requests read and change it. Replies are the app's envelope {"success", "message", "result"}.
 * The session token comes back in the HTTP header "token". Each request is logged to standard
 * output and to the file named by the system property standin.log, which each start empties.
 */
public final class StandInServer {
	/** A request handler. It returns an envelope (see {@link #ok}), a String (an HTML page) or a {@link Picture}. */
	public interface Handler {
		Object handle(Req r);
	}

	/** A refusal: the reply is the failure envelope with this code and message. */
	public static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public record Upload(String fileName, byte[] bytes) {}

	public record Picture(String type, byte[] bytes) {}

	/** Code of the reply to a request that needs a logged-in user and has no valid token. */
	public static final int NOT_LOGGED_IN = -1;
	/** Code of the reply to a request that needs a shop when the user has none bound. */
	public static final int NO_SHOP = -5;

	/** All handlers by request name; each area's class adds its own. */
	static final Map<String, Handler> HANDLERS = new HashMap<>();

	static {
		PictureRequests.register(HANDLERS);
		StartRequests.register(HANDLERS);
		OrderRequests.register(HANDLERS);
		ShopRequests.register(HANDLERS);
		GoodsRequests.register(HANDLERS);
		PromotionRequests.register(HANDLERS);
		CouponRequests.register(HANDLERS);
		BookkeepRequests.register(HANDLERS);
		StockInRequests.register(HANDLERS);
		GoldRequests.register(HANDLERS);
		MessageRequests.register(HANDLERS);
		ScanRequests.register(HANDLERS);
		AccountRequests.register(HANDLERS);
		OrderRequests.registerDetail(HANDLERS);
		ForumRequests.register(HANDLERS);
		RecommendRequests.register(HANDLERS);
		AddressRequests.register(HANDLERS);
		RedPacketRequests.register(HANDLERS);
		CardRequests.register(HANDLERS);
		ConsumerRequests.register(HANDLERS);
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	/** The stored data. */
	final JsonObject db;
	/** Session token to user id. */
	final Map<String, String> sessions = new HashMap<>();
	/** Phone to the last verification code sent to it. */
	final Map<String, String> codes = new HashMap<>();
	/** Stored pictures by path (below "pic/"). */
	final Map<String, Picture> pictures = new HashMap<>();
	private final HttpServer http;
	private final PrintWriter logFile;

	private StandInServer(int port) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			if (in == null) throw new IOException("classpath resource standin/server/seed.json is missing");
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		Path log = Path.of(System.getProperty("standin.log", "target/standin-server.log"));
		if (log.getParent() != null) Files.createDirectories(log.getParent());
		// Each start begins the log anew: a verification code is read back from it as the latest
		// one for its phone, and a code of an earlier run would be taken for the new one.
		logFile = new PrintWriter(new FileWriter(log.toFile(), StandardCharsets.UTF_8, false), true);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// No executor: requests are served one at a time, so the data needs no locking.
		http.createContext("/", this::exchange);
	}

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.http.start();
		s.log("stand-in server listening on http://localhost:" + s.port() + "/");
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		log("stand-in server stopped");
		logFile.close();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8080")));
	}

	synchronized void log(String line) {
		String stamped = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + line;
		System.out.println(stamped);
		logFile.println(stamped);
	}

	// ---- one request ----

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
			Map<String, String> params = new LinkedHashMap<>();
			Map<String, Upload> files = new LinkedHashMap<>();
			form(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && boundary.find()) multipart(body, boundary.group(1), params, files);
			else form(new String(body, StandardCharsets.UTF_8), params);

			String[] seg = path.split("/", 2);
			String name = seg[0].equals("pic") ? "PIC_URL_JOINT" : seg.length > 1 ? seg[1] : "";
			String token = ex.getRequestHeaders().getFirst("token");
			JsonObject user = token == null ? null : find(list("users"), "userId", sessions.get(token));
			Req r = new Req(this, name, seg.length > 1 ? seg[1] : "", token, params, files, user);
			log(ex.getRequestMethod() + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet())
					+ " user=" + (user == null ? "-" : str(user, "loginName")));

			Handler h = seg[0].matches("api|upload|web|pic") ? HANDLERS.get(name) : null;
			Object out;
			try {
				if (h == null) throw new Fail(0, "未知的请求：" + path);
				out = h.handle(r);
			} catch (Fail f) {
				out = env(f.code, f.getMessage(), null);
			}
			int status = 200;
			byte[] bytes;
			String contentType;
			if (out instanceof Picture p) {
				bytes = p.bytes();
				contentType = p.type();
			} else if (out instanceof String html) {
				bytes = html.getBytes(StandardCharsets.UTF_8);
				contentType = "text/html; charset=utf-8";
			} else {
				JsonObject e = (JsonObject) out;
				bytes = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
				contentType = "application/json; charset=utf-8";
				if (name.equals("PIC_URL_JOINT")) status = 404;
				log("  -> success=" + e.get("success") + " message=" + e.get("message"));
			}
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (RuntimeException e) {
			log("  !! " + e);
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
			if (!k.isEmpty()) into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> files) {
		// ISO-8859-1 maps bytes to chars one to one, so file bytes survive the split.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String data = part.substring(head + 4).replaceFirst("\r\n$", "");
			Matcher name = PART_NAME.matcher(headers), file = PART_FILE.matcher(headers);
			if (!name.find()) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (file.find()) files.put(name.group(1), new Upload(file.group(1), bytes));
			else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** One request as the handlers see it. */
	public static final class Req {
		public final StandInServer server;
		/** The request name (a ProtocolType constant name); for pictures, {@link #rest} is the picture path. */
		public final String name, rest, token;
		public final Map<String, String> params;
		public final Map<String, Upload> files;
		private final JsonObject user;

		Req(StandInServer server, String name, String rest, String token, Map<String, String> params,
				Map<String, Upload> files, JsonObject user) {
			this.server = server;
			this.name = name;
			this.rest = rest;
			this.token = token;
			this.params = params;
			this.files = files;
			this.user = user;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}

		public String need(String key, String messageIfEmpty) {
			String v = get(key);
			if (v.isEmpty()) throw new Fail(0, messageIfEmpty);
			return v;
		}

		/** The user of the token, the tourist included, or null. */
		public JsonObject userOrNull() {
			return user;
		}

		/** The logged-in user (not the tourist); else the request is refused as not logged in. */
		public JsonObject user() {
			if (user == null || isTourist(user)) throw new Fail(NOT_LOGGED_IN, "请先登录");
			return user;
		}

		/** The shop bound to the logged-in user; else the request is refused with the no-shop code. */
		public JsonObject store() {
			JsonObject s = find(list("stores"), "storeId", str(user(), "storeId"));
			if (s == null) throw new Fail(NO_SHOP, "您还没有绑定店铺");
			return s;
		}

		public JsonArray list(String name) {
			return server.list(name);
		}

		public void log(String line) {
			server.log("  " + line);
		}
	}

	// ---- data helpers ----

	/** The named top-level list of the data, created empty when missing. */
	JsonArray list(String name) {
		if (!db.has(name)) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	/** A new id one above the largest numeric value of key in the list (ids are strings). */
	static String nextId(JsonArray list, String key, long first) {
		long max = first - 1;
		for (JsonElement e : list) max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
		return String.valueOf(max + 1);
	}

	static boolean isTourist(JsonObject user) {
		return "tourist".equals(str(user, "userRoleType"));
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The string value of key, or "" when it is missing or null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public static boolean bool(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	public static JsonObject find(JsonArray list, String key, String value) {
		if (value == null || value.isEmpty()) return null;
		for (JsonElement e : list) if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
		return null;
	}

	public static List<JsonObject> filter(JsonArray list, Predicate<JsonObject> keep) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
		return out;
	}

	/** A JSON object from key/value pairs; values are JSON elements, numbers, booleans, collections or strings. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
		return o;
	}

	public static JsonElement json(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement e) return e;
		if (v instanceof Number n) return new JsonPrimitive(n);
		if (v instanceof Boolean b) return new JsonPrimitive(b);
		if (v instanceof Collection<?> c) {
			JsonArray a = new JsonArray();
			for (Object x : c) a.add(json(x));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String money(double v) {
		return String.format("%.2f", v);
	}

	/** The envelope of a successful reply. */
	public static JsonObject ok(String message, Object result) {
		return env(1, message, result);
	}

	public static JsonObject ok(Object result) {
		return env(1, "", result);
	}

	public static JsonObject env(int success, String message, Object result) {
		return obj("success", success, "message", message, "result", result);
	}
}
