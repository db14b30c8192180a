package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server: gold coins and what they buy. Each user has a gold account ("goldAccounts": the
 * balance, the sign-in days, the claimed tasks, the product pages already rewarded and the log). The
 * day's sign-in and the four tasks ("goldRules") pay gold once; a task is claimable once the shop's
 * data shows it done (a bookkeeping record, bound customers, a redeemed card). Reading a product page
 * ("goldProducts") and answering a questionnaire ("questionnaires", answers kept in "surveyAnswers")
 * pay gold once each. The gold mall ("mallGoods", the web page MY_MALL) exchanges gold for goods:
 * EXCHANGE opens an order ("exchangeOrders", status NEW), COMMIT_ORDERS takes the gold and an address
 * (WCL, waiting to ship); the platform ships it (JXZ) and the shop confirms receipt (YSH). Flash-sale
 * orders ("seckillOrders") are listed by state and confirmed when the goods arrive. Lottery prizes
 * ("prizes") are claimed: points at once, goods with a delivery address, then confirmed on arrival.
 * Times in seed.json are "yyyy-MM-dd HH:mm:ss"; replies give them in epoch milliseconds.
 */
final class GoldRequests {
	private GoldRequests() {}

	/** Exchange order states and their texts (the app's detail screen compares the texts). */
	private static final String[][] EXCHANGE_STATES = {{"NEW", "待确认"}, {"WCL", "待发货"}, {"JXZ", "已发货"}, {"YSH", "已收货"}, {"CANCEL", "已取消"}};
	/** Flash-sale order states: the code the lists ask for and the text stored and shown. */
	private static final String[][] SECKILL_STATES = {{"YTJ", "待处理"}, {"DJH", "待进货"}, {"YWC", "已完成"}, {"YQX", "已取消"}};
	/** Prize states and their texts; "领取" shows the claim button, "已发货" the confirm button. */
	private static final String[][] PRIZE_STATES = {{"WLQ", "领取"}, {"YLQ", "已领取"}, {"WCL", "待发货"}, {"FH", "已发货"}, {"YSH", "已收货"}};

