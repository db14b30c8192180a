package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the shop's customer orders as the order tab and the delivery tab see them.
 * Status flow: CONFIRM (new, no sender) → ASSIGN (sender picked) → SENDING → FINSHED, or CANCEL.
 * "read" marks an order the owner has seen in its current state, "sendRead" one its sender has seen.
 */
final class OrderRequests {
	private OrderRequests() {}

	/** The order list's status groups (the orderStatus parameter) and the redNum key of each. */
	private static final Map<String, List<String>> GROUPS = Map.of("PAYMENT", List.of("CONFIRM", "ASSIGN"),
			"SEND", List.of("SENDING"), "FINSHED", List.of("FINSHED"), "CANCEL", List.of("CANCEL"));
	private static final Map<String, String> RED_KEYS = Map.of("PAYMENT", "PayMent", "SEND", "Send",
			"FINSHED", "Finshed", "CANCEL", "Cancel");

	static void register(Map<String, Handler> m) {
		// The shop's orders of a status group (or of one status), newest first; listing marks them read.
		// Any other orderStatus (the app sends "orderStatus" for the badges) lists nothing.
		m.put("GET_ORDER_LIST", r -> {
			JsonObject store = r.store();
			String group = r.get("orderStatus");
			List<String> statuses = GROUPS.getOrDefault(group,
					List.of("CONFIRM", "ASSIGN", "SENDING").contains(group) ? List.of(group) : List.of());
			List<JsonObject> listed = sorted(filter(r.list("orders"),
					o -> str(o, "storeId").equals(str(store, "storeId")) && statuses.contains(str(o, "orderStatus"))));
			JsonArray orderList = new JsonArray();
			for (JsonObject o : page(listed, r)) {
				o.addProperty("read", true);
				orderList.add(orderEntry(r, o));
			}
			JsonObject red = new JsonObject();
			GROUPS.forEach((g, st) -> {
				List<JsonObject> in = filter(r.list("orders"),
						o -> str(o, "storeId").equals(str(store, "storeId")) && st.contains(str(o, "orderStatus")));
				red.addProperty("count" + RED_KEYS.get(g), String.valueOf(in.size()));
				red.addProperty("readCount" + RED_KEYS.get(g), String.valueOf(in.stream().filter(o -> !bool(o, "read")).count()));
			});
			return ok(obj("orderList", orderList, "redNum", red));
		});
		// The delivery tasks of the user (orders whose sender is the user); listing marks them seen.
		// Without orderStatus (the badge request) only the counts are sent.
		m.put("GET_SEND_LIST", r -> {
			JsonObject user = r.user();
			r.store();
			List<JsonObject> mine = sorted(filter(r.list("orders"), o -> str(o, "senderId").equals(str(user, "userId"))));
			int unread = (int) mine.stream().filter(o -> !bool(o, "sendRead")).count();
			JsonArray orderList = new JsonArray();
			if (!r.get("orderStatus").isEmpty()) {
				for (JsonObject o : mine) {
					o.addProperty("sendRead", true);
					orderList.add(obj("senderId", str(o, "senderId"), "orderId", str(o, "orderId"), "orderCode", str(o, "orderCode"),
							"postName", str(o, "postName"), "postPhone", str(o, "postPhone"), "postAddress", str(o, "postAddress"),
							"sendMoney", str(o, "sendMoney"), "totalMoney", money(orderMoney(o)), "orderNo", str(o, "orderNo"),
							"createTime", str(o, "createTime"), "updateTime", str(o, "updateTime"), "calcEndTime", str(o, "calcEndTime"),
							"consumeTime", str(o, "createTime"), "finishTime", str(o, "finishTime"), "orderStatus", str(o, "orderStatus"),
							"cancelTime", str(o, "cancelTime"), "goodsList", goodsList(o)));
				}
			}
			return ok(obj("orderList", orderList, "redNum", obj("count", String.valueOf(mine.size()), "readCount", String.valueOf(unread))));
		});
		m.put("START_DELIVERY", r -> {
			JsonObject o = myDelivery(r, "ASSIGN", "该订单现在不能开始配送");
			change(r, o, "SENDING", str(r.user(), "name") + "开始配送订单" + str(o, "orderCode"));
			return ok("开始配送", null);
		});
		m.put("FINISH_ORDER", r -> {
			JsonObject o = myDelivery(r, "SENDING", "该订单不在配送中");
			if (!r.get("receiveCode").equals(str(o, "receiveCode"))) throw new Fail(0, "收货码错误");
			o.addProperty("finishTime", now());
			change(r, o, "FINSHED", str(r.user(), "name") + "完成了订单" + str(o, "orderCode") + "的配送");
			return ok("配送完成", null);
		});
		// Cancels a new order: by hand ("sh") or when its confirm time ran out ("AUTO").
		m.put("CANCEL_ORDER", r -> {
			JsonObject o = storeOrder(r);
			if (!List.of("CONFIRM", "ASSIGN").contains(str(o, "orderStatus"))) throw new Fail(0, "该订单不能取消");
			o.addProperty("cancelTime", now());
			o.addProperty("cancelType", r.get("handleType"));
			change(r, o, "CANCEL", "订单" + str(o, "orderCode") + "已取消");
			return ok("取消成功", null);
		});
	}

