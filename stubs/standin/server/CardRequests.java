package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonObject;

import java.util.Map;

/** Stand-in server: the shop's share page, the link that its QR card holds (the login's qrcodeUrl). */
final class CardRequests {
	private CardRequests() {}

	static void register(Map<String, Handler> m) {
		m.put("STORE_CARD", r -> {
			JsonObject s = find(r.list("stores"), "storeId", r.get("storeId"));
			if (s == null) return "<html><body><p>无效的二维码</p></body></html>";
			return "<html><head><meta charset=\"utf-8\"><title>" + str(s, "name") + "</title></head><body><h3>" + str(s, "name")
					+ "</h3><p>" + str(s, "address") + "</p><p>" + str(s, "phone") + "</p></body></html>";
		});
	}

	/** The share link of the shop, served by this server; "" without a shop. */
	static String link(Req r, JsonObject store) {
		return store == null ? "" : "http://localhost:" + r.server.port() + "/web/STORE_CARD?storeId=" + str(store, "storeId");
	}
}
