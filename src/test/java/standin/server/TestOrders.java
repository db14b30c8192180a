package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Customers' orders for the tests of the order and delivery screens: the customers' app, which
 * places orders, is not part of this one, so a test puts its orders into the server's data.
 */
public final class TestOrders {
	private TestOrders() {}

	/** A new order of the seed shop in the status, with the sender (or none); its id. */
	public static String add(String status, String senderId, String customer) {
		JsonArray orders = AppTestRunner.server().list("orders");
		String id = nextId(orders, "orderId", 50001);
		// Times are written in the default zone, in the same pattern the tests give TimeTools.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = f.format(new Date());
		JsonArray goods = new JsonArray();
		goods.add(obj("prodId", "4", "prodName", "康师傅冰红茶", "price", "3.00", "amount", "2", "spec", "瓶"));
		JsonObject o = obj("orderId", id, "orderNo", "NY" + id, "orderCode", "T" + id, "storeId", "20001",
				"orderStatus", status, "postName", customer, "postPhone", "13900000099", "postAddress", "车站路1号",
				"sendMoney", "2.00", "createTime", now, "updateTime", now,
				"calcEndTime", f.format(new Date(System.currentTimeMillis() + 30 * 60000L)), "senderId", senderId,
				"receiveCode", "5" + id.substring(id.length() - 3), "read", false, "sendRead", false, "goods", goods);
		// read and sendRead start false, so a new order counts as unseen; the order tab's red dot
		// test relies on this.
		orders.add(o);
		return id;
	}

	/** How many orders of the seed shop are in the status. */
	public static int count(String status) {
		// Only orders of the seed shop, store 20001.
		return filter(AppTestRunner.server().list("orders"), o -> str(o, "storeId").equals("20001") && str(o, "orderStatus").equals(status)).size();
	}

	public static String status(String orderId) {
		return field(orderId, "orderStatus");
	}

	/** A field of the stored order. */
	public static String field(String orderId, String key) {
		return str(find(AppTestRunner.server().list("orders"), "orderId", orderId), key);
	}

	/** Changes the stored order as another user would. */
	public static void set(String orderId, String key, String value) {
		// The order must exist; addProperty replaces any old value and stores the new one as a
		// string.
		find(AppTestRunner.server().list("orders"), "orderId", orderId).addProperty(key, value);
	}
}