	/** The order detail, the people who can deliver, assigning one, and the shop's activity orders. */
	static void registerDetail(Map<String, Handler> m) {
		m.put("GET_ORDER_DETAIL", r -> {
			JsonObject o = storeOrder(r);
			JsonObject sender = find(r.list("users"), "userId", str(o, "senderId"));
			String consume = "";
			if (!str(o, "finishTime").isEmpty()) {
				try {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					consume = (f.parse(str(o, "finishTime")).getTime() - f.parse(str(o, "createTime")).getTime()) / 60000 + "分钟";
				} catch (ParseException e) {
					throw new IllegalStateException(e);
				}
			}
			JsonArray logs = new JsonArray();
			for (int i = logs(o).size() - 1; i >= 0; i--) logs.add(logs(o).get(i));
			return ok(obj("orderId", str(o, "orderId"), "orderNo", str(o, "orderNo"), "orderCode", str(o, "orderCode"),
					"orderStatus", str(o, "orderStatus"), "calcEndTime", str(o, "calcEndTime"), "orderDesc", str(o, "orderDesc"),
					"postName", str(o, "postName"), "postPhone", str(o, "postPhone"), "postAddress", str(o, "postAddress"),
					"sendDistance", str(o, "sendDistance"), "senderId", str(o, "senderId"), "sender", str(sender, "name"),
					"sendMoney", str(o, "sendMoney"), "totalMoney", money(orderMoney(o)), "redPackMoney", "", "reduceName", "",
					"reduceMoney", "", "createTime", str(o, "createTime"), "updateTime", str(o, "updateTime"),
					"consumeTime", consume, "goodsList", goodsList(o), "logList", logs));
		});
		// The shop's people who can deliver: its owner and its clerks.
		m.put("GET_SEND_PERSON", r -> {
			storeOrder(r);
			JsonObject store = r.store();
			JsonArray userList = new JsonArray();
			for (JsonObject u : filter(r.list("users"), u -> str(u, "storeId").equals(str(store, "storeId")) && !isTourist(u)))
				userList.add(obj("userId", str(u, "userId"), "userName", str(u, "name"), "phone", str(u, "mobile"),
						"userType", str(u, "userRoleType"), "friendNo", str(u, "friendNo")));
			return ok(obj("userList", userList));
		});
		// Picks (or changes) who delivers a new order.
		m.put("ASSIGN_SENDER", r -> {
			JsonObject o = storeOrder(r);
			if (!List.of("CONFIRM", "ASSIGN").contains(str(o, "orderStatus"))) throw new Fail(0, "该订单不能再指派");
			JsonObject sender = find(r.list("users"), "userId", r.need("senderId", "请选择配送员"));
			if (sender == null || !str(sender, "storeId").equals(str(o, "storeId"))) throw new Fail(0, "该配送员不是本店人员");
			o.addProperty("senderId", str(sender, "userId"));
			change(r, o, "ASSIGN", "订单" + str(o, "orderCode") + "已指派" + str(sender, "name") + "配送");
			return ok("指派成功", null);
		});
		// The shop's activity orders: the gifts its customers won in its activities, paged.
		m.put("STORE_ORDERS", r -> {
			JsonObject store = r.store();
			List<JsonObject> all = new ArrayList<>();
			for (JsonElement c : r.list("consumers"))
				for (JsonObject g : filter(c.getAsJsonObject().getAsJsonArray("gifts"), g -> str(g, "storeId").equals(str(store, "storeId"))))
					all.add(obj("orderId", g.get("orderId"), "activityName", str(g, "schemes"), "consumerName", str(c.getAsJsonObject(), "name"),
							"totalPrice", g.get("totalPrice"), "distribution", 1, "orderTime", g.get("inTime"), "status", bool(g, "given") ? 3 : 1));
			return ok(page(all, r));
		});
	}

	/** The order's progress, oldest first; it starts with the customer's order. */
	private static JsonArray logs(JsonObject o) {
		if (!o.has("logs")) {
			o.add("logs", new JsonArray());
			o.getAsJsonArray("logs").add(obj("logInfo", "顾客已下单", "logTime", str(o, "createTime")));
		}
		return o.getAsJsonArray("logs");
	}

