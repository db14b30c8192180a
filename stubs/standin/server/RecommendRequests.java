package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in server: the recommended promotion activities (list, detail, a shop joining one) and
 * their comments. Data: "recommendActivities" [{activityId, actType, name, pic, startTime, endTime,
 * storeLevel, schemes, brands, prizes, joined[storeId],
 * distribution{storeId: how it delivers}}], "activityRemarks".
 */
final class RecommendRequests {
	private RecommendRequests() {}

	static JsonObject activity(Req r) {
		JsonObject a = find(r.list("recommendActivities"), "activityId", r.need("activityId", "活动不存在"));
		if (a == null) throw new Fail(0, "活动不存在");
		return a;
	}

	static void register(Map<String, Handler> m) {
		m.put("RECOMMEND_HOMEACTIVITYLIST", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : r.list("recommendActivities")) {
				JsonObject a = e.getAsJsonObject();
				out.add(obj("activityId", str(a, "activityId"), "actType", a.get("actType"), "name", str(a, "name"), "pic", str(a, "pic")));
			}
			return ok(out);
		});
		// The banner pictures above the recommendations.
		m.put("BANNER", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : r.list("banners")) {
				JsonObject b = e.getAsJsonObject();
				out.add(obj("name", str(b, "name"), "pic", str(b, "imageUrl"), "imageUrl", str(b, "imageUrl"), "descUrl", str(b, "descUrl")));
			}
			return ok(out);
		});
		m.put("RECOMMEND_BUY_ACTIVITYDETAIL", r -> {
			JsonObject a = activity(r);
			JsonObject s = r.userOrNull() == null ? null : r.store();
			if (!a.has("joined")) a.add("joined", new JsonArray());
			boolean in = s != null && a.getAsJsonArray("joined").contains(json(str(s, "storeId")));
			JsonObject d = a.deepCopy();
			d.remove("joined");
			d.addProperty("inNum", a.getAsJsonArray("joined").size());
			d.addProperty("isIn", in ? 1 : 0);
			d.addProperty("isCan", s != null ? 1 : 0);
			return ok(d);
		});
		m.put("RECOMMEND_SUBACTIVITYINFO", r -> {
			JsonObject a = activity(r);
			JsonObject s = r.store();
			if (!a.has("joined")) a.add("joined", new JsonArray());
			if (a.getAsJsonArray("joined").contains(json(str(s, "storeId")))) throw new Fail(0, "本店已参加该活动");
			a.getAsJsonArray("joined").add(str(s, "storeId"));
			if (!a.has("distribution")) a.add("distribution", new JsonObject());
			a.getAsJsonObject("distribution").addProperty(str(s, "storeId"), r.get("distribution").isEmpty() ? "1" : r.get("distribution"));
			r.log("shop " + str(s, "storeId") + " joined activity " + str(a, "activityId"));
			return ok("参加成功", null);
		});
		// The shops that joined the activity, nearest first, with their distance (km) from lng/lat.
		m.put("RECOMMEND_STOREINACTIVITY", r -> {
			JsonObject a = activity(r);
			double lat = Double.parseDouble("0" + r.get("lat")), lng = Double.parseDouble("0" + r.get("lng"));
			java.util.List<JsonObject> out = new java.util.ArrayList<>();
			if (a.has("joined")) for (JsonElement e : a.getAsJsonArray("joined")) {
				JsonObject s = find(r.list("stores"), "storeId", e.getAsString());
				if (s == null) continue;
				double km = RedPacketRequests.km(lat, lng, Double.parseDouble("0" + str(s, "lat")), Double.parseDouble("0" + str(s, "lng")));
				out.add(obj("storeId", Long.parseLong(str(s, "storeId")), "name", str(s, "name"), "address", str(s, "address"), "phone", str(s, "phone"),
						"distance", Math.round(km * 100) / 100.0, "distribution", Integer.parseInt("0" + str(a.getAsJsonObject("distribution"), e.getAsString())),
						"storeLevel", Integer.parseInt("0" + str(s, "level"))));
			}
			out.sort(java.util.Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
			JsonArray list = new JsonArray();
			out.forEach(list::add);
			return ok(list);
		});
		m.put("RECOMMEND_REMARKINACTIVITY", r -> {
			String id = str(activity(r), "activityId");
			JsonArray out = new JsonArray();
			for (JsonObject c : filter(r.list("activityRemarks"), c -> id.equals(str(c, "activityId")))) out.add(c);
			return ok(out);
		});
		m.put("RECOMMEND_SUBACTIVITYREMARK", r -> {
			String id = str(activity(r), "activityId");
			String text = r.need("remark", "评论内容不能为空");
			JsonObject u = r.user();
			JsonArray list = r.list("activityRemarks");
			list.add(obj("remarkId", Long.parseLong(nextId(list, "remarkId", 1)), "activityId", id, "name", str(u, "name"), "content", text,
					"createTime", System.currentTimeMillis(), "headerPic", 0, "remarkLevel", r.get("reLevel"), "parentRemarkId", r.get("parentRemarkId")));
			return ok("评论成功", null);
		});
	}
}
