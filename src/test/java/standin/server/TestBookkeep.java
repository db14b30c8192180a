package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonObject;

/**
 * The seed shop's sales bills in the server's data, for the bookkeeping tests. Records come as
 * JSON text (the tests' Gson is the sandbox's own).
 */
public final class TestBookkeep {
	private TestBookkeep() {}

	/** The shop's last sales bill whose remark is the remark, or null. */
	public static String bill(String remark) {
		JsonObject found = null;
		// Each match replaces the one before, so the last bill wins; the remark must not be null.
		for (JsonObject b : filter(AppTestRunner.server().list("tallies"), b -> remark.equals(str(b, "remark")))) found = b;
		// Handed out as text, since the tests' Gson classes are not the server's.
		return found == null ? null : found.toString();
	}

	/** A sales bill of the seed shop (one line of the goods, cartons and money) at the time; its mainId. */
	public static String add(String time, String smokeId, String smokeName, String tiao, String money, String remark) {
		String id = nextId(AppTestRunner.server().list("tallies"), "mainId", 1);
		com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
		lines.add(obj("detailId", "1", "smokeId", smokeId, "goodsId", "", "smokeName", smokeName, "amountTiao", tiao,
				"amountHe", "0", "amountJian", "0", "money", money));
		// Store 20001 and user 10001 tie the bill to the seed shop; its single line has amountHe
		// and amountJian at 0.
		AppTestRunner.server().list("tallies").add(obj("mainId", id, "storeId", "20001", "userId", "10001",
				"createTime", time, "remark", remark, "details", lines));
		return id;
	}

	/** How many entries the seed shop's feed has. */
	public static int feedSize() {
		// Entries of other shops are not counted.
		return filter(AppTestRunner.server().list("dynamics"), d -> "20001".equals(str(d, "storeId"))).size();
	}
}