	private static JsonObject storeOrder(Req r) {
		JsonObject store = r.store();
		JsonObject o = find(r.list("orders"), "orderId", r.need("orderId", "缺少订单号"));
		if (o == null || !str(o, "storeId").equals(str(store, "storeId"))) throw new Fail(0, "订单不存在");
		return o;
	}

	private static JsonObject myDelivery(Req r, String status, String wrongStatus) {
		JsonObject o = storeOrder(r);
		if (!str(o, "senderId").equals(str(r.user(), "userId"))) throw new Fail(0, "该订单没有指派给您配送");
		if (!status.equals(str(o, "orderStatus"))) throw new Fail(0, wrongStatus);
		return o;
	}

	/** Moves the order to a new status, unseen again by owner and sender unless they made the change, with a line in the shop's dynamics. */
	private static void change(Req r, JsonObject o, String status, String dynamic) {
		o.addProperty("orderStatus", status);
		o.addProperty("updateTime", now());
		o.addProperty("read", "boss".equals(str(r.user(), "userRoleType")));
		o.addProperty("sendRead", str(o, "senderId").equals(str(r.user(), "userId")));
		logs(o).add(obj("logInfo", dynamic, "logTime", now(), "operatorId", str(r.user(), "userId"), "operatorName", str(r.user(), "name")));
		r.list("dynamics").add(obj("storeId", str(o, "storeId"), "dynamicInfo", dynamic, "createTime", now()));
		r.log("order " + str(o, "orderId") + " is now " + status);
	}

	private static List<JsonObject> sorted(List<JsonObject> orders) {
		orders.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).reversed());
		return orders;
	}

	/** The requested page (page from 1, pageSize), or all when no page is sent. */
	static List<JsonObject> page(List<JsonObject> all, Req r) {
		if (r.get("page").isEmpty() || r.get("pageSize").isEmpty()) return all;
		int size = Integer.parseInt(r.get("pageSize")), from = (Integer.parseInt(r.get("page")) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(Math.max(0, from), Math.min(all.size(), from + size));
	}

	private static JsonObject orderEntry(Req r, JsonObject o) {
		JsonObject sender = find(r.list("users"), "userId", str(o, "senderId"));
		int n = 0;
		for (JsonElement g : o.getAsJsonArray("goods")) n += Integer.parseInt(str(g.getAsJsonObject(), "amount"));
		return obj("orderId", str(o, "orderId"), "orderNo", str(o, "orderNo"), "orderCode", str(o, "orderCode"),
				"orderStatus", str(o, "orderStatus"), "goodsNum", String.valueOf(n), "calcEndTime", str(o, "calcEndTime"),
				"orderDesc", str(o, "orderDesc"), "sender", str(sender, "name"), "senderId", str(o, "senderId"),
				"orderMoney", money(orderMoney(o)), "createTime", str(o, "createTime"), "updateTime", str(o, "updateTime"),
				"consumeTime", str(o, "createTime"), "finishTime", str(o, "finishTime"), "goodsList", goodsList(o));
	}

	static JsonArray goodsList(JsonObject o) {
		JsonArray out = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			double money = Double.parseDouble(str(g, "price")) * Integer.parseInt(str(g, "amount"));
			out.add(obj("goodsType", "1", "prodId", str(g, "prodId"), "prodName", str(g, "prodName"), "price", str(g, "price"),
					"prodPicture", str(g, "prodPicture"), "amount", str(g, "amount"), "money", money(money), "spec", str(g, "spec"),
					"specialOfferPrice", str(g, "price"), "tea", new JsonArray()));
		}
		return out;
	}

	/** Goods plus delivery fee. */
	static double orderMoney(JsonObject o) {
		double sum = Double.parseDouble(str(o, "sendMoney").isEmpty() ? "0" : str(o, "sendMoney"));
		for (JsonElement e : o.getAsJsonArray("goods"))
			sum += Double.parseDouble(str(e.getAsJsonObject(), "price")) * Integer.parseInt(str(e.getAsJsonObject(), "amount"));
		return sum;
	}

	/** Orders of the shop that the owner has not seen in their current state. */
	static int unreadOrders(Req r, JsonObject store) {
		return filter(r.list("orders"), o -> str(o, "storeId").equals(str(store, "storeId")) && !bool(o, "read")).size();
	}

	/** Delivery tasks of the user not yet seen in their current state. */
	static int unreadSends(Req r, JsonObject user) {
		return filter(r.list("orders"), o -> str(o, "senderId").equals(str(user, "userId")) && !bool(o, "sendRead")).size();
	}
}
