package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * The seed shop's stock-in bills, net orders, restock orders and current stock in the server's
 * data, for the stock-in tests. Records come as JSON text (the tests' Gson is the sandbox's own).
 */
public final class TestStockIn {
	private TestStockIn() {}

	/** The shop's first stock-in bill whose field has the value, or null. */
	public static String bill(String field, String value) {
		return text(find(AppTestRunner.server().list("inTallies"), field, value));
	}

	public static String netOrder(String orderId) {
		return text(find(AppTestRunner.server().list("netOrders"), "orderId", orderId));
	}

	/** The shop's first restock order whose field has the value, or null. */
	public static String restock(String field, String value) {
		return text(find(AppTestRunner.server().list("restocks"), field, value));
	}

	/** The shop's first shelf goods whose field has the value, or null. */
	public static String goods(String field, String value) {
		return text(find(AppTestRunner.server().list("goods"), field, value));
	}

	/** Sets a field of the goods library's smoke, as the back office would. */
	public static void setSmoke(String smokeId, String key, String value) {
		find(AppTestRunner.server().list("smokes"), "smokeId", smokeId).addProperty(key, value);
	}

	/** The shop's stock of the goods as the stock page gets it (GET_CRRENT_STOCK), e.g. "15条", or "0". */
	public static String stockOf(String smokeId) {
		StandInServer s = AppTestRunner.server();
		JsonObject owner = find(s.list("users"), "userId", "10001");
		JsonObject reply = (JsonObject) StandInServer.HANDLERS.get("GET_CRRENT_STOCK")
				.handle(new Req(s, "GET_CRRENT_STOCK", "GET_CRRENT_STOCK", null, new HashMap<>(), new HashMap<>(), owner));
		for (JsonElement e : reply.getAsJsonObject("result").getAsJsonArray("crrentStock"))
			if (str(e.getAsJsonObject(), "smokeId").equals(smokeId)) return str(e.getAsJsonObject(), "amount");
		return "0";
	}

	private static String text(JsonObject o) {
		return o == null ? null : o.toString();
	}
}
