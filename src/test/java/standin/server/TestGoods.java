package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The seed shop's shelf, categories and promotions in the server's data, for the goods tests. It
 * hands out plain values: the tests' sandbox has its own gson classes.
 */
public final class TestGoods {
	private TestGoods() {}

	/** Puts the shop's own goods (not from the library) on the shelf in the category; its id. */
	public static String add(String name, String price, String categoryId) {
		JsonArray goods = AppTestRunner.server().list("goods");
		// Taken from the list as it stands, before this goods is added.
		String id = nextId(goods, "goodsId", 1);
		// Stored as the shop's own goods (goodsType 2, no libraryId) with 10 in stock and the code
		// T plus its id; isStock is a number, not text.
		goods.add(obj("goodsId", id, "storeId", "20001", "categoryId", categoryId, "name", name, "price", price, "spec", "",
				"stock", "10", "pic", "", "goodsType", "2", "goodsCode", "T" + id, "barcode", "", "remark", "测试商品",
				"isStock", 0, "libraryId", ""));
		return id;
	}

	/** The id of the shop's goods of the name, or null. */
	public static String goodsId(String name) {
		JsonObject g = find(AppTestRunner.server().list("goods"), "name", name);
		// With several goods of one name, the first one's id.
		return g == null ? null : str(g, "goodsId");
	}

	/** A stored field of the goods, or null when the goods is gone. */
	public static String goods(String id, String key) {
		JsonObject g = find(AppTestRunner.server().list("goods"), "goodsId", id);
		// Null also when the id was never stored.
		return g == null ? null : str(g, key);
	}

	/** A stored field of the shop's category of the name, or null when there is none. */
	public static String category(String name, String key) {
		JsonObject c = find(AppTestRunner.server().list("categories"), "name", name);
		return c == null ? null : str(c, key);
	}

	/** The number of the shop's stored promotions of a type. */
	public static int promotions(String type) {
		return filter(AppTestRunner.server().list("promotions"), p -> str(p, "promotionType").equals(type)).size();
	}

	/** The stored reducePrice of the time-limited promotion of the goods, or null. */
	public static String timeLimited(String goodsId) {
		return filter(AppTestRunner.server().list("promotions"), p -> str(p, "goodsId").equals(goodsId)).stream()
				.map(p -> str(p, "reducePrice")).findFirst().orElse(null);
	}

	/** A stored picture's bytes, or null. */
	public static byte[] picture(String path) {
		Picture p = AppTestRunner.server().pictures.get(path);
		// Pictures are kept by their path.
		return p == null ? null : p.bytes();
	}
}
