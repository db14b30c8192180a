package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: stocking goods in. The shop's stock-in bills ("inTallies", read by the stock
 * page of BookkeepRequests too: the current stock is what was stocked in less what was sold), the
 * supplier's net orders ("netOrders": NEW until the shop stocks them in (STORED) or deletes them)
 * and emergency restock orders ("restocks": orderStatus 0 waiting for review, 1 waiting for
 * delivery, 2 done, 3 cancelled). A restock order whose goods the shop confirms received comes in
 * as a net order of type BHOD.
 */
final class StockInRequests {
	private StockInRequests() {}

	static void register(Map<String, Handler> m) {
		// ---- stock-in bills ----
		// A new bill (json = SaveInStorage); its time is orderDate ("D 12:00:00" for an earlier day) or now.
		m.put("SAVE_IN_STORAGE", r -> {
			JsonObject json = parse(r.need("json", "请先选择商品"));
			String type = str(json, "orderType");
			if (!List.of("JJOD", "OTHEROD").contains(type)) throw new Fail(0, "请选择订单类型");
			JsonArray bills = r.list("inTallies");
			String date = str(json, "orderDate");
			JsonObject bill = obj("mainId", nextId(bills, "mainId", 1), "storeId", str(r.store(), "storeId"),
					"userId", str(r.user(), "userId"), "orderType", type, "createTime", date.isEmpty() ? now() : BookkeepRequests.day(date) + " 12:00:00",
					"remark", str(json, "remark"), "details", lines(json, new JsonArray()));
			bills.add(bill);
			r.log("stock-in bill " + str(bill, "mainId") + " saved");
			return ok("保存成功", dayTotals(r, r.get("createTime")));
		});
		m.put("GET_IN_TALLY_TONG_JI", r -> ok(dayTotals(r, r.get("createTime"))));
		// The bills of the day of createTime (today when it is empty), newest first.
		m.put("GET_RE_INSTORE_TALLY", r -> {
			String d = BookkeepRequests.day(r.get("createTime").isEmpty() ? now() : r.get("createTime"));
			JsonArray out = new JsonArray();
			for (JsonObject b : newest(bills(r, b -> BookkeepRequests.day(str(b, "createTime")).equals(d)))) out.add(bill(b));
			return ok(out);
		});
		m.put("GET_IN_TALLY_LIST", r -> ok(bill(myBill(r, r.get("orderId")))));
		m.put("DO_UPDATE_STORAGE", r -> {
			JsonObject json = parse(r.need("json", "请先选择商品"));
			JsonObject b = myBill(r, str(json, "mainId"));
			String type = str(json, "orderType");
			if (!type.isEmpty() && !str(b, "orderType").equals(type)) {
				if (!List.of("JJOD", "OTHEROD").contains(type) || !List.of("JJOD", "OTHEROD").contains(str(b, "orderType")))
					throw new Fail(0, "该入库单的类型不能修改");
				b.addProperty("orderType", type);
			}
			b.add("details", lines(json, b.getAsJsonArray("details")));
			b.addProperty("remark", str(json, "remark"));
			return ok("修改成功", dayTotals(r, str(b, "createTime")));
		});
		m.put("DO_DEL_INSTORE_TALLY", r -> {
			r.list("inTallies").remove(myBill(r, r.get("mainId")));
			return ok("删除成功", null);
		});

		// ---- net orders ----
		m.put("GET_NET_ORDER_LIST", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject o : open(r)) out.add(netOrder(o));
			return ok(out);
		});
		m.put("GET_NET_ORDER", r -> ok(netOrder(myNetOrder(r, r.get("orderId"), false))));
		m.put("GET_NET_ORDER_COUNT", r -> {
			double sum = 0;
			List<JsonObject> open = open(r);
			for (JsonObject o : open) sum += total(o.getAsJsonArray("lines"), "money");
			return ok(obj("count", String.valueOf(open.size()), "money", money(sum)));
		});
		// The newest order not stocked in yet; -2 when there is none.
		m.put("GET_NET_ORDER_NO_RECENT", r -> {
			List<JsonObject> open = open(r);
			if (open.isEmpty()) return env(-2, "没有未处理的网上订单", null);
			JsonObject o = open.get(0);
			JsonArray lines = o.getAsJsonArray("lines");
			return ok(obj("id", str(o, "orderId"), "typeAmount", String.valueOf(lines.size()), "amount", count(total(lines, "amount")),
					"money", money(total(lines, "money")), "orderTime", str(o, "orderDate"),
					"orderType", "BHOD".equals(str(o, "orderType")) ? "紧急补货订单" : "网上订单"));
		});
		// Stocks the order in as it is.
		m.put("NET_ORDER_IN_STORE", r -> {
			JsonObject o = myNetOrder(r, r.get("orderId"), true);
			JsonArray details = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("lines")) {
				JsonObject l = e.getAsJsonObject();
				details.add(obj("detailId", str(l, "detailId"), "smokeId", str(l, "smokeId"), "goodsId", "", "smokeName", str(l, "goodName"),
						"amount", str(l, "amount"), "amountJian", "0", "unitPrice", str(l, "unitPrice"), "money", str(l, "money")));
			}
			store(r, o, details);
			return ok("入库成功", null);
		});
		// Changes the order's lines (no more than it holds; 0 drops a line) and remark, then stocks it in.
		m.put("NET_DO_UPDATE_STORAGE", r -> {
			JsonObject o = myNetOrder(r, r.get("orderId"), true);
			JsonObject json = parse(r.need("json", "请先选择商品"));
			JsonArray details = new JsonArray();
			for (JsonElement e : array(json)) {
				JsonObject d = e.getAsJsonObject();
				JsonObject l = find(o.getAsJsonArray("lines"), "detailId", str(d, "detailId"));
				if (l == null) throw new Fail(0, "订单中没有" + str(d, "name"));
				double amount = number(d, "amount");
				if (amount < 0 || amount != Math.floor(amount)) throw new Fail(0, "请输入正确的数量");
				if (amount > num(l, "amount")) throw new Fail(0, str(l, "goodName") + "的数量不能超过订单原有的" + str(l, "amount"));
				if (amount == 0) continue;
				details.add(obj("detailId", str(l, "detailId"), "smokeId", str(l, "smokeId"), "goodsId", "", "smokeName", str(l, "goodName"),
						"amount", count(amount), "amountJian", "0", "unitPrice", str(l, "unitPrice"), "money", money(amount * num(l, "unitPrice"))));
			}
			if (details.isEmpty()) throw new Fail(0, "请至少保留一种商品");
			o.addProperty("remark", str(json, "remark"));
			store(r, o, details);
			return ok("修改成功，已入库", null);
		});
		m.put("DELETE_NET_ORDER", r -> {
			myNetOrder(r, r.get("orderId"), true).addProperty("status", "DELETED");
			return ok("删除成功", null);
		});

		// ---- emergency restock ----
		// The form: the restock reasons, the delivery times, the shop's default address and the goods of the first reason.
		m.put("GETEDITEXTRAGOODS", r -> {
			JsonObject s = r.store();
			JsonArray reasons = new JsonArray();
			for (JsonElement e : r.list("restockReasons"))
				reasons.add(obj("Id", str(e.getAsJsonObject(), "id"), "reasonName", str(e.getAsJsonObject(), "reasonName")));
			JsonArray days = new JsonArray();
			for (JsonElement e : r.list("restockDays")) days.add(obj("dataId", str(e.getAsJsonObject(), "dataId"), "dataValue", str(e.getAsJsonObject(), "dataValue")));
			JsonObject a = filter(r.list("addresses"), o -> str(o, "storeId").equals(str(s, "storeId")) && "1".equals(str(o, "isDefault")))
					.stream().findFirst().orElse(null);
			JsonElement first = r.list("restockReasons").isEmpty() ? null : r.list("restockReasons").get(0);
			return ok(obj("extraGsId", "", "orderId", "", "reasonList", reasons, "invalidyDays", days, "isDefault", a == null ? "0" : "1",
					"userName", str(a, "userName"), "phone", str(a, "phone"), "address", a == null ? "" : fullAddress(r, a), "addressId", str(a, "id"),
					"productList", first == null ? new JsonArray() : products(r, first.getAsJsonObject())));
		});
		m.put("GETSMOKELISTBYREASON", r -> ok(obj("productList", products(r, reason(r, r.need("reason", "请选择补货事由"))))));
		// A new restock order, waiting for review; refused while another one waits.
		m.put("SAVEEXTRAGOODS", r -> {
			JsonObject s = r.store();
			for (JsonObject o : restocks(r, s))
				if ("0".equals(str(o, "orderStatus"))) throw new Fail(0, "您有一个补货申请正在审核，请等待审核结果");
			JsonObject reason = reason(r, r.need("reasonName", "请选择补货事由"));
			String useDate = r.need("useDate", "请选择效期要求");
			if (find(r.list("restockDays"), "dataValue", useDate) == null) throw new Fail(0, "请选择效期要求");
			String desc = r.need("goodsDesc", "请输入补充说明");
			if (desc.length() <= 5) throw new Fail(0, "补充说明最少输入5个字");
			String address = r.need("address", "请选择收货地址");
			JsonArray products = new JsonArray();
			double sum = 0;
			JsonArray asked;
			try {
				asked = JsonParser.parseString(r.need("productList", "请选择商品！")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new Fail(0, "数据格式不正确");
			}
			for (JsonElement e : asked) {
				JsonObject p = e.getAsJsonObject();
				JsonObject g = find(reason.getAsJsonArray("goods"), "smokeId", str(p, "prodId"));
				JsonObject smoke = find(r.list("smokes"), "smokeId", str(p, "prodId"));
				if (g == null || smoke == null) throw new Fail(0, "该补货事由下没有所选的商品");
				double amount = number(p, "amount");
				if (amount < num(g, "minValue") || amount > num(g, "maxValue") || amount != Math.floor(amount))
					throw new Fail(0, str(smoke, "smokeName") + "的数量须在" + str(g, "minValue") + "到" + str(g, "maxValue") + "之间");
				products.add(obj("prodId", str(smoke, "smokeId"), "prodName", str(smoke, "smokeName"), "prodPrice", str(smoke, "tradePrice"),
						"amount", count(amount), "Pricture", str(smoke, "imagePath")));
				sum += amount * num(smoke, "tradePrice");
			}
			if (products.isEmpty()) throw new Fail(0, "请选择商品！");
			JsonArray all = r.list("restocks");
			String id = nextId(all, "orderId", 1);
			all.add(obj("orderId", id, "orderCode", "BH" + now().replaceAll("\\D", "").substring(0, 8) + id, "storeId", str(s, "storeId"),
					"orderStatus", "0", "createTime", now(), "personName", r.get("peopleName"), "personPhone", r.get("peoplePhone"),
					"address", address, "reasonName", str(reason, "reasonName"), "sendTime", useDate, "remark", desc,
					"totalMoney", money(sum), "finishTime", "", "cancelRemark", "", "products", products));
			r.log("restock order " + id + " saved");
			return ok("提交成功", obj("orderId", id));
		});
		m.put("GETEXTRAGOODS", r -> ok(restock(myRestock(r, r.get("extraGoodsId")))));
		m.put("LISTEXTRAGOODS", r -> {
			String status = r.get("goodsStatus");
			List<JsonObject> in = restocks(r, r.store());
			in.removeIf(o -> !status.equals(str(o, "orderStatus")));
			in.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
			int page = Math.max(1, (int) number(r.params, "page")), size = r.get("pageSize").isEmpty() ? 10 : Math.max(1, (int) number(r.params, "pageSize"));
			JsonArray out = new JsonArray();
			for (JsonObject o : in.subList(Math.min(in.size(), (page - 1) * size), Math.min(in.size(), page * size))) out.add(restock(o));
			return ok(out);
		});
		// The shop has the goods of an order waiting for delivery: it is done, and its goods come in as a net order.
		m.put("VERIFYGOODS", r -> {
			JsonObject o = myRestock(r, r.get("extraGoodsId"));
			if (!"1".equals(str(o, "orderStatus"))) throw new Fail(0, "该订单现在不能确认收货");
			o.addProperty("orderStatus", "2");
			o.addProperty("finishTime", now());
			JsonArray net = r.list("netOrders"), lines = new JsonArray();
			long detail = Long.parseLong(nextId(net, "mainId", 1)) * 100;
			for (JsonElement e : o.getAsJsonArray("products")) {
				JsonObject p = e.getAsJsonObject();
				lines.add(obj("detailId", String.valueOf(++detail), "smokeId", str(p, "prodId"), "goodName", str(p, "prodName"), "smokeUnit", "条",
						"amount", str(p, "amount"), "unitPrice", str(p, "prodPrice"), "money", money(num(p, "amount") * num(p, "prodPrice"))));
			}
			net.add(obj("mainId", nextId(net, "mainId", 1), "orderId", str(o, "orderCode"), "storeId", str(o, "storeId"), "orderType", "BHOD",
					"orderDate", now(), "remark", "紧急补货 " + str(o, "orderCode"), "status", "NEW", "lines", lines));
			return ok("已确认收货，货品已到网上订单，请入库", null);
		});
	}

	// ---- stock-in bills ----

	private static JsonObject parse(String json) {
		try {
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail(0, "数据格式不正确");
		}
	}

	private static JsonArray array(JsonObject json) {
		JsonElement list = json.get("tallyInStoreDetailDtos");
		if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) throw new Fail(0, "请先选择商品");
		return list.getAsJsonArray();
	}

	/**
	 * The lines of a bill (SaveInStorage lines), checked; lines keep their detailId, new ones get
	 * one. A cigarette line counts cartons (amount), another goods line pieces (amount, or
	 * amountJian when the minus and plus buttons changed it).
	 */
	private static JsonArray lines(JsonObject json, JsonArray old) {
		JsonArray out = new JsonArray();
		long next = Long.parseLong(nextId(old, "detailId", 1));
		for (JsonElement e : array(json)) {
			JsonObject d = e.getAsJsonObject();
			boolean smoke = !str(d, "smokeId").isEmpty();
			if (!smoke && str(d, "goodsId").isEmpty()) throw new Fail(0, "请先选择商品");
			double amount = number(d, "amount"), money = number(d, "money");
			if (!smoke && amount <= 0) amount = number(d, "amountJian");
			if (amount <= 0 || amount != Math.floor(amount) || money <= 0) throw new Fail(0, str(d, "name") + "的数量和金额须大于0");
			String id = str(d, "detailId");
			out.add(obj("detailId", id.isEmpty() ? String.valueOf(next++) : id, "smokeId", str(d, "smokeId"), "goodsId", str(d, "goodsId"),
					"smokeName", str(d, "name"), "amount", count(amount), "amountJian", smoke ? "0" : count(amount),
					"unitPrice", str(d, "unitPrice"), "money", money(money)));
		}
		return out;
	}

	private static List<JsonObject> bills(Req r, java.util.function.Predicate<JsonObject> keep) {
		String store = str(r.store(), "storeId");
		return filter(r.list("inTallies"), b -> store.equals(str(b, "storeId")) && keep.test(b));
	}

	private static List<JsonObject> newest(List<JsonObject> list) {
		list.sort(Comparator.comparing((JsonObject b) -> str(b, "createTime")).reversed());
		return list;
	}

	private static JsonObject myBill(Req r, String mainId) {
		List<JsonObject> b = bills(r, o -> str(o, "mainId").equals(mainId));
		if (b.isEmpty()) throw new Fail(0, "该入库单不存在");
		return b.get(0);
	}

	/** A bill as the app reads it (CacheInstoreDetailDtos); another goods line has no smokeId. */
	private static JsonObject bill(JsonObject b) {
		JsonArray details = b.getAsJsonArray("details"), lines = new JsonArray();
		double tiao = 0;
		for (JsonElement e : details) {
			JsonObject d = e.getAsJsonObject();
			boolean smoke = !str(d, "smokeId").isEmpty();
			if (smoke) tiao += num(d, "amount");
			lines.add(obj("detailId", str(d, "detailId"), "smokeId", smoke ? str(d, "smokeId") : null, "smokeName", str(d, "smokeName"),
					"amount", str(d, "amount"), "unitPrice", str(d, "unitPrice"), "money", str(d, "money"), "goodsId", str(d, "goodsId")));
		}
		String zPrice = money(total(details, "money"));
		return obj("mainId", str(b, "mainId"), "createTime", str(b, "createTime"), "orderType", str(b, "orderType"), "remark", str(b, "remark"),
				"typeCount", String.valueOf(lines.size()), "amountTiao", count(tiao), "zPrice", zPrice,
				"content", "共" + lines.size() + "种，" + zPrice + "元", "orderInStoreDetailDtos", lines);
	}

	/** The number of the shop's bills and their money on the day of time (today when it is empty). */
	private static JsonObject dayTotals(Req r, String time) {
		String d = BookkeepRequests.day(time.isEmpty() ? now() : time);
		List<JsonObject> in = bills(r, b -> BookkeepRequests.day(str(b, "createTime")).equals(d));
		double sum = 0;
		for (JsonObject b : in) sum += total(b.getAsJsonArray("details"), "money");
		return obj("count", String.valueOf(in.size()), "money", money(sum));
	}

	// ---- net orders ----

	/** The shop's orders not stocked in yet, newest first. */
	private static List<JsonObject> open(Req r) {
		String store = str(r.store(), "storeId");
		List<JsonObject> list = filter(r.list("netOrders"), o -> store.equals(str(o, "storeId")) && "NEW".equals(str(o, "status")));
		list.sort(Comparator.comparing((JsonObject o) -> str(o, "orderDate")).reversed());
		return list;
	}

	private static JsonObject myNetOrder(Req r, String orderId, boolean mustBeNew) {
		JsonObject o = find(r.list("netOrders"), "orderId", orderId);
		if (o == null || !str(o, "storeId").equals(str(r.store(), "storeId"))) throw new Fail(0, "该订单不存在");
		if (mustBeNew && "STORED".equals(str(o, "status"))) throw new Fail(0, "该订单已入库");
		if (mustBeNew && "DELETED".equals(str(o, "status"))) throw new Fail(0, "该订单已删除");
		return o;
	}

	private static JsonObject netOrder(JsonObject o) {
		JsonArray lines = o.getAsJsonArray("lines"), out = new JsonArray();
		for (JsonElement e : lines) {
			JsonObject l = e.getAsJsonObject();
			out.add(obj("detailId", str(l, "detailId"), "smokeId", str(l, "smokeId"), "goodName", str(l, "goodName"), "smokeUnit", str(l, "smokeUnit"),
					"amount", str(l, "amount"), "money", str(l, "money"), "unitPrice", str(l, "unitPrice")));
		}
		String amount = count(total(lines, "amount")), zPrice = money(total(lines, "money"));
		return obj("mainId", str(o, "mainId"), "orderId", str(o, "orderId"), "orderType", str(o, "orderType"), "orderDate", str(o, "orderDate"),
				"amountTiao", amount, "zPrice", zPrice, "remark", str(o, "remark"), "typeCount", String.valueOf(out.size()),
				"content", "共" + out.size() + "种，" + amount + "条，" + zPrice + "元", "tallyNetInStoreDetailDtos", out);
	}

	/** Stocks an order in: a bill of its type with the lines. */
	private static void store(Req r, JsonObject o, JsonArray details) {
		JsonArray bills = r.list("inTallies");
		bills.add(obj("mainId", nextId(bills, "mainId", 1), "storeId", str(o, "storeId"), "userId", str(r.user(), "userId"),
				"orderType", str(o, "orderType"), "createTime", now(), "remark", str(o, "remark"), "netOrderId", str(o, "orderId"), "details", details));
		o.addProperty("status", "STORED");
		r.log("net order " + str(o, "orderId") + " stocked in");
	}

	// ---- emergency restock ----

	private static List<JsonObject> restocks(Req r, JsonObject store) {
		return filter(r.list("restocks"), o -> str(o, "storeId").equals(str(store, "storeId")));
	}

	private static JsonObject myRestock(Req r, String orderId) {
		JsonObject o = find(r.list("restocks"), "orderId", orderId);
		if (o == null || !str(o, "storeId").equals(str(r.store(), "storeId"))) throw new Fail(0, "该补货订单不存在");
		return o;
	}

	private static JsonObject reason(Req r, String name) {
		JsonObject o = find(r.list("restockReasons"), "reasonName", name);
		if (o == null) throw new Fail(0, "请选择补货事由");
		return o;
	}

	/** The goods one may ask for a reason, with their least and most amounts. */
	private static JsonArray products(Req r, JsonObject reason) {
		JsonArray out = new JsonArray();
		for (JsonElement e : reason.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject(), s = find(r.list("smokes"), "smokeId", str(g, "smokeId"));
			if (s == null) continue;
			out.add(obj("prodId", str(s, "smokeId"), "prodName", str(s, "smokeName"), "prodPrice", str(s, "tradePrice"), "amount", "0",
					"Pricture", str(s, "imagePath"), "minValue", g.get("minValue"), "maxValue", g.get("maxValue")));
		}
		return out;
	}

	private static JsonObject restock(JsonObject o) {
		return obj("orderId", str(o, "orderId"), "orderCode", str(o, "orderCode"), "orderStatus", str(o, "orderStatus"),
				"createTime", str(o, "createTime"), "totalMoney", str(o, "totalMoney"), "cancelRemark", str(o, "cancelRemark"),
				"finishTime", str(o, "finishTime"), "servicePhone", "0377-63009999", "personName", str(o, "personName"),
				"personPhone", str(o, "personPhone"), "address", str(o, "address"), "reasonName", str(o, "reasonName"),
				"sendTime", str(o, "sendTime"), "remark", str(o, "remark"), "productList", o.get("products"));
	}

	/** An address of the shop as one text: its regions' names, then the street address. */
	private static String fullAddress(Req r, JsonObject a) {
		StringBuilder s = new StringBuilder();
		for (String key : new String[] {"province", "city", "area", "town"}) s.append(str(find(r.list("regions"), "id", str(a, key)), "name"));
		return s.append(str(a, "address")).toString();
	}

	// ---- numbers ----

	private static double num(JsonObject o, String key) {
		String v = str(o, key);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	/** A number the app sent; text that is not one is refused. */
	private static double number(JsonObject o, String key) {
		try {
			return num(o, key);
		} catch (NumberFormatException e) {
			throw new Fail(0, "请输入正确的数量和金额");
		}
	}

	private static double number(Map<String, String> params, String key) {
		return number(obj("v", params.get(key)), "v");
	}

	private static double total(JsonArray list, String key) {
		double sum = 0;
		for (JsonElement e : list) sum += num(e.getAsJsonObject(), key);
		return sum;
	}

	private static String count(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