	static void register(Map<String, Handler> m) {
		// The gold page: balance, sign-in, the four tasks, the product pages and the questionnaires.
		m.put("GET_GOLD_MAIN", r -> {
			JsonObject u = r.user(), a = account(r, u), rules = rules(r);
			JsonObject s = find(r.list("stores"), "storeId", str(u, "storeId"));
			boolean signed = day(0).equals(str(a, "lastSign"));
			JsonObject g = obj("storeName", str(s, "name"), "tip", str(rules, "tip"), "isSign", signed ? "1" : "0",
					"signGoldNum", str(rules, "signGold"), "continueSignDays", String.valueOf(signDays(a)),
					"myGoldNum", str(a, "gold"), "signMessage", signed ? "今日已签到，明天再来" : "点击宝箱签到领金币");
			String[] keys = {"firstAccountStatus", "firstBindStatus", "fifthBindStatus", "firstCheckCoupon"};
			String[] types = {"SCJZ", "SCBD", "WCBD", "SCHX"};
			for (int i = 0; i < keys.length; i++) g.addProperty(keys[i], taskStatus(r, u, a, types[i]));
			JsonArray products = new JsonArray();
			for (JsonElement e : r.list("goldProducts")) {
				JsonObject p = e.getAsJsonObject();
				products.add(obj("prodId", str(p, "prodId"), "prodName", str(p, "prodName"), "jpgPath", str(p, "jpgPath"),
						"prodDesc", str(p, "prodDesc"), "joinGold", str(p, "joinGold"), "joinStatus", has(a, "viewedProducts", str(p, "prodId")) ? "1" : "0"));
			}
			JsonArray questions = new JsonArray();
			for (JsonElement e : r.list("questionnaires")) {
				JsonObject q = e.getAsJsonObject();
				JsonObject answered = answers(r, u, str(q, "qId"));
				questions.add(obj("qId", str(q, "qId"), "qTitle", str(q, "qTitle"), "qDesc", str(q, "qDesc"), "qPic", str(q, "qPic"),
						"qGoldTotal", answered == null ? String.valueOf(totalGold(q)) : str(answered, "gold"), "qStatus", answered == null ? "0" : "1"));
			}
			g.add("joinProductsList", products);
			g.add("questionList", questions);
			return ok(g);
		});
		// The day's sign-in: once a day; the days run on while no day is missed.
		m.put("SIGN_GOLD", r -> {
			JsonObject u = r.user(), a = account(r, u);
			if (day(0).equals(str(a, "lastSign"))) throw new Fail(0, "今天已经签到过了，明天再来吧");
			int days = signDays(a) + 1, gold = Integer.parseInt(str(rules(r), "signGold"));
			a.addProperty("signDays", days);
			a.addProperty("lastSign", day(0));
			pay(a, gold, "每日签到");
			return ok("签到成功", obj("goldNum", String.valueOf(gold), "myGoldNum", str(a, "gold"), "signGoldNum", String.valueOf(gold), "status", "1"));
		});
		// A task's gold, once the task is done and not yet claimed; the message is the task's name.
		m.put("FETCH_DAYS_GOLD", r -> {
			JsonObject u = r.user(), a = account(r, u);
			String type = r.need("goldType", "缺少任务类型");
			JsonObject task = task(r, type);
			String status = taskStatus(r, u, a, type);
			if (status.equals("2")) throw new Fail(0, "该任务的金币已经领取过了");
			if (status.equals("0")) throw new Fail(0, "请先完成任务：" + str(task, "name"));
			a.getAsJsonArray("claimed").add(type);
			pay(a, task.get("gold").getAsInt(), str(task, "name"));
			return ok(str(task, "name"), obj("goldNum", str(task, "gold"), "myGoldNum", str(a, "gold"), "signGoldNum", "", "status", "2"));
		});
		// The gold for reading a product page, once per product.
		m.put("FETCH_PROD_GOLD", r -> {
			JsonObject u = r.user(), a = account(r, u);
			JsonObject p = find(r.list("goldProducts"), "prodId", r.need("prodId", "缺少商品"));
			if (p == null) throw new Fail(0, "没有这个商品");
			if (has(a, "viewedProducts", str(p, "prodId"))) throw new Fail(0, "已经领取过该商品的金币");
			a.getAsJsonArray("viewedProducts").add(str(p, "prodId"));
			pay(a, Integer.parseInt(str(p, "joinGold")), "了解商品：" + str(p, "prodName"));
			return ok("了解商品", obj("goldNum", str(p, "joinGold"), "myGoldNum", str(a, "gold"), "signGoldNum", "", "status", "1"));
		});
		m.put("HELP_INFORMATION", r -> ok(obj("help", str(rules(r), "help"), "orderId", "")));
		// The balance (GET_GOLD for the user of userId, GETMYSTORE_INFO for the caller) with the shop's data.
		m.put("GET_GOLD", r -> {
			JsonObject u = find(r.list("users"), "userId", r.need("userId", "请先登录"));
			if (u == null || !str(u, "userId").equals(str(r.user(), "userId"))) throw new Fail(0, "用户不存在");
			return ok(storeInfo(r, u));
		});
		m.put("GETMYSTORE_INFO", r -> ok(storeInfo(r, r.user())));
		// The gold log, newest first.
		m.put("GET_GOLD_LIST", r -> {
			JsonObject a = account(r, r.user());
			JsonArray list = new JsonArray();
			List<JsonObject> log = filter(a.getAsJsonArray("log"), e -> true);
			Collections.reverse(log); // newest first, also among entries of the same second
			log.sort(Comparator.comparing((JsonObject e) -> str(e, "createTime")).reversed());
			for (JsonObject e : log)
				list.add(obj("id", str(e, "id"), "message", str(e, "message"), "createTime", String.valueOf(millis(str(e, "createTime"))),
						"type", str(e, "type"), "curIntegral", str(e, "balance")));
			return ok(obj("goldNum", str(a, "gold"), "goldList", list));
		});
		// The clerks bound to the caller's shop.
		m.put("GETBINDCLERRECORDNUM", r -> {
			JsonObject s = r.store();
			int n = filter(r.list("users"), u -> str(u, "storeId").equals(str(s, "storeId")) && "clerk".equals(str(u, "userRoleType"))).size();
			return ok(obj("recordNum", String.valueOf(n)));
		});

		// ---- the market survey ----
		m.put("MARKET_RESEARCH", r -> {
			JsonObject u = r.user(), q = questionnaire(r);
			JsonObject answered = answers(r, u, str(q, "qId"));
			JsonArray list = new JsonArray();
			for (JsonElement e : q.getAsJsonArray("questions")) {
				JsonObject x = e.getAsJsonObject();
				JsonArray options = new JsonArray();
				for (JsonElement o : x.getAsJsonArray("answers")) options.add(obj("name", o.getAsString(), "isSelect", false));
				list.add(obj("sxh", str(x, "sxh"), "qusetionDesc", str(x, "qusetionDesc"), "remark", str(x, "remark"),
						"optionType", str(x, "optionType"), "integral", str(x, "integral"), "answers", options));
			}
			return ok(obj("backgroundPic", str(q, "backgroundPic"), "qStatus", answered == null ? "0" : "1", "qRules", str(q, "qRules"),
					"answerNum", answered == null ? "0" : str(answered, "answerNum"), "countGold", answered == null ? "0" : str(answered, "gold"),
					"qList", list));
		});
		// The answers [{sxh, optionType, integral, answer: "a, b"}]: each answered question pays its gold.
		m.put("SAVE_MARKET_RESEARCH", r -> {
			JsonObject u = r.user(), q = questionnaire(r), a = account(r, u);
			if (answers(r, u, str(q, "qId")) != null) throw new Fail(0, "您已经参与过这份问卷了");
			JsonArray sent;
			try {
				sent = JsonParser.parseString(r.need("jsonCheck", "请先答题")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new Fail(0, "答案格式有误");
			}
			JsonArray kept = new JsonArray();
			int gold = 0;
			for (JsonElement e : sent) {
				JsonObject x = e.getAsJsonObject();
				JsonObject question = find(q.getAsJsonArray("questions"), "sxh", str(x, "sxh"));
				if (question == null) throw new Fail(0, "没有第" + str(x, "sxh") + "题");
				if (str(x, "answer").isEmpty()) continue;
				Set<String> options = new LinkedHashSet<>();
				for (JsonElement o : question.getAsJsonArray("answers")) options.add(o.getAsString());
				String[] chosen = str(x, "answer").split(",\\s*");
				if (str(question, "optionType").equals("R") && chosen.length > 1) throw new Fail(0, "第" + str(x, "sxh") + "题只能选一个答案");
				for (String c : chosen) if (!options.contains(c)) throw new Fail(0, "第" + str(x, "sxh") + "题没有答案：" + c);
				kept.add(obj("sxh", str(x, "sxh"), "answer", str(x, "answer")));
				gold += Integer.parseInt(str(question, "integral"));
			}
			if (kept.isEmpty()) throw new Fail(0, "请至少回答一题");
			r.list("surveyAnswers").add(obj("qId", str(q, "qId"), "userId", str(u, "userId"), "answers", kept,
					"answerNum", String.valueOf(kept.size()), "gold", String.valueOf(gold), "time", now()));
			pay(a, gold, "问卷调查：" + str(q, "qTitle"));
			return ok("提交成功，获得" + gold + "金币", null);
		});

		// ---- the gold mall and its exchange orders ----
		// The mall page's address for the user.
		m.put("GO_MALL", r -> {
			JsonObject u = r.user();
			return ok("", "http://localhost:" + r.server.port() + "/web/MY_MALL?userId=" + str(u, "userId") + "&amp;type=2");
		});
		m.put("MY_MALL", r -> {
			JsonObject u = find(r.list("users"), "userId", r.get("userId"));
			if (u == null || isTourist(u)) return html("金币商城", "<p>请先登录</p>");
			StringBuilder b = new StringBuilder("<p id=\"gold\">我的金币：" + str(account(r, u), "gold")
					+ " <a href=\"javascript:AndroidWebView.getGold()\">赚金币</a></p>\n<ul>\n");
			for (JsonElement e : r.list("mallGoods")) {
				JsonObject g = e.getAsJsonObject();
				b.append("<li><img src=\"").append(esc(str(g, "pic"))).append("\"> ").append(esc(str(g, "name"))).append(" ")
						.append(str(g, "goldNum")).append("金币 库存").append(str(g, "stock"))
						.append(" <button onclick=\"AndroidWebView.showInfoFromJs('").append(str(g, "prizeId")).append("')\">立即兑换</button></li>\n");
			}
			return html("金币商城", b.append("</ul>\n<script>function closeBtn(){}</script>").toString());
		});
		// A new order for one goods; the gold is taken when the order is confirmed.
		m.put("EXCHANGE", r -> {
			JsonObject u = r.user(), s = r.store(), a = account(r, u);
			JsonObject g = find(r.list("mallGoods"), "prizeId", r.need("prizeId", "请选择商品"));
			if (g == null) throw new Fail(0, "没有这个商品");
			if (Integer.parseInt(str(g, "stock")) <= 0) throw new Fail(0, "该商品已兑完");
			if (a.get("gold").getAsInt() < Integer.parseInt(str(g, "goldNum"))) throw new Fail(0, "金币不足，无法兑换");
			JsonArray orders = r.list("exchangeOrders");
			String id = nextId(orders, "orderId", 60001);
			orders.add(obj("orderId", id, "orderCode", "DH" + id, "userId", str(u, "userId"), "storeId", str(s, "storeId"),
					"prizeId", str(g, "prizeId"), "name", str(g, "name"), "pic", str(g, "pic"), "goldNum", str(g, "goldNum"), "num", "1",
					"status", "NEW", "createTime", now()));
			r.log("exchange order " + id + " opened");
			return ok("", id);
		});
		// The order to confirm, with the shop's default address when it has one.
		m.put("EXXH_SUCESS", r -> {
			JsonObject o = exchangeOrder(r, r.need("orderId", "缺少订单"));
			JsonObject addr = str(o, "addrId").isEmpty() ? defaultAddress(r, r.store()) : null;
			return ok(obj("id", Long.parseLong(str(o, "orderId")), "name", str(o, "name"), "pic", str(o, "pic"), "goldNum", str(o, "goldNum"),
					"num", str(o, "num"), "orderNo", str(o, "orderCode"), "orTime", str(o, "createTime"), "status", str(o, "status"),
					"addrId", addr == null ? str(o, "addrId") : str(addr, "id"), "recName", addr == null ? str(o, "recName") : str(addr, "userName"),
					"recphone", addr == null ? str(o, "recPhone") : str(addr, "phone"), "recAddr", addr == null ? str(o, "recAddr") : fullAddress(r, addr),
					"hotline", str(rules(r), "serTelephone")));
		});
		m.put("COMMIT_ORDERS", r -> {
			JsonObject u = r.user(), a = account(r, u), o = exchangeOrder(r, r.need("orderId", "缺少订单"));
			if (!str(o, "status").equals("NEW")) throw new Fail(0, "订单已经提交过了");
			JsonObject addr = find(r.list("addresses"), "id", r.need("addrId", "请选择收货地址"));
			if (addr == null || !str(addr, "storeId").equals(str(o, "storeId"))) throw new Fail(0, "请选择收货地址");
			JsonObject g = find(r.list("mallGoods"), "prizeId", str(o, "prizeId"));
			int price = Integer.parseInt(str(o, "goldNum"));
			if (Integer.parseInt(str(g, "stock")) <= 0) throw new Fail(0, "该商品已兑完");
			if (a.get("gold").getAsInt() < price) throw new Fail(0, "金币不足，无法兑换");
			g.addProperty("stock", String.valueOf(Integer.parseInt(str(g, "stock")) - 1));
			pay(a, -price, "兑换商品：" + str(o, "name"));
			o.addProperty("status", "WCL");
			o.addProperty("addrId", str(addr, "id"));
			o.addProperty("recName", str(addr, "userName"));
			o.addProperty("recPhone", str(addr, "phone"));
			o.addProperty("recAddr", fullAddress(r, addr));
			r.log("exchange order " + str(o, "orderId") + " committed");
			return ok("兑换成功", null);
		});
		m.put("GET_EXCHANGE_DETAIL", GoldRequests::exchangeDetail);
		m.put("GETEXCHANGEDETAIL", GoldRequests::exchangeDetail);
		// The user's orders in one state, newest first, paged.
		m.put("GETEXCHANGE", r -> {
			JsonObject u = r.user();
			String status = r.need("status", "缺少订单状态");
			List<JsonObject> list = filter(r.list("exchangeOrders"), o -> str(o, "userId").equals(str(u, "userId")) && str(o, "status").equals(status));
			list.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : OrderRequests.page(list, r))
				out.add(obj("orderId", str(o, "orderId"), "orderCode", str(o, "orderCode"), "createTime", millis(str(o, "createTime")),
						"glodNum", str(o, "goldNum"), "imagePath", str(o, "pic"), "prizeinfo", str(o, "name"), "productId", str(o, "prizeId"),
						"productName", str(o, "name"), "Phone", str(o, "recPhone"), "status", text(EXCHANGE_STATES, str(o, "status"))));
			return ok(out);
		});
		// Confirms an exchange order or a prize as received (YSH), or claims a goods prize with an address (WCL).
		m.put("UPDATAORDERSTATUS", r -> {
			JsonObject u = r.user();
			String id = r.need("id", "缺少订单"), status = r.need("status", "缺少状态");
			JsonObject o = find(r.list("exchangeOrders"), "orderId", id);
			if (o != null && str(o, "userId").equals(str(u, "userId"))) {
				if (!status.equals("YSH") || !str(o, "status").equals("JXZ")) throw new Fail(0, "订单当前状态不能确认收货");
				o.addProperty("status", "YSH");
				o.addProperty("receiveTime", now());
				return ok("已确认收货", null);
			}
			JsonObject p = prize(r, u, id);
			if (status.equals("WCL")) {
				if (!str(p, "status").equals("WLQ") || !str(p, "goodsType").equals("SW")) throw new Fail(0, "该奖品不能领取");
				JsonObject addr = find(r.list("addresses"), "id", r.need("addrId", "请选择收货地址"));
				if (addr == null || !str(addr, "storeId").equals(str(r.store(), "storeId"))) throw new Fail(0, "请选择收货地址");
				p.addProperty("status", "WCL");
				p.addProperty("orderCode", "JP" + id);
				p.addProperty("orderTime", now());
				p.addProperty("addrId", str(addr, "id"));
				p.addProperty("recName", str(addr, "userName"));
				p.addProperty("recPhone", str(addr, "phone"));
				p.addProperty("recAddr", fullAddress(r, addr));
				return ok("领取成功，等待发货", null);
			}
			if (status.equals("YSH") && str(p, "status").equals("FH")) {
				p.addProperty("status", "YSH");
				return ok("已确认收货", null);
			}
			throw new Fail(0, "奖品当前状态不能确认收货");
		});

		// ---- lottery prizes ----
		m.put("GETLOTTERYDRAWLOG", r -> {
			JsonObject u = r.user();
			List<JsonObject> list = filter(r.list("prizes"), p -> str(p, "userId").equals(str(u, "userId")));
			list.sort(Comparator.comparing((JsonObject p) -> str(p, "time")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject p : list)
				out.add(obj("id", str(p, "id"), "name", str(p, "name"), "source", str(p, "source"), "time", millis(str(p, "time")),
						"status", text(PRIZE_STATES, str(p, "status")), "goodsType", str(p, "goodsType")));
			return ok(out);
		});
		// A points prize is claimed at once: the points go to the user.
		m.put("RECEIVEPRIZE", r -> {
			JsonObject u = r.user(), p = prize(r, u, r.need("id", "缺少奖品"));
			if (!str(p, "goodsType").equals("JF") || !str(p, "status").equals("WLQ")) throw new Fail(0, "该奖品不能领取");
			p.addProperty("status", "YLQ");
			u.addProperty("integral", u.get("integral").getAsInt() + p.get("integral").getAsInt());
			return ok("领取成功，获得" + str(p, "integral") + "积分", null);
		});
		// A prize's delivery: its own address once claimed, else the shop's default address.
		m.put("GETLOTTERYDRAWLOGDETAIL", r -> {
			JsonObject u = r.user(), p = prize(r, u, r.need("id", "缺少奖品"));
			boolean claimed = !str(p, "addrId").isEmpty();
			JsonObject addr = claimed ? null : defaultAddress(r, r.store());
			return ok(obj("id", str(p, "id"), "name", str(p, "name"), "imagePath", str(p, "imagePath"), "jpType", str(p, "jpType"),
					"orderTime", claimed ? millis(str(p, "orderTime")) : 0, "orderCode", str(p, "orderCode"),
					"orderStatus", text(PRIZE_STATES, str(p, "status")), "productNum", str(p, "productNum"), "serTelephone", str(rules(r), "serTelephone"),
					"isDefault", claimed || addr != null ? "1" : "0", "addressId", claimed ? str(p, "addrId") : str(addr, "id"),
					"userName", claimed ? str(p, "recName") : str(addr, "userName"), "mobilePhone", claimed ? str(p, "recPhone") : str(addr, "phone"),
					"addressee", claimed ? str(p, "recAddr") : addr == null ? "" : fullAddress(r, addr)));
		});

		// ---- flash sales ----
		m.put("GETSECKILLLOGLOG", r -> {
			JsonObject s = r.store();
			String state = text(SECKILL_STATES, r.need("status", "缺少订单状态"));
			List<JsonObject> list = filter(r.list("seckillOrders"), o -> str(o, "storeId").equals(str(s, "storeId")) && str(o, "status").equals(state));
			list.sort(Comparator.comparing((JsonObject o) -> str(o, "orderTime")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject o : OrderRequests.page(list, r))
				out.add(obj("orderId", str(o, "orderId"), "orderTime", millis(str(o, "orderTime")), "Status", str(o, "status"),
						"remark", str(o, "remark"), "cancelReason", str(o, "cancelReason"), "goodsList", seckillGoods(o)));
			return ok(out);
		});
		m.put("GETSECKILLLOGDETAIL", r -> {
			JsonObject s = r.store(), o = seckillOrder(r, s), boss = find(r.list("users"), "userId", str(s, "bossId"));
			String updated = str(o, "updateTime").isEmpty() ? str(o, "orderTime") : str(o, "updateTime");
			return ok(obj("orderId", str(o, "orderId"), "orderNo", str(o, "orderNo").isEmpty() ? str(o, "orderId") : str(o, "orderNo"),
					"userName", str(boss, "name"), "phone", str(boss, "mobile"), "serTelephone", str(rules(r), "serTelephone"),
					"status", str(o, "status"), "orderTime", millis(str(o, "orderTime")), "updateTime", millis(updated),
					"remark", str(o, "remark"), "cancelReason", str(o, "cancelReason"), "goodsList", seckillGoods(o)));
		});
		// The goods of an order waiting for them have arrived: the order is done.
		m.put("SECKILL_UPDATAORDERSTATUS", r -> {
			JsonObject o = seckillOrder(r, r.store());
			if (!str(o, "status").equals("待进货")) throw new Fail(0, "订单当前状态不能确认到货");
			o.addProperty("status", "已完成");
			o.addProperty("updateTime", now());
			return ok("已确认到货，订单完成", null);
		});

		// The page of a product that pays gold for reading it; a flash-sale product lists the shop's orders of it.
		m.put("PRODUCT_INFO", r -> {
			JsonObject u = find(r.list("users"), "userId", r.get("userId"));
			JsonObject p = find(r.list("goldProducts"), "prodId", r.get("prodId"));
			if (p == null) return html("商品详情", "<p>没有这个商品</p>");
			StringBuilder b = new StringBuilder("<img src=\"" + esc(str(p, "jpgPath")) + "\">\n<p>" + esc(str(p, "prodDesc")) + "</p>\n");
			b.append("<p>阅读本页可得").append(str(p, "joinGold")).append("金币 <a href=\"javascript:AndroidWebView.getGold()\">更多金币任务</a></p>\n");
			if (u != null && !str(p, "seckillName").isEmpty()) {
				b.append("<h4>我的秒杀订单</h4>\n<ul>\n");
				for (JsonObject o : filter(r.list("seckillOrders"), o -> str(o, "storeId").equals(str(u, "storeId")) && str(o, "productName").equals(str(p, "seckillName"))))
					b.append("<li><a href=\"javascript:AndroidWebView.showInfoFromJs('").append(str(o, "orderId")).append("')\">")
							.append(str(o, "orderTime")).append(" ").append(esc(str(o, "productName"))).append(" × ").append(str(o, "productNum"))
							.append(" ").append(str(o, "status")).append("</a></li>\n");
				b.append("</ul>\n");
			}
			return html(str(p, "prodName"), b.toString());
		});

		// ---- the consumer side: the shop's activities, rewards, allies and points gifts ----
		m.put("STORE_INACTIVITY", r -> {
			JsonObject s = r.store();
			JsonArray out = new JsonArray();
			for (JsonObject x : filter(r.list("storeActivities"), x -> str(x, "storeId").equals(str(s, "storeId"))))
				out.add(obj("activityId", x.get("activityId"), "actType", x.get("actType"), "pic", str(x, "pic"),
						"totalConsumer", x.get("totalConsumer"), "totalIntegral", x.get("totalIntegral")));
			return ok(out);
		});
		m.put("CONSUMER_MYAWARD", r -> {
			JsonObject u = r.user();
			List<String> all = new ArrayList<>(), got = new ArrayList<>();
			for (JsonObject p : filter(r.list("prizes"), p -> str(p, "userId").equals(str(u, "userId")))) {
				all.add(str(p, "name"));
				if (!str(p, "status").equals("WLQ")) got.add(str(p, "name"));
			}
			List<JsonObject> allies = allies(r, u);
			return ok(obj("integral", u.get("integral").getAsInt(), "allPrizes", all, "getPrize", String.join("、", got),
					"recommends", allies.subList(0, Math.min(6, allies.size()))));
		});
		m.put("CONSUMER_RECOMMENDS", r -> ok(allies(r, r.user())));
		m.put("MY_INTEGRALGIFTS", r -> {
			JsonObject u = r.user();
			JsonArray out = new JsonArray();
			for (JsonObject x : filter(r.list("integralGifts"), x -> str(x, "userId").equals(str(u, "userId"))))
				out.add(obj("status", str(x, "status"), "prizeinfo", str(x, "prizeinfo"), "prizePic", str(x, "prizePic"), "createTime", millis(str(x, "createTime"))));
			return ok(out);
		});
		// Hands a consumer's chosen activity gifts over: orderIds is "orderId#atyType," for each gift.
		m.put("CONSUMER_CONFIRMACTIVITYINFO", r -> {
			JsonObject s = r.store();
			List<JsonObject> gifts = new ArrayList<>();
			for (String part : r.need("orderIds", "请选择赠品").split(",")) {
				if (part.isEmpty()) continue;
				String orderId = part.split("#")[0];
				JsonObject gift = null;
				for (JsonElement c : r.list("consumers"))
					for (JsonObject g : filter(c.getAsJsonObject().getAsJsonArray("gifts"), g -> str(g, "orderId").equals(orderId) && str(g, "storeId").equals(str(s, "storeId"))))
						gift = g;
				if (gift == null || bool(gift, "given")) throw new Fail(0, "赠品不存在或已领取");
				gifts.add(gift);
			}
			for (JsonObject g : gifts) g.addProperty("given", true);
			return ok("赠品领取成功", null);
		});
	}

	// ---- gold accounts ----

	static JsonObject rules(Req r) {
		return r.server.db.getAsJsonObject("goldRules");
	}

	/** The user's gold account, opened empty on first use. */
	static JsonObject account(Req r, JsonObject u) {
		JsonObject a = find(r.list("goldAccounts"), "userId", str(u, "userId"));
		if (a == null) {
			a = obj("userId", str(u, "userId"), "gold", 0, "signDays", 0, "lastSign", "", "bound", 0);
			r.list("goldAccounts").add(a);
		}
		for (String list : new String[] {"claimed", "viewedProducts", "log"}) if (!a.has(list)) a.add(list, new JsonArray());
		return a;
	}

	/** Adds (or, when negative, takes) gold and writes the log line. */
	static void pay(JsonObject a, int gold, String why) {
		int balance = a.get("gold").getAsInt() + gold;
		a.addProperty("gold", balance);
		JsonArray log = a.getAsJsonArray("log");
		log.add(obj("id", nextId(log, "id", 1), "message", why, "createTime", now(), "type", (gold > 0 ? "+" : "") + gold, "balance", String.valueOf(balance)));
	}

	/** The sign-in days in a row up to today or yesterday; 0 once a day was missed. */
	private static int signDays(JsonObject a) {
		String last = str(a, "lastSign");
		return last.equals(day(0)) || last.equals(day(-1)) ? a.get("signDays").getAsInt() : 0;
	}

	private static JsonObject task(Req r, String type) {
		JsonObject t = find(rules(r).getAsJsonArray("tasks"), "goldType", type);
		if (t == null) throw new Fail(0, "没有这个任务");
		return t;
	}

	/** "0": not done yet, "1": done, its gold waits, "2": gold taken. */
	private static String taskStatus(Req r, JsonObject u, JsonObject a, String type) {
		if (has(a, "claimed", type)) return "2";
		String store = str(u, "storeId");
		boolean done;
		switch (type) {
		case "SCJZ":
			done = !filter(r.list("tallies"), t -> str(t, "storeId").equals(store)).isEmpty();
			break;
		case "SCBD":
			done = a.get("bound").getAsInt() >= 1;
			break;
		case "WCBD":
			done = a.get("bound").getAsInt() >= 5;
			break;
		default:
			done = false;
			for (JsonObject c : filter(r.list("couponCodes"), c -> bool(c, "used")))
				done |= str(find(r.list("cards"), "couponId", str(c, "couponId")), "storeId").equals(store)
						|| str(find(r.list("coupons"), "couponId", str(c, "couponId")), "storeId").equals(store);
		}
		return done ? "1" : "0";
	}

	private static boolean has(JsonObject a, String list, String value) {
		for (JsonElement e : a.getAsJsonArray(list)) if (e.getAsString().equals(value)) return true;
		return false;
	}

	private static JsonObject storeInfo(Req r, JsonObject u) {
		JsonObject s = find(r.list("stores"), "storeId", str(u, "storeId"));
		return obj("userId", str(u, "userId"), "storeId", str(u, "storeId"), "name", str(s, "name"), "alias", str(s, "alias"),
				"address", str(s, "address"), "phone", str(s, "phone"), "mobile", str(u, "mobile"), "legal", str(s, "legal"),
				"licence", str(s, "license"), "frontImgUrl", str(s, "frontImgUrl"), "goldNum", str(account(r, u), "gold"));
	}

	// ---- questionnaires ----

	private static JsonObject questionnaire(Req r) {
		JsonObject q = find(r.list("questionnaires"), "qId", r.need("qId", "缺少问卷"));
		if (q == null) throw new Fail(0, "没有这份问卷");
		return q;
	}

	private static JsonObject answers(Req r, JsonObject u, String qId) {
		for (JsonObject a : filter(r.list("surveyAnswers"), a -> str(a, "qId").equals(qId) && str(a, "userId").equals(str(u, "userId")))) return a;
		return null;
	}

	private static int totalGold(JsonObject q) {
		int n = 0;
		for (JsonElement e : q.getAsJsonArray("questions")) n += Integer.parseInt(str(e.getAsJsonObject(), "integral"));
		return n;
	}

	// ---- orders and prizes ----

	private static JsonObject exchangeOrder(Req r, String id) {
		JsonObject o = find(r.list("exchangeOrders"), "orderId", id);
		if (o == null || !str(o, "userId").equals(str(r.user(), "userId"))) throw new Fail(0, "订单不存在");
		return o;
	}

	private static Object exchangeDetail(Req r) {
		JsonObject o = exchangeOrder(r, r.need("orderId", "缺少订单"));
		return ok(obj("id", str(o, "orderId"), "orderCode", str(o, "orderCode"), "orderTime", millis(str(o, "createTime")),
				"orderStatus", text(EXCHANGE_STATES, str(o, "status")), "userName", str(o, "recName"), "mobilePhone", str(o, "recPhone"),
				"addressee", str(o, "recAddr"), "serTelephone", str(rules(r), "serTelephone"), "imagePath", str(o, "pic"),
				"name", str(o, "name"), "goldNum", str(o, "goldNum"), "productNum", str(o, "num"), "productId", str(o, "prizeId")));
	}

	private static JsonObject prize(Req r, JsonObject u, String id) {
		JsonObject p = find(r.list("prizes"), "id", id);
		if (p == null || !str(p, "userId").equals(str(u, "userId"))) throw new Fail(0, "奖品不存在");
		return p;
	}

	private static JsonObject seckillOrder(Req r, JsonObject s) {
		JsonObject o = find(r.list("seckillOrders"), "orderId", r.need("orderId", "缺少订单"));
		if (o == null || !str(o, "storeId").equals(str(s, "storeId"))) throw new Fail(0, "订单不存在");
		return o;
	}

	private static JsonArray seckillGoods(JsonObject o) {
		JsonArray goods = new JsonArray();
		goods.add(obj("productId", str(o, "productId"), "productName", str(o, "productName"), "productNum", str(o, "productNum"),
				"price", str(o, "price"), "imagePath", str(o, "imagePath")));
		return goods;
	}

	private static List<JsonObject> allies(Req r, JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : filter(r.list("allies"), x -> str(x, "userId").equals(str(u, "userId"))))
			out.add(obj("uid", Long.parseLong(str(x, "uid")), "userName", str(x, "userName"), "headerPic", x.get("headerPic").getAsInt(),
					"inTime", millis(str(x, "inTime"))));
		return out;
	}

	private static JsonObject defaultAddress(Req r, JsonObject s) {
		for (JsonObject a : filter(r.list("addresses"), a -> str(a, "storeId").equals(str(s, "storeId")) && "1".equals(str(a, "isDefault")))) return a;
		return null;
	}

	/** An address as one text: its regions' names, then the street address. */
	private static String fullAddress(Req r, JsonObject a) {
		StringBuilder s = new StringBuilder();
		for (String key : new String[] {"province", "city", "area", "town"}) s.append(str(find(r.list("regions"), "id", str(a, key)), "name"));
		return s.append(str(a, "address")).toString();
	}

	/** The text of a state code (or the code of a text), from a table of {code, text}. */
	private static String text(String[][] states, String code) {
		for (String[] s : states) if (s[0].equals(code)) return s[1];
		throw new Fail(0, "状态有误：" + code);
	}

	// ---- time and pages ----

	private static String day(int offset) {
		return LocalDate.now().plusDays(offset).toString();
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("bad time in the data: " + time, e);
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
				+ "</h3>\n" + body + "\n</body></html>";
	}
}
