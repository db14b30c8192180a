package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: the tobacco goods library (brands "smokeBrands", goods "smokes"; stock there is the
 * supplier's) and the shop's daily bookkeeping: sales bills ("tallies", the goods going out), the
 * stock-in bills ("inTallies") as the stock page reads them, the current stock (stocked in less
 * sold, in cartons of 10 packs), the sales reports and charts, and the income of the customer orders.
 */
final class BookkeepRequests {
	private BookkeepRequests() {}

	private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
	private static final Pattern TIME = Pattern.compile("\\d{2}:\\d{2}:\\d{2}");

	static void register(Map<String, Handler> m) {
		// ---- the goods library ----
		m.put("GETPRODUCTTYPE", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : r.list("smokeBrands"))
				out.add(obj("id", str(e.getAsJsonObject(), "brandId"), "name", str(e.getAsJsonObject(), "brandName")));
			return ok(out);
		});
		// A brand's goods; an empty brandId lists them all.
		m.put("GETPRODUCTBYTYPE", r -> {
			String brand = r.get("brandId");
			return ok(smokeRows(filter(r.list("smokes"), s -> brand.isEmpty() || brand.equals(str(s, "brandId")))));
		});
		m.put("GETSEARCHPRODUCT", r -> {
			String name = r.need("productName", "请输入商品名称");
			return ok(smokeRows(filter(r.list("smokes"), s -> str(s, "smokeName").contains(name) || str(s, "sku").equals(name))));
		});
		// The goods detail web page (the app appends "userId=...&smokeId=...").
		m.put("GETH5PRODUCTDETAIL", r -> {
			JsonObject s = find(r.list("smokes"), "smokeId", r.get("smokeId"));
			if (s == null) return "<html><body><p>商品不存在</p></body></html>";
			JsonObject b = find(r.list("smokeBrands"), "brandId", str(s, "brandId"));
			return "<html><head><meta charset=\"utf-8\"><title>" + str(s, "smokeName") + "</title></head><body><h3>"
					+ str(s, "smokeName") + "</h3><p>品牌：" + str(b, "brandName") + "</p><p>条码：" + str(s, "sku")
					+ "</p><p>零售价：" + str(s, "price") + "元/条</p><p>批发价：" + (str(s, "tradePrice").isEmpty() ? "暂无报价" : str(s, "tradePrice") + "元/条")
					+ "</p></body></html>";
		});

		// ---- sales bills ----
		m.put("GET_SYSTEM_TIME", r -> ok(obj("systemTime", now())));
		// The day's first bookkeeping of the shop: it is noted on the shop.
		m.put("GET_FIRST_ACCOUNT", r -> {
			r.store().addProperty("firstAccountDate", now().substring(0, 10));
			return ok(null);
		});
		// The bills and their money of the day of createTime (today when it is empty).
		m.put("GET_OUNT_TALLY_TONG_JI", r -> ok(dayTotals(r, r.get("createTime"))));
		m.put("DO_SAVE_TALLY", r -> {
			JsonObject store = r.store();
			JsonObject json = parse(r.need("json", "请选择商品"));
			JsonArray tallies = r.list("tallies");
			String date = str(json, "orderDate");
			String time = date.isEmpty() ? now() : day(date) + " " + clock(date, "12:00:00");
			JsonObject bill = obj("mainId", nextId(tallies, "mainId", 1), "storeId", str(store, "storeId"),
					"userId", str(r.user(), "userId"), "createTime", time, "remark", str(json, "remark"),
					"details", details(json, new JsonArray()));
			if (!r.get("HxID").isEmpty()) bill.addProperty("hxId", r.get("HxID"));
			tallies.add(bill);
			r.log("sales bill " + str(bill, "mainId") + " saved");
			return ok("保存成功", dayTotals(r, r.get("createTime")));
		});
		m.put("DO_UPDATE_TALLY", r -> {
			JsonObject json = parse(r.need("json", "请选择商品"));
			JsonObject bill = myBill(r, str(json, "mainId"));
			bill.addProperty("remark", str(json, "remark"));
			bill.add("details", details(json, bill.getAsJsonArray("details")));
			return ok("修改成功", dayTotals(r, str(bill, "createTime")));
		});
		m.put("DO_DEL_TALLY", r -> {
			r.list("tallies").remove(myBill(r, r.get("mainId")));
			return ok("删除成功", null);
		});
		// The bills of the day of createTime, newest first.
		m.put("GET_RE_TALLY", r -> {
			String d = day(r.get("createTime").isEmpty() ? now() : r.get("createTime"));
			JsonArray out = new JsonArray();
			for (JsonObject b : newest(bills(r, "tallies", t -> day(t).equals(d)))) out.add(saleBill(b));
			return ok(out);
		});
		m.put("GET_OUT_TALLY", r -> ok(saleBill(myBill(r, r.get("orderId")))));
		// The bills of [startTime, endTime), by goods and by bill.
		m.put("GET_OUT_TALLY_LIST", r -> {
			List<JsonObject> in = newest(bills(r, "tallies", range(r.get("startTime"), r.get("endTime"))));
			Map<String, double[]> specs = new LinkedHashMap<>();
			Map<String, String> names = new LinkedHashMap<>();
			JsonArray mains = new JsonArray();
			double total = 0;
			for (JsonObject b : in) {
				mains.add(saleBill(b));
				for (JsonElement e : b.getAsJsonArray("details")) {
					JsonObject d = e.getAsJsonObject();
					String key = key(d);
					names.put(key, str(d, "smokeName"));
					double[] v = specs.computeIfAbsent(key, k -> new double[4]);
					v[0] += num(d, "amountTiao");
					v[1] += num(d, "amountHe");
					v[2] += num(d, "amountJian");
					v[3] += num(d, "money");
					total += num(d, "money");
				}
			}
			JsonArray specList = new JsonArray();
			specs.forEach((k, v) -> specList.add(obj("name", names.get(k), "amount", amountText(v[0], v[1], v[2]), "price", money(v[3]))));
			return ok(obj("typeCount", String.valueOf(specs.size()), "totalPrice", money(total), "specificationsDtos", specList,
					"cacheSaleMainDtos", mains));
		});

		// ---- stock ----
		// What is in stock now: stocked in less sold, by goods, valued at the last stock-in price.
		m.put("GET_CRRENT_STOCK", r -> {
			Map<String, double[]> packs = new LinkedHashMap<>();
			Map<String, String> names = new LinkedHashMap<>();
			Map<String, Double> prices = new LinkedHashMap<>();
			Map<String, String> smokeIds = new LinkedHashMap<>();
			for (JsonObject b : bills(r, "inTallies", t -> true)) {
				for (JsonElement e : b.getAsJsonArray("details")) {
					JsonObject d = e.getAsJsonObject();
					String key = key(d);
					names.put(key, str(d, "smokeName").isEmpty() ? str(d, "name") : str(d, "smokeName"));
					smokeIds.put(key, str(d, "smokeId"));
					prices.put(key, num(d, "unitPrice"));
					packs.computeIfAbsent(key, k -> new double[1])[0] += str(d, "smokeId").isEmpty() ? num(d, "amount") : num(d, "amount") * 10;
				}
			}
			for (JsonObject b : bills(r, "tallies", t -> true)) {
				for (JsonElement e : b.getAsJsonArray("details")) {
					JsonObject d = e.getAsJsonObject();
					double[] v = packs.get(key(d));
					if (v == null) continue;
					v[0] -= str(d, "smokeId").isEmpty() ? num(d, "amountJian") : num(d, "amountTiao") * 10 + num(d, "amountHe");
				}
			}
			JsonArray out = new JsonArray();
			double total = 0;
			for (Map.Entry<String, double[]> e : packs.entrySet()) {
				double n = e.getValue()[0];
				if (n <= 0) continue;
				boolean smoke = !smokeIds.get(e.getKey()).isEmpty();
				double value = (smoke ? n / 10 : n) * prices.get(e.getKey());
				total += value;
				out.add(obj("smokeId", smokeIds.get(e.getKey()), "name", names.get(e.getKey()),
						"amount", smoke ? amountText(Math.floor(n / 10), n % 10, 0) : amountText(0, 0, n), "price", money(value)));
			}
			return ok(obj("totalPrice", money(total), "crrentStock", out));
		});
		// The stock-in bills of [startTime, endTime) of one kind ("" all; NETOD, JJOD, OTHEROD), by goods and by bill.
		m.put("GET_IN_TALLY", r -> {
			String type = r.get("orderType");
			List<JsonObject> in = newest(bills(r, "inTallies", range(r.get("startTime"), r.get("endTime"))));
			in.removeIf(b -> !type.isEmpty() && !type.equals(str(b, "orderType")));
			Map<String, JsonObject> specs = new LinkedHashMap<>();
			JsonArray mains = new JsonArray();
			double total = 0;
			for (JsonObject b : in) {
				JsonArray lines = new JsonArray();
				double sum = 0, amount = 0;
				for (JsonElement e : b.getAsJsonArray("details")) {
					JsonObject d = e.getAsJsonObject();
					String name = str(d, "smokeName").isEmpty() ? str(d, "name") : str(d, "smokeName");
					lines.add(obj("detailId", str(d, "detailId"), "smokeId", str(d, "smokeId"), "smokeName", name, "amount", str(d, "amount"),
							"money", str(d, "money"), "goodsId", str(d, "goodsId"), "unitPrice", str(d, "unitPrice")));
					JsonObject s = specs.computeIfAbsent(key(d), k -> obj("smokeId", str(d, "smokeId"), "name", name, "amount", 0.0, "price", 0.0));
					s.addProperty("amount", s.get("amount").getAsDouble() + num(d, "amount"));
					s.addProperty("price", s.get("price").getAsDouble() + num(d, "money"));
					sum += num(d, "money");
					amount += num(d, "amount");
				}
				total += sum;
				mains.add(obj("mainId", str(b, "mainId"), "orderType", str(b, "orderType"), "createTime", str(b, "createTime"),
						"typeCount", String.valueOf(lines.size()), "zPrice", money(sum), "amountTiao", count(amount), "remark", str(b, "remark"),
						"orderInStoreDetailDtos", lines));
			}
			JsonArray specList = new JsonArray();
			for (JsonObject s : specs.values())
				specList.add(obj("smokeId", str(s, "smokeId"), "name", str(s, "name"), "amount", count(s.get("amount").getAsDouble()),
						"price", money(s.get("price").getAsDouble())));
			return ok(obj("typeCount", String.valueOf(specs.size()), "totalPrice", money(total), "specificationsDtos", specList,
					"orderInStoreMainDtos", mains));
		});

		// ---- sales reports of [startDate, endDate] (dates, both included), tobacco goods only ----
		m.put("GET_BILL_REPORT_SMOKE", r -> {
			String brand = r.get("brandId");
			Map<String, double[]> sums = sales(r, d -> brand.isEmpty() || brand.equals(str(smoke(r, d), "brandId")) ? str(d, "smokeId") : null);
			JsonArray records = new JsonArray();
			double[] t = new double[3];
			sums.forEach((id, v) -> {
				JsonObject s = find(r.list("smokes"), "smokeId", id);
				double cartons = v[0] + v[1] / 10;
				records.add(obj("smokeId", id, "smokeName", str(s, "smokeName"), "sku", str(s, "sku"), "tiaoAmount", count(v[0]),
						"heAmount", count(v[1]), "heSaleAmount", count(v[0] * 10 + v[1]),
						"oneTiaoMoney", money(cartons > 0 ? v[2] / cartons : 0), "totalMoney", money(v[2])));
				t[0] += v[0];
				t[1] += v[1];
				t[2] += v[2];
			});
			return ok(obj("records", records, "record_count", String.valueOf(records.size()), "tiao_amount", count(t[0]),
					"he_amount", count(t[1]), "sum_money", money(t[2])));
		});
		m.put("GET_BILL_REPORT_BRAND", r -> {
			Map<String, double[]> sums = sales(r, d -> str(smoke(r, d), "brandId"));
			JsonArray records = new JsonArray();
			double[] t = new double[3];
			sums.forEach((id, v) -> {
				records.add(obj("brandId", id, "brandName", str(find(r.list("smokeBrands"), "brandId", id), "brandName"),
						"tiaoAmount", count(v[0]), "heAmount", count(v[1]), "totalMoney", money(v[2])));
				t[0] += v[0];
				t[1] += v[1];
				t[2] += v[2];
			});
			return ok(obj("records", records, "record_count", String.valueOf(records.size()), "tiao_amount", count(t[0]),
					"he_amount", count(t[1]), "sum_money", money(t[2])));
		});
		// The pie of the sales: the five best sellers and the rest together ("其他"), as the app has six colours.
		m.put("GET_BILL_CHART_SMOKE", r -> {
			List<JsonObject> rows = new ArrayList<>();
			sales(r, d -> str(d, "smokeId")).forEach((id, v) -> {
				JsonObject s = find(r.list("smokes"), "smokeId", id);
				rows.add(obj("smokeId", id, "smokeName", str(s, "smokeName"), "sku", str(s, "sku"), "money", v[2]));
			});
			return ok(obj("record", pie(rows, "smokeName")));
		});
		m.put("GET_BILL_CHART_BRAND", r -> {
			List<JsonObject> rows = new ArrayList<>();
			sales(r, d -> str(smoke(r, d), "brandId")).forEach((id, v) -> rows.add(obj("brandId", id,
					"brandName", str(find(r.list("smokeBrands"), "brandId", id), "brandName"), "money", v[2])));
			return ok(obj("record", pie(rows, "brandName")));
		});

		// ---- a clerk's page: the clerk's profile, sales recorded and the shop's feed ----
		m.put("GETCLERKINFO", r -> {
			JsonObject store = r.store();
			JsonObject u = find(r.list("users"), "userId", r.need("clerkId", "请选择店员"));
			if (u == null || !str(u, "storeId").equals(str(store, "storeId"))) throw new Fail(0, "该店员不存在");
			double sold = 0;
			for (JsonObject b : bills(r, "tallies", t -> true))
				if (str(b, "userId").equals(str(u, "userId")))
					for (JsonElement e : b.getAsJsonArray("details")) sold += num(e.getAsJsonObject(), "money");
			JsonArray feed = new JsonArray();
			List<JsonObject> mine = feed(r);
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject d = mine.get(i);
				feed.add(obj("id", str(d, "id"), "dynamicType", "STORE", "dynamicInfo", str(d, "dynamicInfo"),
						"createTime", str(d, "createTime"), "dynamicStyleDtos", new JsonArray()));
			}
			return ok(obj("id", str(u, "userId"), "userName", str(u, "name"), "friendNo", str(u, "friendNo"), "mobile", str(u, "mobile"),
					"jobExper", str(u, "jobExper"), "saleNum", money(sold), "idCard", str(u, "idCode"), "createTime", str(u, "joinTime"),
					"dynamics", feed));
		});
		m.put("DELDYNAMICINFO", r -> {
			JsonObject d = null;
			for (JsonObject x : feed(r)) if (str(x, "id").equals(r.get("dynamicId"))) d = x;
			if (d == null) throw new Fail(0, "该动态不存在");
			r.list("dynamics").remove(d);
			return ok("删除成功", null);
		});

		// ---- income of the customer orders (finished ones; their day is the finish day) ----
		m.put("GET_INCOME_DETAIL", r -> {
			String today = now().substring(0, 10);
			List<JsonObject> orders = filter(r.list("orders"), o -> str(o, "storeId").equals(str(r.store(), "storeId")));
			double all = 0, cancelled = 0, finished = 0;
			for (JsonObject o : orders) {
				double v = OrderRequests.orderMoney(o);
				if ("CANCEL".equals(str(o, "orderStatus"))) cancelled += v;
				else all += v;
				if ("FINSHED".equals(str(o, "orderStatus"))) finished += v;
			}
			return ok(obj("totalMoney", money(finished), "orderMoney", money(all), "cancelMoney", money(cancelled),
					"curIncome", List.of(income(orders, today, today)), "historyIncome", List.of(income(orders, "", "9999"))));
		});
		m.put("HISTORY_INCOME", r -> {
			String[] scope = r.need("dateScope", "请选择时间").split("@");
			if (scope.length != 2 || !DATE.matcher(scope[0]).find() || !DATE.matcher(scope[1]).find()) throw new Fail(0, "时间格式不正确");
			String from = day(scope[0]), to = day(scope[1]);
			if (from.compareTo(to) > 0) throw new Fail(0, "开始时间不能晚于结束时间");
			List<JsonObject> orders = filter(r.list("orders"), o -> str(o, "storeId").equals(str(r.store(), "storeId")));
			return ok(obj("historyIncome", List.of(income(orders, from, to))));
		});
	}

	private static JsonArray smokeRows(List<JsonObject> smokes) {
		JsonArray out = new JsonArray();
		for (JsonObject s : smokes)
			out.add(obj("productId", str(s, "smokeId"), "smokeId", str(s, "smokeId"), "productName", str(s, "smokeName"),
					"imagePath", str(s, "imagePath"), "price", str(s, "price"), "tradePrice", str(s, "tradePrice"), "stock", str(s, "stock")));
		return out;
	}

	private static JsonObject parse(String json) {
		try {
			return JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail(0, "数据格式不正确");
		}
	}

	/** The lines of a saved bill, checked; lines keep their detailId, new ones get one. */
	private static JsonArray details(JsonObject json, JsonArray old) {
		JsonElement list = json.get("tallySaleDetailDtos");
		if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) throw new Fail(0, "请选择商品");
		JsonArray out = new JsonArray();
		long next = Long.parseLong(nextId(old, "detailId", 1));
		for (JsonElement e : list.getAsJsonArray()) {
			JsonObject d = e.getAsJsonObject();
			double tiao, he, jian, money;
			try {
				tiao = num(d, "amountTiao");
				he = num(d, "amountHe");
				jian = num(d, "amountJian");
				money = num(d, "money");
			} catch (NumberFormatException x) {
				throw new Fail(0, "请输入正确的数量和价钱");
			}
			if (tiao < 0 || he < 0 || jian < 0 || tiao + he + jian <= 0) throw new Fail(0, str(d, "name") + "的数量不能为零");
			if (money <= 0) throw new Fail(0, str(d, "name") + "的价钱不能为零");
			String id = str(d, "detailId");
			out.add(obj("detailId", id.isEmpty() ? String.valueOf(next++) : id, "smokeId", str(d, "smokeId"), "goodsId", str(d, "goodsId"),
					"smokeName", str(d, "name"), "amountTiao", count(tiao), "amountHe", count(he), "amountJian", count(jian), "money", money(money)));
		}
		return out;
	}

	private static JsonObject myBill(Req r, String mainId) {
		String store = str(r.store(), "storeId");
		JsonObject b = find(r.list("tallies"), "mainId", mainId);
		if (b == null || !store.equals(str(b, "storeId"))) throw new Fail(0, "该账单不存在");
		return b;
	}

	/** The shop's bills of a list whose createTime passes the test. */
	private static List<JsonObject> bills(Req r, String list, java.util.function.Predicate<String> when) {
		String store = str(r.store(), "storeId");
		return filter(r.list(list), b -> store.equals(str(b, "storeId")) && when.test(str(b, "createTime")));
	}

	private static List<JsonObject> newest(List<JsonObject> bills) {
		bills.sort(Comparator.comparing((JsonObject b) -> str(b, "createTime")).reversed());
		return bills;
	}

	private static JsonObject saleBill(JsonObject b) {
		JsonArray lines = new JsonArray();
		double sum = 0, tiao = 0, he = 0;
		for (JsonElement e : b.getAsJsonArray("details")) {
			JsonObject d = e.getAsJsonObject();
			lines.add(obj("detailId", str(d, "detailId"), "smokeId", str(d, "smokeId").isEmpty() ? null : str(d, "smokeId"),
					"smokeName", str(d, "smokeName"), "amountTiao", str(d, "amountTiao"), "amountHe", str(d, "amountHe"),
					"amountJian", str(d, "amountJian"), "money", str(d, "money"), "goodsId", str(d, "goodsId")));
			sum += num(d, "money");
			tiao += num(d, "amountTiao");
			he += num(d, "amountHe");
		}
		return obj("mainId", str(b, "mainId"), "createTime", str(b, "createTime"), "typeCount", String.valueOf(lines.size()),
				"zPrice", money(sum), "amountTiao", count(tiao), "amountHe", count(he), "remark", str(b, "remark"),
				"cacheSaleDetailDtos", lines);
	}

	/** The number of bills and their money on the day of time (today when it is empty). */
	private static JsonObject dayTotals(Req r, String time) {
		String d = day(time.isEmpty() ? now() : time);
		List<JsonObject> in = bills(r, "tallies", t -> day(t).equals(d));
		double sum = 0;
		for (JsonObject b : in)
			for (JsonElement e : b.getAsJsonArray("details")) sum += num(e.getAsJsonObject(), "money");
		return obj("count", String.valueOf(in.size()), "money", money(sum));
	}

	/** Tobacco sales of [startDate, endDate] summed by the key of each line (null skips it): cartons, packs, money. */
	private static Map<String, double[]> sales(Req r, Function<JsonObject, String> keyOf) {
		String from = r.get("startDate").isEmpty() ? "" : day(r.get("startDate"));
		String to = r.get("endDate").isEmpty() ? "9999" : day(r.get("endDate"));
		Map<String, double[]> sums = new LinkedHashMap<>();
		for (JsonObject b : bills(r, "tallies", t -> day(t).compareTo(from) >= 0 && day(t).compareTo(to) <= 0)) {
			for (JsonElement e : b.getAsJsonArray("details")) {
				JsonObject d = e.getAsJsonObject();
				if (str(d, "smokeId").isEmpty()) continue;
				String key = keyOf.apply(d);
				if (key == null || key.isEmpty()) continue;
				double[] v = sums.computeIfAbsent(key, k -> new double[3]);
				v[0] += num(d, "amountTiao");
				v[1] += num(d, "amountHe");
				v[2] += num(d, "money");
			}
		}
		return sums;
	}

	/** The shop's feed entries, each given an id the first time it is listed. */
	private static List<JsonObject> feed(Req r) {
		String store = str(r.store(), "storeId");
		List<JsonObject> mine = filter(r.list("dynamics"), d -> store.equals(str(d, "storeId")));
		long next = 1;
		for (JsonElement e : r.list("dynamics")) next = Math.max(next, Long.parseLong("0" + str(e.getAsJsonObject(), "id")) + 1);
		for (JsonObject d : mine)
			if (str(d, "id").isEmpty()) d.addProperty("id", String.valueOf(next++));
		return mine;
	}

	private static JsonObject smoke(Req r, JsonObject line) {
		return find(r.list("smokes"), "smokeId", str(line, "smokeId"));
	}

	private static JsonObject income(List<JsonObject> orders, String from, String to) {
		double sum = 0;
		int n = 0;
		List<String> customers = new ArrayList<>();
		for (JsonObject o : orders) {
			if (!"FINSHED".equals(str(o, "orderStatus"))) continue;
			if (str(o, "finishTime").isEmpty()) continue;
			String d = day(str(o, "finishTime"));
			if (d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
			n++;
			sum += OrderRequests.orderMoney(o);
			if (!customers.contains(str(o, "postPhone"))) customers.add(str(o, "postPhone"));
		}
		return obj("amount", String.valueOf(n), "customNum", String.valueOf(customers.size()), "money", money(sum));
	}

	/** The test of a half-open range [start, end) of times; either may be a date or a date and time. */
	private static java.util.function.Predicate<String> range(String start, String end) {
		String from = start.isEmpty() ? "" : day(start) + " " + clock(start, "00:00:00");
		String to = end.isEmpty() ? "9999" : day(end) + " " + clock(end, "00:00:00");
		return t -> t.compareTo(from) >= 0 && t.compareTo(to) < 0;
	}

	/** The date of a time or date text as yyyy-MM-dd. */
	static String day(String text) {
		Matcher m = DATE.matcher(text);
		if (!m.find()) throw new Fail(0, "时间格式不正确");
		return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	private static String clock(String text, String none) {
		Matcher m = TIME.matcher(text);
		return m.find() ? m.group() : none;
	}

	/** Lines of the same goods are summed together: tobacco by smokeId, other goods by goodsId or name. */
	private static String key(JsonObject d) {
		if (!str(d, "smokeId").isEmpty()) return "s" + str(d, "smokeId");
		return !str(d, "goodsId").isEmpty() ? "g" + str(d, "goodsId") : "n" + str(d, "smokeName") + str(d, "name");
	}

	private static double num(JsonObject o, String key) {
		String v = str(o, key);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static String count(double v) {
		return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	private static String amountText(double tiao, double he, double jian) {
		StringBuilder s = new StringBuilder();
		if (tiao > 0) s.append(count(tiao)).append("条");
		if (he > 0) s.append(count(he)).append("盒");
		if (jian > 0) s.append(count(jian)).append("件");
		return s.length() == 0 ? "0" : s.toString();
	}

	/** Rows by money, the largest first, at most six (the sixth sums the rest), with their share and money. */
	private static JsonArray pie(List<JsonObject> rows, String nameKey) {
		rows.sort(Comparator.comparingDouble((JsonObject o) -> o.get("money").getAsDouble()).reversed());
		if (rows.size() > 6) {
			double rest = 0;
			for (JsonObject o : rows.subList(5, rows.size())) rest += o.get("money").getAsDouble();
			rows = new ArrayList<>(rows.subList(0, 5));
			rows.add(obj(nameKey, "其他", "money", rest));
		}
		double all = rows.stream().mapToDouble(o -> o.get("money").getAsDouble()).sum();
		JsonArray out = new JsonArray();
		for (JsonObject o : rows) {
			double v = o.remove("money").getAsDouble();
			o.addProperty("rate", (all <= 0 ? 0 : Math.round(v * 100 / all)) + "%");
			o.addProperty("totalMoney", money(v));
			out.add(o);
		}
		return out;
	}
}
