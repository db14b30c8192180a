package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the shop's coupons. Store cards ("cards": spend X, save Y; type MJ) are issued from
 * the form's template ("cardTemplate"), edited, issued again, listed in use or expired and deleted
 * (kept, marked Isdel "Y"). Promotion coupons ("coupons") are issued and listed with their counts.
 * Customers hold codes of either ("couponCodes": kind "card" or "coupon"); redeeming a code marks it
 * used. A card's state
 * follows its dates: "0" not started yet, "1" in effect, "2" expired. In seed.json, "startDay",
 * "endDay" (days from today) stand for a card's dates and a coupon's end time.
 */
final class CouponRequests {
	private CouponRequests() {}

	static void register(Map<String, Handler> m) {
		// The form's choices (tiers "full,reduction", validity days, caps), the shop's name and today.
		m.put("GETCOUPONS", r -> {
			JsonObject t = r.server.db.getAsJsonObject("cardTemplate").deepCopy();
			t.addProperty("storeName", str(r.store(), "name"));
			t.addProperty("toDays", day(0));
			return ok(t);
		});
		// A new card (no id) starts tomorrow; an edited one keeps its start. Both last validityDays days.
		m.put("COUPONSSAVE", r -> {
			JsonObject store = r.store(), t = r.server.db.getAsJsonObject("cardTemplate");
			double enough = number(r, "enoughValue", "请选择卡券额度"), dec = number(r, "decValue", "请选择卡券额度");
			double maxDec = enough * Double.parseDouble(str(t, "decRate"));
			if (enough < 1 || enough > Double.parseDouble(str(t, "enoughLimit"))) throw new Fail(0, "满额应在1到" + str(t, "enoughLimit") + "之间");
			if (dec <= 0 || dec > maxDec + 1e-9) throw new Fail(0, "减免额不能大于" + money(maxDec));
			int amount = (int) number(r, "amount", "请输入发放数量"), days = (int) number(r, "validityDays", "请选择卡券有效期");
			if (amount < 1 || amount > Integer.parseInt(str(t, "maxHandOut"))) throw new Fail(0, "发放数量应在1到" + str(t, "maxHandOut") + "之间");
			if (days < 1 || days > Integer.parseInt(str(t, "customValidValue"))) throw new Fail(0, "有效期应在1到" + str(t, "customValidValue") + "天之间");
			JsonObject c;
			if (r.get("id").isEmpty()) {
				JsonArray cards = cards(r);
				String id = nextId(cards, "couponId", 31001);
				c = obj("couponId", id, "couponCode", "MJ" + id, "storeId", str(store, "storeId"), "couponType", "MJ",
						"createTime", now(), "validStartDate", day(1));
				cards.add(c);
			} else {
				c = card(r, store, r.get("id"));
				if (status(c).equals("2")) throw new Fail(0, "卡券已过期，不能修改");
				if (status(c).equals("1") && codes(r, "card", c).size() > 0) throw new Fail(0, "已有顾客领取，卡券不能修改");
			}
			c.addProperty("enoughValue", money(enough));
			c.addProperty("decValue", money(dec));
			c.addProperty("amount", String.valueOf(amount));
			c.addProperty("validDays", String.valueOf(days));
			c.addProperty("validEndDate", LocalDate.parse(str(c, "validStartDate")).plusDays(days - 1).toString());
			r.log("card " + str(c, "couponId") + " saved");
			return ok("卡券发布成功", null);
		});
		// status "2": the expired cards; else the others. Newest first, paged when page is sent.
		m.put("GETCOUPONSLIST", r -> {
			JsonObject store = r.store();
			boolean expired = r.get("status").equals("2");
			List<JsonObject> list = filter(cards(r), c -> str(c, "storeId").equals(str(store, "storeId")) && !str(c, "Isdel").equals("Y")
					&& status(c).equals("2") == expired);
			list.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
			JsonArray out = new JsonArray();
			JsonObject params = r.server.db.getAsJsonObject("cardTemplate").getAsJsonObject("params");
			for (JsonObject c : OrderRequests.page(list, r)) {
				out.add(obj("couponId", str(c, "couponId"), "couponCode", str(c, "couponCode"), "couponType", "MJ", "status", status(c),
						"enoughValue", str(c, "enoughValue"), "decValue", str(c, "decValue"), "amount", str(c, "amount"),
						"signNum", String.valueOf(codes(r, "card", c).size()), "useNum", String.valueOf(used(codes(r, "card", c))),
						"startName", str(store, "name"), "validStartDate", str(c, "validStartDate"), "validEndDate", str(c, "validEndDate"),
						"validDays", str(c, "validDays"), "createTime", str(c, "createTime"), "manual", str(params, "manual"),
						"disclaimer", str(params, "disclaimer"), "Isdel", "N"));
			}
			return ok(out);
		});
		m.put("DELCOUPONS", r -> {
			JsonObject c = card(r, r.store(), r.need("couponId", "缺少卡券编号"));
			if (status(c).equals("1") && codes(r, "card", c).size() > 0) throw new Fail(0, "已有顾客领取，卡券不能删除");
			c.addProperty("Isdel", "Y");
			r.log("card " + str(c, "couponId") + " deleted");
			return ok("删除成功", null);
		});
		m.put("SUB_COUPONS", r -> {
			JsonObject store = r.store();
			String name = r.need("name", "请输入优惠券名称");
			// A 代金券 submitted from its preview is named by its bare amount.
			if (r.get("couponsType").equals("代金券") && name.matches("\\d+(\\.\\d+)?")) name += "元代金券";
			long end = (long) number(r, "endTime", "请选择截止日期");
			if (end <= System.currentTimeMillis() - 86_400_000L) throw new Fail(0, "截止日期不能早于今天");
			int num = (int) number(r, "num", "请输入发放数量");
			if (num < 1) throw new Fail(0, "发放数量不能为0");
			int color = (int) number(r, "colorType", "请选择卡券颜色");
			JsonArray coupons = coupons(r);
			JsonObject c = obj("couponId", nextId(coupons, "couponId", 40001), "storeId", str(store, "storeId"), "name", name,
					"endTime", end, "colorType", color < 1 || color > 3 ? 1 : color, "num", num,
					"description", r.need("description", "请输入使用说明"), "distance", r.need("distance", "请输入有效距离"),
					"couponsType", r.get("couponsType"), "createTime", now());
			coupons.add(c);
			r.log("coupon " + str(c, "couponId") + " issued");
			return ok("优惠券发布成功", null);
		});
		// The shop's promotion coupons, newest first, paged; pushNum: codes handed out, backNum: used.
		m.put("MY_COUPONS", r -> {
			JsonObject store = r.store();
			List<JsonObject> list = filter(coupons(r), c -> str(c, "storeId").equals(str(store, "storeId")));
			list.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
			JsonArray out = new JsonArray();
			for (JsonObject c : OrderRequests.page(list, r)) {
				List<JsonObject> codes = codes(r, "coupon", c);
				out.add(obj("couponId", c.get("couponId").getAsLong(), "name", str(c, "name"), "pushNum", codes.size(),
						"backNum", used(codes), "endTime", c.get("endTime").getAsLong(), "colorType", c.get("colorType").getAsInt()));
			}
			return ok(out);
		});
		// One coupon with the customers who used it, latest first.
		m.put("COUPON_DETAIL", r -> {
			JsonObject store = r.store();
			JsonObject c = find(coupons(r), "couponId", r.need("couponId", "缺少优惠券编号"));
			if (c == null || !str(c, "storeId").equals(str(store, "storeId"))) throw new Fail(0, "优惠券不存在");
			List<JsonObject> codes = codes(r, "coupon", c);
			List<JsonObject> back = new ArrayList<>(codes);
			back.removeIf(k -> !bool(k, "used"));
			back.sort(Comparator.comparing((JsonObject k) -> k.get("useTime").getAsLong()).reversed());
			JsonArray records = new JsonArray();
			for (JsonObject k : back)
				records.add(obj("userName", str(k, "userName"), "headerPic", k.get("headerPic").getAsInt(), "userTime", k.get("useTime").getAsLong()));
			return ok(obj("name", str(c, "name"), "description", str(c, "description"), "colorType", c.get("colorType").getAsInt(),
					"pushNum", codes.size(), "backNum", back.size(), "endTime", c.get("endTime").getAsLong(), "backRecords", records));
		});
		// Redeems a customer's code of one of the shop's cards or coupons.
		m.put("CONSUMER_USECOUPONS", r -> {
			JsonObject store = r.store();
			JsonObject k = find(r.list("couponCodes"), "barcode", r.need("barcode", "请扫描顾客的券码"));
			boolean card = k != null && str(k, "kind").equals("card");
			JsonObject of = k == null ? null : find(card ? cards(r) : coupons(r), "couponId", str(k, "couponId"));
			if (of == null || !str(of, "storeId").equals(str(store, "storeId")) || str(of, "Isdel").equals("Y")) throw new Fail(0, "无效的券码");
			if (bool(k, "used")) throw new Fail(0, "该券已使用过");
			if (card ? status(of).equals("2") : of.get("endTime").getAsLong() < System.currentTimeMillis()) throw new Fail(0, "该券已过期");
			if (card && status(of).equals("0")) throw new Fail(0, "该券尚未生效");
			k.addProperty("used", true);
			k.addProperty("useTime", System.currentTimeMillis());
			r.log("code " + str(k, "barcode") + " redeemed");
			return ok("核销成功：" + (card ? "满" + str(of, "enoughValue") + "减" + str(of, "decValue") : str(of, "name")), null);
		});
	}

