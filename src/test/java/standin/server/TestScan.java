package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;

/** Customers' codes in the server's data, for the scanner tests. */
public final class TestScan {
	private TestScan() {}

	/** A customer's unused code of a coupon of the seed shop that no other test counts ("扫码测试券"). */
	public static void couponCode(String barcode) {
		JsonArray coupons = AppTestRunner.server().list("coupons");
		// The coupon is added only once, so later calls reuse coupon 49001 and the coupon list
		// grows by at most one.
		if (find(coupons, "couponId", "49001") == null)
			coupons.add(obj("couponId", "49001", "storeId", "20001", "name", "扫码测试券", "endDay", 10, "colorType", 1, "num", 10,
					"description", "扫码核销测试", "distance", "3", "couponsType", "代金券", "createTime", "2024-05-05 08:00:00"));
		// A code is added on each call, even for a barcode already stored; used() then reads the
		// first of them.
		AppTestRunner.server().list("couponCodes").add(obj("barcode", barcode, "kind", "coupon", "couponId", "49001",
				"userName", "测试顾客", "headerPic", 1, "used", false));
	}

	/** Whether the customer's code was used. */
	public static boolean used(String barcode) {
		return bool(find(AppTestRunner.server().list("couponCodes"), "barcode", barcode), "used");
	}

	/** The address that a customer's QR code holds: his card page at the server. */
	public static String customerCard(String barcode) {
		// Built from the server's current port, the one merchants.host names.
		return "http://localhost:" + AppTestRunner.server().port() + "/web/CONSUMER_CARD?barcode=" + barcode;
	}

	/** How many customers the user bound to his shop. */
	public static int bound(String userId) {
		// The user must have a gold account; with none this throws NullPointerException.
		return find(AppTestRunner.server().list("goldAccounts"), "userId", userId).get("bound").getAsInt();
	}
}
