package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in server: a shop's delivery addresses ("addresses", saved by UPDATE_ADDRESS in
 * ShopRequests): the list with region names, setting the default, deleting.
 */
final class AddressRequests {
	private AddressRequests() {}

	private static JsonObject address(Req r, JsonObject s) {
		JsonObject a = find(r.list("addresses"), "id", r.need("id", "没有找到该地址"));
		if (a == null || !str(a, "storeId").equals(str(s, "storeId"))) throw new Fail(0, "没有找到该地址");
		return a;
	}

	private static String region(Req r, String id) {
		return str(find(r.list("regions"), "id", id), "name");
	}

	static void register(Map<String, Handler> m) {
		m.put("GET_ADDRESS", r -> {
			JsonObject s = r.store();
			JsonArray out = new JsonArray();
			for (JsonObject a : filter(r.list("addresses"), a -> str(a, "storeId").equals(str(s, "storeId")))) {
				JsonObject o = a.deepCopy();
				o.add("storeAddressDto", obj("province", str(a, "province"), "provinceName", region(r, str(a, "province")), "city", str(a, "city"),
						"cityName", region(r, str(a, "city")), "area", str(a, "area"), "areaName", region(r, str(a, "area")), "town", str(a, "town"),
						"townName", region(r, str(a, "town"))));
				out.add(o);
			}
			return ok(out);
		});
		m.put("CHANGE_DEFAULT_ADDRESS", r -> {
			JsonObject s = r.store();
			JsonObject a = address(r, s);
			for (JsonObject o : filter(r.list("addresses"), o -> str(o, "storeId").equals(str(s, "storeId")))) o.addProperty("isDefault", "2");
			a.addProperty("isDefault", "1");
			return ok("已设为默认地址", null);
		});
		m.put("DEL_ADDRESS", r -> {
			JsonObject s = r.store();
			JsonObject a = address(r, s);
			r.list("addresses").remove(a);
			r.log("address " + str(a, "id") + " of shop " + str(s, "storeId") + " deleted");
			return ok("地址已删除", null);
		});
	}
}
