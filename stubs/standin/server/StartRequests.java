package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the app's start. Login with phone and SMS code (and as the tourist, which is also
 * how the app logs out), the owner's shop operating info, the home page with its module rights and
 * badges, message counts, a clerk's shop-binding application, the "mine" tab and its web pages.
 */
final class StartRequests {
	private StartRequests() {}

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, Handler> m) {
		// The SMS gateway cannot be had: the code is stored for the phone and written to the log.
		m.put("GETUSER_CHECKCODE", r -> {
			String phone = r.need("phone", "请输入手机号");
			if (!phone.matches("1\\d{10}")) throw new Fail(0, "手机号格式不正确");
			JsonObject u = find(r.list("users"), "loginName", phone);
			String type = r.get("type");
			if (type.equals("SH_DL") && !"boss".equals(str(u, "userRoleType"))) throw new Fail(0, "该手机号还没有注册店铺");
			if (type.equals("SH_ZC") && u != null) throw new Fail(0, "该手机号已经注册");
			String code = String.format("%06d", RANDOM.nextInt(1_000_000));
			r.server.codes.put(phone, code);
			r.server.log("verification code for " + phone + ": " + code);
			return ok("验证码已发送", "");
		});
		// userName is the phone and pwd the code; client "1" is the owner's login, "0" the clerk's
		// (an unknown phone becomes a new clerk with no shop). userName "tourist" logs in as the tourist.
		// The session of the token sent along ends, so logging in as the tourist logs out.
		m.put("USERYZM_LOGIN", r -> {
			String phone = r.need("userName", "请输入手机号");
			JsonArray users = r.list("users");
			JsonObject u = find(users, "loginName", phone);
			if (!phone.equals("tourist")) {
				String code = r.server.codes.get(phone);
				if (code == null) throw new Fail(0, "请先获取验证码");
				if (!code.equals(r.get("pwd"))) throw new Fail(0, "验证码错误");
				String client = r.get("client");
				if (u == null && !client.equals("0")) throw new Fail(0, "该手机号还没有注册店铺");
				if (u == null) {
					u = obj("userId", nextId(users, "userId", 10000), "loginName", phone, "mobile", phone, "name", "",
							"userRoleType", "clerk", "role", "CLERK", "storeId", "", "headerPic", 1, "integral", 0,
							"level", "1", "welcomed", false);
					users.add(u);
					r.log("new clerk account " + phone);
				} else if (client.equals("1") && !"boss".equals(str(u, "userRoleType"))) {
					throw new Fail(0, "该手机号不是店主账号");
				} else if (client.equals("0") && !"clerk".equals(str(u, "userRoleType"))) {
					throw new Fail(0, "该手机号不是店员账号");
				}
				r.server.codes.remove(phone);
			}
			if (r.token != null) r.server.sessions.remove(r.token);
			String token = newToken();
			r.server.sessions.put(token, str(u, "userId"));
			r.log("session of " + phone + " started");
			return ok("登录成功", loginResult(r, u, token));
		});
		// An account without a shop gets the no-shop code with the run info empty: the login reads it whatever the code.
		m.put("GETSTORERUNINFO", r -> {
			JsonObject s = find(r.list("stores"), "storeId", str(r.user(), "storeId"));
			JsonObject info = obj("sendStartTime", str(s, "sendStartTime"), "sendEndTime", str(s, "sendEndTime"),
					"curRunArea", str(s, "curRunArea"), "curSendType", str(s, "curSendType"),
					"businessArea", r.list("runAreas"), "sendTime", r.list("sendTypes"));
			return s == null ? env(NO_SHOP, "您还没有绑定店铺", info) : ok(info);
		});
		m.put("GETFIRSTPAGE", StartRequests::firstPage);
		// Tips shown once: a welcome on a new account's first visit, and for an owner the clerks waiting for approval.
		m.put("GETHOMEMSG", r -> {
			JsonObject u = r.userOrNull();
			if (u == null || isTourist(u)) return ok(obj("firstLoginMsg", "", "dsMsg", ""));
			String welcome = "";
			if (u.has("welcomed") && !bool(u, "welcomed")) {
				welcome = "欢迎使用商户版，完善资料并绑定店铺后即可接单配送";
				u.addProperty("welcomed", true);
			}
			JsonObject s = find(r.list("stores"), "storeId", str(u, "storeId"));
			int waiting = s != null && str(s, "bossId").equals(str(u, "userId")) ? pendingApplies(r, s).size() : 0;
			return ok(obj("firstLoginMsg", welcome, "dsMsg", waiting > 0 ? "有" + waiting + "位店员申请绑定本店，请及时处理" : ""));
		});
		// A clerk's latest shop-binding application (status "0" waiting, "1" approved, "2" refused, "3" withdrawn).
		m.put("GETSTOREAPPLYMSG", r -> {
			JsonObject a = latestApply(r, r.user());
			return ok(obj("applyId", str(a, "applyId"), "status", str(a, "status"), "storeId", str(a, "storeId")));
		});
		// status "1" approve, "2" refuse (the shop's owner), "3" withdraw (the clerk who applied).
		m.put("CLSQ", r -> {
			JsonObject u = r.user();
			JsonObject a = find(r.list("applies"), "applyId", r.need("applyId", "没有待处理的申请"));
			if (a == null) throw new Fail(0, "没有找到该申请");
			if (!str(a, "status").equals("0")) throw new Fail(0, "该申请已处理");
			String status = r.get("status");
			JsonObject s = find(r.list("stores"), "storeId", str(a, "storeId"));
			JsonObject clerk = find(r.list("users"), "userId", str(a, "clerkId"));
			if (status.equals("3")) {
				if (!str(a, "clerkId").equals(str(u, "userId"))) throw new Fail(0, "只能撤销自己的申请");
			} else if (status.equals("1") || status.equals("2")) {
				if (!str(s, "bossId").equals(str(u, "userId"))) throw new Fail(0, "只有店主可以审核申请");
				if (status.equals("1")) {
					clerk.addProperty("storeId", str(s, "storeId"));
					r.list("dynamics").add(obj("storeId", str(s, "storeId"), "dynamicInfo",
							"店员" + str(clerk, "name") + "加入了本店", "createTime", now()));
				}
			} else {
				throw new Fail(0, "未知的处理方式");
			}
			a.addProperty("status", status);
			r.log("application " + str(a, "applyId") + " is now " + status);
			return ok(status.equals("1") ? "已同意申请" : status.equals("2") ? "已拒绝申请" : "已撤销申请",
					obj("applyId", str(a, "applyId"), "status", status));
		});
		// Success 0 when an emergency restock order of the shop still waits for review (message: its state).
		m.put("GETEDITEXTRAGOODSSTATUS", r -> {
			JsonObject s = r.store();
			for (JsonObject o : filter(r.list("restocks"), o -> str(o, "storeId").equals(str(s, "storeId"))))
				if ("0".equals(str(o, "orderStatus")))
					return env(0, "您的补货申请正在审核中", obj("orderId", str(o, "orderId"), "help", ""));
			return ok(obj("orderId", "", "help", ""));
		});
		// The number of notices the user can read (the app shows a dot when it grew).
		m.put("GET_MSG_COUNT", r -> ok(obj("status", "", "shopQty", notices(r, r.userOrNull()).size())));
		// The app icon's badge: unseen orders (owner) and unseen delivery tasks.
		m.put("GET_LOGO_READCOUNT", r -> {
			JsonObject u = r.user(), s = r.store();
			boolean boss = str(s, "bossId").equals(str(u, "userId"));
			return ok(obj("appCount", (boss ? OrderRequests.unreadOrders(r, s) : 0) + OrderRequests.unreadSends(r, u)));
		});
		// The "mine" tab's card.
		m.put("STORE_INFO", r -> {
			JsonObject u = r.user();
			JsonObject s = find(r.list("stores"), "storeId", str(u, "storeId"));
			boolean unread = s != null && str(s, "bossId").equals(str(u, "userId")) && OrderRequests.unreadOrders(r, s) > 0;
			return ok(obj("headerPic", u.get("headerPic").getAsInt(), "userName", str(u, "name").isEmpty() ? str(u, "loginName") : str(u, "name"),
					"userId", Long.parseLong(str(u, "userId")), "integral", u.get("integral").getAsInt(), "isRead", unread ? 0 : 1,
					"uCode", str(u, "friendNo"), "qrcodePic", "", "barcodePic", "", "address", str(u, "address"),
					"storeId", s == null ? null : Long.parseLong(str(s, "storeId")), "phone", str(u, "mobile"),
					"level", Integer.parseInt(str(u, "level"))));
		});
		// A consumer's activity gifts waiting in this shop, found by the consumer's scanned code.
		m.put("STORE_COUSTMEINACTIVITIES", r -> {
			JsonObject s = r.store();
			JsonObject c = find(r.list("consumers"), "barcode", r.need("barcode", "没有扫到顾客的条码"));
			if (c == null) throw new Fail(0, "没有找到该顾客");
			JsonArray orders = new JsonArray();
			for (JsonObject g : filter(c.getAsJsonArray("gifts"), g -> str(g, "storeId").equals(str(s, "storeId")) && !bool(g, "given"))) {
				JsonObject o = g.deepCopy();
				o.remove("given");
				o.addProperty("storeName", str(s, "name"));
				orders.add(o);
			}
			if (orders.isEmpty()) throw new Fail(0, "该顾客在本店没有待领取的赠品");
			return ok(obj("consumer", str(c, "name"), "orders", orders));
		});
		// Web pages of the "mine" tab, opened in a WebView with ?userId=...&type=2.
		m.put("APPJFLOG", r -> logPage(r, "积分明细", "integralLog"));
		m.put("APPYZLOG", r -> logPage(r, "树叶明细", "leafLog"));
		m.put("APPSECKILLLOG", r -> {
			JsonObject u = find(r.list("users"), "userId", r.get("userId"));
			if (u == null || isTourist(u)) return page("秒杀活动", "<p>请先登录</p>");
			StringBuilder rows = new StringBuilder();
			for (JsonObject o : filter(r.list("seckillOrders"), o -> str(o, "storeId").equals(str(u, "storeId"))))
				rows.append(row(str(o, "orderTime"), str(o, "productName") + " × " + str(o, "productNum"), "¥" + str(o, "price"), str(o, "status")));
			return page("秒杀活动", table(rows, "时间", "商品", "价格", "状态"));
		});
	}

	/** The user and shop fields that a login stores (LoginEntity.result); also AccountRequests' logins. */
	static JsonObject loginResult(Req r, JsonObject u, String token) {
		JsonObject s = find(r.list("stores"), "storeId", str(u, "storeId"));
		boolean boss = "boss".equals(str(u, "userRoleType"));
		return obj("userId", str(u, "userId"), "loginName", str(u, "loginName"), "mobile", str(u, "mobile"),
				"name", str(u, "name"), "headerPic", str(u, "headerPic"), "address", str(u, "address"),
				"userRoleType", str(u, "userRoleType"), "userType", str(u, "userRoleType"), "role", str(u, "role"),
				"storeId", str(u, "storeId"), "storeName", str(s, "name"), "license", str(s, "license"),
				"locateFinish", s == null ? "0" : str(s, "locateFinish"), "storeFinish", s == null ? "N" : str(s, "storeFinish"),
				"specFinish", s == null ? "N" : str(s, "specFinish"), "creatFinish", boss ? "Y" : "NULL",
				"token", token, "idCode", str(u, "idCode"), "jobExper", str(u, "jobExper"), "friendNo", str(u, "friendNo"),
				"integral", str(u, "integral"), "goldNum", str(s, "goldNum"), "level", str(u, "level"),
				"barcode", str(u, "friendNo"), "bcPic", "", "qrcodeUrl", CardRequests.link(r, s), "isOldUser", !u.has("welcomed"));
	}

	/**
	 * The home page. Each module's right (maxRight) comes from the seed's modules for the user's role:
	 * "ALL", "ONLYREAD" or "HIDE"; "UNCLICK" (log in first) for the tourist. pmethod: "DEFAULT" with a shop,
	 * "ALERT" while a binding application waits, "JUMP" (bind a shop) otherwise. A mark of "0" shows a dot.
	 */
	private static Object firstPage(Req r) {
		JsonObject u = r.userOrNull();
		boolean guest = u == null || isTourist(u);
		JsonObject s = guest ? null : find(r.list("stores"), "storeId", str(u, "storeId"));
		boolean boss = s != null && str(s, "bossId").equals(str(u, "userId"));
		JsonObject apply = guest ? null : latestApply(r, u);
		boolean waiting = s == null && "0".equals(str(apply, "status"));
		String pmethod = guest ? "" : s != null ? "DEFAULT" : waiting ? "ALERT" : "JUMP";
		int newNotices = guest ? 0 : MessageRequests.unread(r, u);
		int newApplies = boss ? pendingApplies(r, s).size() : 0;

		JsonObject places = obj("headers", new JsonArray(), "menus", new JsonArray(), "bottom", new JsonArray(), "income", new JsonArray());
		for (JsonElement e : r.list("modules")) {
			JsonObject mod = e.getAsJsonObject();
			String code = str(mod, "modelCode");
			String mark = code.equals("MSG") && !guest ? (newNotices > 0 ? "0" : "1") : code.equals("SHYGL") && newApplies > 0 ? "0" : null;
			places.getAsJsonArray(str(mod, "place")).add(obj("userType", guest ? "tourist" : str(u, "userRoleType"),
					"modelType", str(mod, "place"), "modelCode", code, "modelName", str(mod, "modelName"),
					"maxRight", guest ? "UNCLICK" : str(mod, boss ? "boss" : "clerk"), "pmethod", pmethod, "mark", mark,
					"urlLink", "", "jpgLink", ""));
		}

		JsonArray recommends = new JsonArray();
		if (s != null) for (JsonObject g : filter(r.list("goods"), g -> str(g, "storeId").equals(str(s, "storeId"))))
			recommends.add(obj("id", str(g, "goodsId"), "price", str(g, "price"), "pic", str(g, "pic"), "name", str(g, "name"), "linkAddr", ""));

		JsonArray dynamics = new JsonArray();
		String today = now().substring(0, 10);
		if (s == null) {
			String hint = guest ? "登录后，可查看更多本店铺动态" : "绑定后，可查看更多店铺动态";
			dynamics.add(obj("id", "", "dynamicType", "HINT", "dynamicInfo", hint, "createTime", "", "isNew", false,
					"dynamicStyleDtos", List.of(obj("startPos", "0", "str", hint, "isBold", "0", "isLink", "1", "fontColor", "#3d87f5", "dynamicId", ""))));
		} else {
			List<JsonObject> mine = filter(r.list("dynamics"), d -> str(d, "storeId").equals(str(s, "storeId")));
			for (int i = mine.size() - 1; i >= 0 && dynamics.size() < 10; i--)
				dynamics.add(obj("id", String.valueOf(i + 1), "dynamicType", "STORE", "dynamicInfo", str(mine.get(i), "dynamicInfo"),
						"createTime", str(mine.get(i), "createTime"), "isNew", str(mine.get(i), "createTime").startsWith(today),
						"dynamicStyleDtos", new JsonArray()));
		}

		// Income: the owner's finished orders, a clerk's finished deliveries; today, yesterday and this month.
		List<JsonObject> done = s == null ? List.of() : filter(r.list("orders"), o -> str(o, "orderStatus").equals("FINSHED")
				&& (boss ? str(o, "storeId").equals(str(s, "storeId")) : str(o, "senderId").equals(str(u, "userId"))));
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86_400_000L));
		JsonArray consume = new JsonArray();
		for (String[] t : new String[][] {{"cur", today}, {"prior", yesterday}, {"month", today.substring(0, 7)}}) {
			List<JsonObject> in = done.stream().filter(o -> str(o, "finishTime").startsWith(t[1])).toList();
			consume.add(obj("inType", t[0], "amount", String.valueOf(in.size()),
					"money", money(in.stream().mapToDouble(OrderRequests::orderMoney).sum())));
		}

		JsonObject res = obj("status", s != null ? "1" : waiting ? "2" : "5", "applyId", str(apply, "applyId"), "storeId", str(s, "storeId"),
				"headers", places.get("headers"), "menus", places.get("menus"), "bottom", places.get("bottom"),
				"banners", r.list("banners"), "recommends", recommends, "userDynamics", dynamics,
				"income", obj("appModels", places.get("income"), "lstConsume", consume),
				"bottomOrderNum", boss ? OrderRequests.unreadOrders(r, s) : 0,
				"bottomSendNum", s == null ? 0 : OrderRequests.unreadSends(r, u));
		return ok(res);
	}

	/** The notices the user may read. */
	private static List<JsonObject> notices(Req r, JsonObject u) {
		return MessageRequests.visible(r, u);
	}

	private static List<JsonObject> pendingApplies(Req r, JsonObject s) {
		return filter(r.list("applies"), a -> str(a, "storeId").equals(str(s, "storeId")) && str(a, "status").equals("0"));
	}

	private static JsonObject latestApply(Req r, JsonObject u) {
		List<JsonObject> mine = filter(r.list("applies"), a -> str(a, "clerkId").equals(str(u, "userId")));
		return mine.isEmpty() ? null : mine.get(mine.size() - 1);
	}

	private static String logPage(Req r, String title, String list) {
		JsonObject u = find(r.list("users"), "userId", r.get("userId"));
		if (u == null || isTourist(u)) return page(title, "<p>请先登录</p>");
		StringBuilder rows = new StringBuilder();
		if (u.has(list)) for (JsonElement e : u.getAsJsonArray(list)) {
			JsonObject o = e.getAsJsonObject();
			rows.append(row(str(o, "time"), str(o, "reason"), str(o, "change")));
		}
		return page(title, table(rows, "时间", "事项", "变动"));
	}

	private static String row(String... cells) {
		StringBuilder b = new StringBuilder("<tr>");
		for (String c : cells) b.append("<td>").append(c.replace("&", "&amp;").replace("<", "&lt;")).append("</td>");
		return b.append("</tr>\n").toString();
	}

	private static String table(StringBuilder rows, String... heads) {
		if (rows.length() == 0) return "<p>暂无记录</p>";
		StringBuilder b = new StringBuilder("<table><tr>");
		for (String h : heads) b.append("<th>").append(h).append("</th>");
		return b.append("</tr>\n").append(rows).append("</table>").toString();
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>\n" + body + "\n</body></html>";
	}
}
