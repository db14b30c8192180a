package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the reward rules with their winners, the customers a shop's activity brought in,
 * and the shops where awards are picked up. Data: "rewardRules" [{actStartTime, actEndTime,
 * startTime, endTime, address, phone, schemes[{level, numStr, prizeInfo}], winners[{userId, level}]}]
 * (the last one is current), "activityConsumers" [{activityId, storeId, userId, inTime}], "stores".
 */
final class ConsumerRequests {
	private ConsumerRequests() {}

	static void register(Map<String, Handler> m) {
		m.put("REWARD_RULES", r -> {
			JsonArray all = r.list("rewardRules");
			if (all.size() == 0) return ok(null);
			JsonObject d = all.get(all.size() - 1).getAsJsonObject().deepCopy();
			JsonArray users = new JsonArray();
			for (JsonElement e : d.getAsJsonArray("winners")) {
				JsonObject w = e.getAsJsonObject(), u = find(r.list("users"), "userId", str(w, "userId"));
				if (u != null) users.add(obj("phone", str(u, "mobile"), "userName", str(u, "name"), "level", str(w, "level")));
			}
			d.remove("winners");
			d.add("rewardUsers", users);
			return ok(d);
		});
		// The customers that came in through the shop's activity, newest first, paged.
		m.put("CONSUMER_INSTORE", r -> {
			String act = r.need("activityId", "活动不存在"), store = str(r.store(), "storeId");
			List<JsonObject> in = filter(r.list("activityConsumers"), c -> act.equals(str(c, "activityId")) && store.equals(str(c, "storeId")));
			in.sort((a, b) -> Long.compare(b.get("inTime").getAsLong(), a.get("inTime").getAsLong()));
			JsonArray out = new JsonArray();
			for (JsonObject c : OrderRequests.page(in, r)) {
				JsonObject u = find(r.list("users"), "userId", str(c, "userId"));
				if (u == null) continue;
				out.add(obj("userId", Long.parseLong(str(u, "userId")), "inTime", c.get("inTime"), "headerPic", u.has("headerPic") ? u.get("headerPic") : 0,
						"loginName", str(u, "loginName"), "userName", str(u, "name")));
			}
			return ok(out);
		});
		// The shops where awards are picked up: those located on the map, paged.
		m.put("CONSUMER_SORES", r -> {
			JsonArray out = new JsonArray();
			for (JsonObject s : OrderRequests.page(filter(r.list("stores"), s -> !str(s, "lat").isEmpty() && !str(s, "lng").isEmpty()), r))
				out.add(obj("address", str(s, "address"), "headerPic", str(s, "pic"), "phone", str(s, "phone"), "storeName", str(s, "name"),
						"lat", Double.parseDouble(str(s, "lat")), "lng", Double.parseDouble(str(s, "lng"))));
			return ok(out);
		});
	}
}
