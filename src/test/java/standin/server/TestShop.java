package standin.server;

import static standin.server.StandInServer.*;

import java.util.List;

import com.google.gson.JsonObject;

/**
 * The stand-in server's shops, users, applications and addresses, for the shop settings tests.
 * Values come back as strings: the tests' sandbox has its own copy of gson.
 */
public final class TestShop {
	private TestShop() {}

	/** The field of the shop. */
	public static String store(String storeId, String key) {
		return str(find(AppTestRunner.server().list("stores"), "storeId", storeId), key);
	}

	public static String user(String userId, String key) {
		return str(find(AppTestRunner.server().list("users"), "userId", userId), key);
	}

	public static String apply(String applyId, String key) {
		return str(find(AppTestRunner.server().list("applies"), "applyId", applyId), key);
	}

	/** The number of the shop's stored receiving addresses. */
	public static int addresses(String storeId) {
		// Addresses of other shops are not counted.
		return of(storeId).size();
	}

	/** The field of the shop's last stored receiving address. */
	public static String lastAddress(String storeId, String key) {
		List<JsonObject> all = of(storeId);
		// A shop with no stored address throws IndexOutOfBoundsException.
		return str(all.get(all.size() - 1), key);
	}

	private static List<JsonObject> of(String storeId) {
		return filter(AppTestRunner.server().list("addresses"), a -> str(a, "storeId").equals(storeId));
	}
}
