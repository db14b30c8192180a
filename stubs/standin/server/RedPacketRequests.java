package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in server: location red packets of leaves (a user's "leaves", as USER_GET_LEAF keeps
 * them) and the users nearby. Data: "redPackets" [{redId, userId, goldNum, num, left, leftGold,
 * lng, lat, distance, time, robs[{userId, num, time}]}], "leafRecords" [{userId, redId, type (1
 * received, 3 sent), goldFrom, getTime, num}].
 */
final class RedPacketRequests {
	private RedPacketRequests() {}

	private static final Random RANDOM = new Random();

	static int leaves(JsonObject u) {
		return Integer.parseInt("0" + str(u, "leaves"));
	}

	private static int positive(Req r, String key, String message) {
		try {
			int v = Integer.parseInt(r.need(key, message).trim());
			if (v <= 0) throw new Fail(0, message);
			return v;
		} catch (NumberFormatException e) {
			throw new Fail(0, message);
		}
	}

	private static JsonObject packet(Req r) {
		JsonObject p = find(r.list("redPackets"), "redId", r.need("redId", "红包不存在"));
		if (p == null) throw new Fail(0, "红包不存在");
		return p;
	}

	private static void record(Req r, JsonObject u, JsonObject p, int type, String from, int num) {
		r.list("leafRecords").add(obj("userId", str(u, "userId"), "redId", Long.parseLong(str(p, "redId")), "type", type, "goldFrom", from,
				"getTime", System.currentTimeMillis(), "num", num, "proportion", str(p, "goldNum")));
	}

	/** Distance in km between two points (haversine). */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static void register(Map<String, Handler> m) {
		m.put("PUBLISH_REDPACKET", r -> {
			JsonObject u = r.user();
			int gold = positive(r, "goldNum", "请输入红包金叶数"), num = positive(r, "num", "请输入红包个数");
			if (num > gold) throw new Fail(0, "红包个数不能多于金叶数");
			if (gold > leaves(u)) throw new Fail(0, "金叶不足");
			u.addProperty("leaves", String.valueOf(leaves(u) - gold));
			JsonArray all = r.list("redPackets");
			JsonObject p = obj("redId", nextId(all, "redId", 50001), "userId", str(u, "userId"), "goldNum", gold, "num", num, "left", num,
					"leftGold", gold, "lng", r.get("lng"), "lat", r.get("lat"), "distance", r.get("distance"), "time", System.currentTimeMillis(),
					"robs", new JsonArray());
			all.add(p);
			record(r, u, p, 3, str(u, "name"), gold);
			r.log("red packet " + str(p, "redId") + " of " + gold + " leaves in " + num + " parts published by " + str(u, "loginName"));
			return ok("红包发布成功", null);
		});
		m.put("MY_GOLD_RECORDS", r -> {
			JsonObject u = r.user();
			int page = Integer.parseInt("0" + r.get("page")), size = Integer.parseInt("0" + r.get("pageSize"));
			if (page < 1) page = 1;
			if (size < 1) size = 10;
			List<JsonObject> mine = filter(r.list("leafRecords"), x -> str(x, "userId").equals(str(u, "userId")));
			java.util.Collections.reverse(mine);
			JsonArray out = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) out.add(mine.get(i));
			return ok(obj("goldNum", leaves(u), "goldIntegral", u.has("integral") ? u.get("integral").getAsDouble() : 0, "level", str(u, "level"),
					"goldRecords", out));
		});
		m.put("PUSH_GOLD_DETAIL", r -> {
			JsonObject p = packet(r);
			JsonArray robs = new JsonArray();
			for (JsonElement e : p.getAsJsonArray("robs")) {
				JsonObject b = e.getAsJsonObject();
				JsonObject who = find(r.list("users"), "userId", str(b, "userId"));
				robs.add(obj("goldFrom", str(who, "name"), "getTime", b.get("time"), "headerPic", who != null && who.has("headerPic") ? who.get("headerPic") : 0,
						"num", b.get("num")));
			}
			return ok(obj("redNum", p.get("num"), "pushGoldNum", p.get("goldNum"), "robNum", p.getAsJsonArray("robs").size(), "robRecords", robs));
		});
		m.put("ROB_GET_RED_COUNT", r -> {
			JsonObject u = r.user();
			String from = r.need("uId", "没有找到发红包的人");
			JsonObject owner = find(r.list("users"), "userId", from);
			if (owner == null) throw new Fail(0, "没有找到发红包的人");
			JsonArray ids = new JsonArray();
			for (JsonObject p : filter(r.list("redPackets"), p -> str(p, "userId").equals(from) && p.get("left").getAsInt() > 0
					&& find(p.getAsJsonArray("robs"), "userId", str(u, "userId")) == null))
				ids.add(Long.parseLong(str(p, "redId")));
			return ok(obj("userName", str(owner, "name"), "redNum", ids.size(), "redIds", ids));
		});
		m.put("ROB_REDPACKET", r -> {
			JsonObject u = r.user();
			JsonObject p = packet(r);
			int left = p.get("left").getAsInt(), leftGold = p.get("leftGold").getAsInt();
			if (left == 0) throw new Fail(2, "红包已被抢完");
			if (find(p.getAsJsonArray("robs"), "userId", str(u, "userId")) != null) throw new Fail(0, "你已经抢过这个红包了");
			int got = left == 1 ? leftGold : 1 + RANDOM.nextInt(leftGold - left + 1);
			p.addProperty("left", left - 1);
			p.addProperty("leftGold", leftGold - got);
			p.getAsJsonArray("robs").add(obj("userId", str(u, "userId"), "num", got, "time", System.currentTimeMillis()));
			u.addProperty("leaves", String.valueOf(leaves(u) + got));
			JsonObject owner = find(r.list("users"), "userId", str(p, "userId"));
			record(r, u, p, 1, str(owner, "name"), got);
			r.log(str(u, "loginName") + " grabbed " + got + " leaves of red packet " + str(p, "redId") + "; " + (left - 1) + " left");
			return ok(obj("goldNum", got, "uName", str(owner, "name"), "uid", Long.parseLong(str(p, "userId"))));
		});
		m.put("NEARBY_PACKETS", r -> {
			double lat = Double.parseDouble(r.need("lat", "没有定位")), lng = Double.parseDouble(r.need("lng", "没有定位"));
			JsonArray out = new JsonArray();
			for (JsonObject p : filter(r.list("redPackets"), p -> p.get("left").getAsInt() > 0)) {
				double plat = Double.parseDouble("0" + str(p, "lat")), plng = Double.parseDouble("0" + str(p, "lng"));
				double range = Double.parseDouble("0" + str(p, "distance"));
				if (km(lat, lng, plat, plng) <= Math.max(range, 1))
					out.add(obj("userId", Long.parseLong(str(p, "userId")), "lat", plat, "lng", plng));
			}
			return ok(out);
		});
		m.put("NEARBY_USERS", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject u : filter(r.list("users"), u -> !isTourist(u)))
				out.add(obj("userId", Long.parseLong(str(u, "userId")), "userName", str(u, "name"), "heroName", str(u, "level"),
						"headerPic", u.has("headerPic") ? u.get("headerPic") : 0, "goldIntegral", (double) leaves(u)));
			return ok(out);
		});
	}
}
