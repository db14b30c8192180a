package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** What the stand-in server stores of cards, coupons and customers' codes, for the tests of the coupon screens. */
public final class TestCoupons {
	private TestCoupons() {}

	/** The value of key of the item of the list ("cards", "coupons", "couponCodes") whose idKey is id; null if none. */
	public static String get(String list, String idKey, String id, String key) {
		JsonObject o = find(AppTestRunner.server().list(list), idKey, id);
		return o == null ? null : str(o, key);
	}

	/** How many items the list stores. */
	public static int count(String list) {
		// Counts every item of the list, whatever its shop.
		return AppTestRunner.server().list(list).size();
	}

	/** The value of key of the list's last item. */
	public static String last(String list, String key) {
		JsonArray a = AppTestRunner.server().list(list);
		// An empty list throws IndexOutOfBoundsException.
		return str(a.get(a.size() - 1).getAsJsonObject(), key);
	}
}
