package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the shop's promotions ("promotions"): promotionType "1" takes reducePrice off an
 * order of at least orderPrice, "2" sells one shelf goods (goodsId) at reducePrice. Each lasts to the
 * end of its expireDate (yyyy-MM-dd); a shop has at most 4 running of each type.
 */
final class PromotionRequests {
	private PromotionRequests() {}

	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

	static void register(Map<String, Handler> m) {
		// The shop's running promotions of one type.
		m.put("GET_DISCOUNT_SETTINGS", r -> {
			JsonObject store = r.store();
			String type = r.get("promotionType");
			JsonArray list = new JsonArray();
			for (JsonObject p : running(r, store, type)) {
				JsonObject g = find(r.list("goods"), "goodsId", str(p, "goodsId"));
				String expire = LocalDate.parse(str(p, "expireDate")).format(SHOWN);
				if (type.equals("1"))
					list.add(obj("id", str(p, "id"), "name", name(p), "promotionType", type, "storeId", str(store, "storeId"),
							"orderPrice", p.get("orderPrice"), "reducePrice", p.get("reducePrice"), "expireDate", expire,
							"createTime", str(p, "createTime"), "remark", "", "url", ""));
				else
					list.add(obj("id", str(p, "id"), "goodsId", str(p, "goodsId"), "name", str(g, "name"), "url", str(g, "pic"),
							"originalPrice", Double.parseDouble(str(g, "price")), "reducePrice", p.get("reducePrice"),
							"promotionType", type, "storeId", str(store, "storeId"), "expireDate", expire,
							"createTime", str(p, "createTime"), "remark", ""));
			}
			return ok(list);
		});
		// Creates (type "new") or changes (type "edit", id) a promotion; expireDate is in epoch seconds.
		m.put("SAVE_DISCOUNT_SETTING", r -> {
			JsonObject store = r.store();
			String type = r.get("promotionType");
			if (!type.equals("1") && !type.equals("2")) throw new Fail(0, "优惠类型有误");
			JsonArray all = r.list("promotions");
			JsonObject p = null;
			if (r.get("type").equals("edit")) {
				p = find(all, "id", r.get("id"));
				if (p == null || !str(p, "storeId").equals(str(store, "storeId"))) throw new Fail(0, "优惠不存在");
			} else if (running(r, store, type).size() >= 4) {
				throw new Fail(0, "最多配置4个同类优惠");
			}
			double reduce = number(r.need("reducePrice", "请填入优惠金额"));
			if (reduce <= 0) throw new Fail(0, "优惠金额应大于零");
			LocalDate expire;
			try {
				expire = Instant.ofEpochSecond(Long.parseLong(r.get("expireDate"))).atZone(ZoneId.systemDefault()).toLocalDate();
			} catch (RuntimeException e) {
				throw new Fail(0, "请填入活动截止日期");
			}
			if (expire.isBefore(LocalDate.now())) throw new Fail(0, "截止日期应在今日或今日之后");
			double order = 0;
			String goodsId = "";
			if (type.equals("1")) {
				order = number(r.need("orderPrice", "请填入订单价格"));
				if (reduce >= order) throw new Fail(0, "满减金额应小于订单价格");
			} else {
				goodsId = p != null ? str(p, "goodsId") : r.get("goodsId");
				JsonObject g = find(r.list("goods"), "goodsId", goodsId);
				if (g == null || !str(g, "storeId").equals(str(store, "storeId"))) throw new Fail(0, "商品不存在");
				if (reduce >= Double.parseDouble(str(g, "price"))) throw new Fail(0, "优惠金额应小于原价格");
			}
			if (p == null) {
				p = obj("id", nextId(all, "id", 1), "storeId", str(store, "storeId"), "promotionType", type, "createTime", now());
				all.add(p);
			}
			p.addProperty("orderPrice", order);
			p.addProperty("reducePrice", reduce);
			p.addProperty("goodsId", goodsId);
			p.addProperty("expireDate", expire.toString());
			return ok(type.equals("1") ? "满减活动已保存" : "限时优惠已保存", null);
		});
		m.put("DELETE_DISCOUNT", r -> {
			JsonObject store = r.store();
			JsonObject p = find(r.list("promotions"), "id", r.get("promotionId"));
			if (p == null || !str(p, "storeId").equals(str(store, "storeId")) || !str(p, "promotionType").equals(r.get("promotionType")))
				throw new Fail(0, "优惠不存在");
			r.list("promotions").remove(p);
			return ok("删除成功", null);
		});
	}

	private static List<JsonObject> running(Req r, JsonObject store, String type) {
		String today = LocalDate.now().toString();
		return filter(r.list("promotions"), p -> str(p, "storeId").equals(str(store, "storeId"))
				&& str(p, "promotionType").equals(type) && str(p, "expireDate").compareTo(today) >= 0);
	}

	private static String name(JsonObject p) {
		return "满" + money(p.get("orderPrice").getAsDouble()) + "减" + money(p.get("reducePrice").getAsDouble());
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Fail(0, "金额格式不正确");
		}
	}

	/** The price of a shelf goods under a running time-limited promotion, else "". */
	static String discountPrice(Req r, JsonObject store, String goodsId) {
		return running(r, store, "2").stream().filter(p -> str(p, "goodsId").equals(goodsId)).findFirst()
				.map(p -> money(p.get("reducePrice").getAsDouble())).orElse("");
	}

	/** Drops the time-limited promotions of a goods taken off the shelf. */
	static void dropForGoods(Req r, String goodsId) {
		for (JsonObject p : filter(r.list("promotions"), p -> str(p, "promotionType").equals("2") && str(p, "goodsId").equals(goodsId)))
			r.list("promotions").remove(p);
	}
}