	/** The date of today plus days, yyyy-MM-dd. */
	static String day(long days) {
		return LocalDate.now().plusDays(days).toString();
	}

	/** "0" not started, "1" in effect, "2" expired. */
	static String status(JsonObject c) {
		String today = day(0);
		return today.compareTo(str(c, "validEndDate")) > 0 ? "2" : today.compareTo(str(c, "validStartDate")) < 0 ? "0" : "1";
	}

	/** The cards, with the seed's relative days made into dates. */
	static JsonArray cards(Req r) {
		JsonArray cards = r.list("cards");
		for (JsonElement e : cards) {
			JsonObject c = e.getAsJsonObject();
			if (c.has("startDay")) {
				c.addProperty("validStartDate", day(c.remove("startDay").getAsLong()));
				c.addProperty("validEndDate", day(c.remove("endDay").getAsLong()));
			}
		}
		return cards;
	}

	/** The coupons, with the seed's relative end day made into a time (the end of that day). */
	static JsonArray coupons(Req r) {
		JsonArray coupons = r.list("coupons");
		for (JsonElement e : coupons) {
			JsonObject c = e.getAsJsonObject();
			if (c.has("endDay")) c.addProperty("endTime", LocalDate.now().plusDays(c.remove("endDay").getAsLong() + 1)
					.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1);
		}
		return coupons;
	}

	private static JsonObject card(Req r, JsonObject store, String id) {
		JsonObject c = find(cards(r), "couponId", id);
		if (c == null || !str(c, "storeId").equals(str(store, "storeId")) || str(c, "Isdel").equals("Y")) throw new Fail(0, "卡券不存在");
		return c;
	}

	/** The customers' codes of a card or coupon. */
	private static List<JsonObject> codes(Req r, String kind, JsonObject of) {
		return filter(r.list("couponCodes"), k -> str(k, "kind").equals(kind) && str(k, "couponId").equals(str(of, "couponId")));
	}

	private static int used(List<JsonObject> codes) {
		return (int) codes.stream().filter(k -> bool(k, "used")).count();
	}

	private static double number(Req r, String key, String messageIfEmpty) {
		try {
			return Double.parseDouble(r.need(key, messageIfEmpty));
		} catch (NumberFormatException e) {
			throw new Fail(0, messageIfEmpty);
		}
	}
}
