package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the shop's shelf ("goods"), its categories ("categories", each of a goods type:
 * "1" cigarettes, "2" other goods, shown under the parent of "categoryGroups" of that type; the
 * type-2 category sorted first is the fixed "未分类") and the goods library ("goodsLibrary" in
 * "libraryCategories", two levels). Library goods go on the shelf in the shop's category of the same
 * name as their library category, else in 未分类.
 */
final class GoodsRequests {
	private GoodsRequests() {}

	static void register(Map<String, Handler> m) {
		// The shelf: each parent with its categories and their goods.
		m.put("GET_GOODS_CATEGORY", r -> {
			JsonObject store = r.store();
			JsonArray parents = new JsonArray();
			for (JsonElement e : r.list("categoryGroups")) {
				JsonObject group = e.getAsJsonObject();
				JsonArray children = new JsonArray();
				for (JsonObject c : categories(r, store, str(group, "goodsType"))) {
					JsonArray goods = new JsonArray();
					for (JsonObject g : inCategory(r, store, str(c, "categoryId"))) goods.add(entry(r, store, g));
					children.add(obj("id", str(c, "categoryId"), "categoryName", str(c, "name"), "goods", goods));
				}
				parents.add(obj("id", str(group, "id"), "categoryName", str(group, "name"), "childCategorys", children));
			}
			return ok(parents);
		});
		// The goods library by its categories, with the brands of each and whether the shop has a goods on its shelf.
		m.put("GET_GOOD_BANK_CLASS", r -> {
			JsonObject store = r.store();
			JsonArray parents = new JsonArray();
			for (JsonObject p : filter(r.list("libraryCategories"), c -> str(c, "parentId").isEmpty())) {
				JsonArray children = new JsonArray();
				for (JsonObject c : filter(r.list("libraryCategories"), c -> str(c, "parentId").equals(str(p, "id")))) {
					JsonArray goods = new JsonArray();
					JsonArray brands = new JsonArray();
					List<String> brandIds = new ArrayList<>();
					for (JsonObject l : filter(r.list("goodsLibrary"), l -> str(l, "categoryId").equals(str(c, "id")))) {
						JsonObject brand = obj("brandId", str(l, "brandId"), "brandName", str(l, "brandName"));
						if (!brandIds.contains(str(l, "brandId"))) {
							brandIds.add(str(l, "brandId"));
							brands.add(brand);
						}
						boolean onShelf = !filter(r.list("goods"), g -> mine(store, g) && str(g, "libraryId").equals(str(l, "id"))).isEmpty();
						goods.add(obj("id", str(l, "id"), "goodsName", str(l, "name"), "price", str(l, "price"), "imgPath", str(l, "pic"),
								"goodsCode", str(l, "goodsCode"), "barcode", str(l, "barcode"), "goodsType", "2", "remark", "",
								"isOnShelf", onShelf ? "1" : "0", "brand", brand,
								"category", obj("id", str(p, "id"), "categoryName", str(p, "name")),
								"subCategory", obj("id", str(c, "id"), "categoryName", str(c, "name"))));
					}
					children.add(obj("id", str(c, "id"), "categoryName", str(c, "name"), "brands", brands, "goods", goods));
				}
				parents.add(obj("id", str(p, "id"), "categoryName", str(p, "name"), "childCategorys", children));
			}
			return ok(parents);
		});
		// The shelf goods of one category, 20 a page (pageNum from 0). Goods that are no cigarettes
		// carry the smokeId "null" (the text), as the stock-in reads it.
		m.put("SPLB", r -> {
			JsonObject store = r.store();
			List<JsonObject> all = inCategory(r, store, r.get("categoryId"));
			int page = r.get("pageNum").isEmpty() ? 0 : Integer.parseInt(r.get("pageNum"));
			JsonArray list = new JsonArray();
			for (JsonObject g : all.subList(Math.min(all.size(), page * 20), Math.min(all.size(), page * 20 + 20)))
				list.add(obj("id", str(g, "goodsId"), "goodsName", str(g, "name"), "goodsType", str(g, "goodsType"),
						"goodsCode", str(g, "goodsCode"), "imgPath", str(g, "pic"), "money", str(g, "price"), "amount", str(g, "stock"),
						"heMoney", str(g, "heMoney"), "heAmount", str(g, "heAmount"),
						"smokeId", str(g, "goodsType").equals("1") ? str(g, "smokeId") : "null"));
			return ok(list);
		});
		// A cigarette save's reply text is its result, also on failure.
		m.put("SJSP", r -> {
			try {
				return save(r);
			} catch (Fail f) {
				if (!r.get("goodsType").equals("1")) throw f;
				return env(f.code, f.getMessage(), f.getMessage());
			}
		});
		// Takes a goods off the shelf, with its time-limited discounts; a failure's text is its result.
		m.put("DEL_GOODS", r -> {
			JsonObject store = r.store();
			JsonObject g = find(r.list("goods"), "goodsId", r.get("goodsId"));
			if (g == null || !mine(store, g)) return env(0, "商品不存在", "商品不存在");
			r.list("goods").remove(g);
			PromotionRequests.dropForGoods(r, str(g, "goodsId"));
			r.log("goods " + str(g, "goodsId") + " " + str(g, "name") + " taken off the shelf");
			return ok("删除成功", "删除成功");
		});

		// The shop's categories: one group of each goods type, in their order.
		m.put("FLGL", r -> {
			JsonObject store = r.store();
			JsonArray parent = new JsonArray();
			for (JsonElement e : r.list("categoryGroups")) {
				JsonArray categorys = new JsonArray();
				for (JsonObject c : categories(r, store, str(e.getAsJsonObject(), "goodsType")))
					categorys.add(obj("id", str(c, "categoryId"), "categoryId", str(c, "categoryId"), "categoryName", str(c, "name"),
							"goodsType", str(c, "goodsType"), "storeId", str(c, "storeId")));
				parent.add(obj("categorys", categorys));
			}
			return ok(obj("storeId", str(store, "storeId"), "parent", parent));
		});
		// Adds a category of other goods, or renames one (categoryId).
		m.put("FYADD", r -> {
			JsonObject store = r.store();
			String name = r.need("categoryName", "请输入分类名称");
			if (name.length() < 2 || name.length() > 4) throw new Fail(0, "分类名称2~4个字");
			JsonObject c = r.get("categoryId").isEmpty() ? null : category(r, store, r.get("categoryId"));
			if (!r.get("categoryId").isEmpty() && (c == null || fixed(r, store, c))) throw new Fail(0, "该分类不能修改");
			for (JsonObject o : categories(r, store, null))
				if (o != c && str(o, "name").equals(name)) throw new Fail(0, "分类名称已存在");
			if (c != null) {
				c.addProperty("name", name);
			} else {
				JsonArray all = r.list("categories");
				int sort = categories(r, store, "2").stream().mapToInt(o -> Integer.parseInt(str(o, "sort"))).max().orElse(0) + 1;
				all.add(obj("categoryId", nextId(all, "categoryId", 1), "storeId", str(store, "storeId"), "name", name,
						"sort", String.valueOf(sort), "goodsType", "2"));
			}
			return ok("保存成功", obj("storeId", str(store, "storeId")));
		});
		// Deletes a category; its goods move to 未分类. The reply's text is its result.
		m.put("FYSC", r -> {
			JsonObject store = r.store();
			JsonObject c = category(r, store, r.get("categoryId"));
			if (c == null || fixed(r, store, c)) return env(0, "该分类不能删除", "该分类不能删除");
			String none = str(categories(r, store, "2").get(0), "categoryId");
			for (JsonObject g : inCategory(r, store, str(c, "categoryId"))) g.addProperty("categoryId", none);
			r.list("categories").remove(c);
			return ok("删除成功", "删除成功");
		});
		// Saves the order of the shop's categories of other goods: categorys=[{categoryId, sort}].
		m.put("FYBC", r -> {
			JsonObject store = r.store();
			JsonArray order;
			try {
				order = JsonParser.parseString(r.get("categorys")).getAsJsonArray();
			} catch (RuntimeException e) {
				return env(0, "排序数据有误", "排序数据有误");
			}
			for (JsonElement e : order) {
				JsonObject c = category(r, store, str(e.getAsJsonObject(), "categoryId"));
				if (c != null && !fixed(r, store, c)) c.addProperty("sort", str(e.getAsJsonObject(), "sort"));
			}
			return ok("排序已保存", "排序已保存");
		});
	}

	/**
	 * Puts goods on the shelf or changes them. goods is a JSON array. goodsType "1": cigarettes by id
	 * (else by smokeId, else new); "2" with type "edit": the shelf goods by id; "2" new: a library
	 * goods by its id, else the shop's own new goods in the category categoryId (or categoryIds).
	 */
	private static Object save(Req r) {
		JsonObject store = r.store();
		JsonArray items;
		try {
			items = JsonParser.parseString(r.get("goods")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Fail(0, "没有要保存的商品");
		}
		if (items.isEmpty()) throw new Fail(0, "没有要保存的商品");
		boolean cigarette = r.get("goodsType").equals("1");
		boolean edit = r.get("type").equals("edit");
		JsonArray goods = r.list("goods");
		JsonObject saved = null;
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject lib = cigarette || edit ? null : find(r.list("goodsLibrary"), "id", str(item, "id"));
			JsonObject g = lib != null ? null : find(goods, "goodsId", str(item, "id"));
			if (g != null && !mine(store, g)) g = null;
			if (cigarette && g == null && !str(item, "smokeId").isEmpty())
				g = filter(goods, o -> mine(store, o) && str(o, "smokeId").equals(str(item, "smokeId"))).stream().findFirst().orElse(null);
			if (lib != null)
				g = filter(goods, o -> mine(store, o) && str(o, "libraryId").equals(str(lib, "id"))).stream().findFirst().orElse(null);
			if (edit && g == null) throw new Fail(0, "商品不存在");
			boolean made = g == null;
			if (made) {
				String name = lib != null ? str(lib, "name") : str(item, "goodsName");
				if (name.isEmpty()) throw new Fail(0, "请输入商品名");
				String categoryId = cigarette ? str(categories(r, store, "1").get(0), "categoryId")
						: lib != null ? libraryPlace(r, store, lib) : r.get("categoryId").isEmpty() ? str(item, "categoryIds") : r.get("categoryId");
				if (category(r, store, categoryId) == null) throw new Fail(0, "请选择分类");
				String id = nextId(goods, "goodsId", 1);
				g = obj("goodsId", id, "storeId", str(store, "storeId"), "categoryId", categoryId, "name", name,
						"price", lib != null ? str(lib, "price") : "", "spec", "", "stock", "0", "pic", lib != null ? str(lib, "pic") : "",
						"goodsType", cigarette ? "1" : "2", "goodsCode", lib != null ? str(lib, "goodsCode") : String.format("SP%06d", Long.parseLong(id)),
						"barcode", lib != null ? str(lib, "barcode") : "", "remark", "", "heAmount", "0", "heMoney", "",
						"smokeId", str(item, "smokeId"), "isStock", lib != null ? 1 : 0, "libraryId", lib != null ? str(lib, "id") : "");
			}
			if (!str(item, "goodsName").isEmpty() && lib == null) g.addProperty("name", str(item, "goodsName"));
			if (!str(item, "money").isEmpty()) g.addProperty("price", price(str(item, "money")));
			if (str(g, "price").isEmpty()) throw new Fail(0, "请输入价格");
			if (!str(item, "amount").isEmpty()) g.addProperty("stock", count(str(item, "amount")));
			if (!str(item, "heMoney").isEmpty()) g.addProperty("heMoney", price(str(item, "heMoney")));
			if (!str(item, "heAmount").isEmpty()) g.addProperty("heAmount", count(str(item, "heAmount")));
			if (item.has("remark")) g.addProperty("remark", str(item, "remark"));
			if (!str(item, "imgPath").isEmpty()) g.addProperty("pic", str(item, "imgPath"));
			String moveTo = r.get("categoryId").isEmpty() ? str(item, "categoryIds") : r.get("categoryId");
			if (edit && str(g, "isStock").equals("0") && category(r, store, moveTo) != null) g.addProperty("categoryId", moveTo);
			// New goods join the shelf once whole: a goods without its price is not kept.
			if (made) {
				goods.add(g);
				r.log("goods " + str(g, "goodsId") + " " + str(g, "name") + " put on the shelf");
			}
			saved = g;
		}
		if (cigarette) return ok("保存成功", "保存成功");
		if (edit) return ok("保存成功", entry(r, store, saved));
		JsonObject reply = ok("上架成功", obj("id", str(saved, "goodsId"), "goodsCode", str(saved, "goodsCode")));
		reply.addProperty("id", str(saved, "goodsId"));
		return reply;
	}

	/** A shelf goods as the goods screens read it. */
	static JsonObject entry(Req r, JsonObject store, JsonObject g) {
		JsonObject c = category(r, store, str(g, "categoryId"));
		JsonObject group = find(r.list("categoryGroups"), "goodsType", str(c, "goodsType"));
		return obj("id", str(g, "goodsId"), "goodsName", str(g, "name"), "goodsCode", str(g, "goodsCode"), "goodsType", str(g, "goodsType"),
				"barcode", str(g, "barcode"), "price", str(g, "price"), "money", str(g, "price"), "amount", str(g, "stock"),
				"heMoney", str(g, "heMoney"), "heAmount", str(g, "heAmount"), "smokeId", str(g, "smokeId"), "imgPath", str(g, "pic"),
				"remark", str(g, "remark"), "isStock", str(g, "isStock").equals("1") ? 1 : 0,
				"category", obj("id", str(group, "id"), "categoryName", str(group, "name")),
				"subCategory", obj("id", str(c, "categoryId"), "categoryName", str(c, "name")), "categoryIds", str(c, "categoryId"),
				"discountPrice", PromotionRequests.discountPrice(r, store, str(g, "goodsId")));
	}

	static boolean mine(JsonObject store, JsonObject o) {
		return str(o, "storeId").equals(str(store, "storeId"));
	}

	/** The shop's categories of a goods type (all types for null), in their order. */
	static List<JsonObject> categories(Req r, JsonObject store, String goodsType) {
		List<JsonObject> out = filter(r.list("categories"), c -> mine(store, c) && (goodsType == null || str(c, "goodsType").equals(goodsType)));
		out.sort(Comparator.comparingInt(c -> Integer.parseInt(str(c, "sort"))));
		return out;
	}

	private static JsonObject category(Req r, JsonObject store, String id) {
		JsonObject c = find(r.list("categories"), "categoryId", id);
		return c != null && mine(store, c) ? c : null;
	}

	/** Cigarette categories and 未分类 can be neither renamed, deleted nor moved. */
	private static boolean fixed(Req r, JsonObject store, JsonObject c) {
		return !str(c, "goodsType").equals("2") || c == categories(r, store, "2").get(0);
	}

	private static List<JsonObject> inCategory(Req r, JsonObject store, String categoryId) {
		return filter(r.list("goods"), g -> mine(store, g) && str(g, "categoryId").equals(categoryId));
	}

	/** The shop's category named as the library goods' category, else 未分类. */
	private static String libraryPlace(Req r, JsonObject store, JsonObject lib) {
		String name = str(find(r.list("libraryCategories"), "id", str(lib, "categoryId")), "name");
		List<JsonObject> own = categories(r, store, "2");
		return str(own.stream().filter(c -> str(c, "name").equals(name)).findFirst().orElse(own.get(0)), "categoryId");
	}

	private static String price(String s) {
		try {
			double v = Double.parseDouble(s);
			if (v <= 0) throw new Fail(0, "价格应大于零");
			return money(v);
		} catch (NumberFormatException e) {
			throw new Fail(0, "价格格式不正确");
		}
	}

	private static String count(String s) {
		try {
			return String.valueOf(Integer.parseInt(s));
		} catch (NumberFormatException e) {
			throw new Fail(0, "库存格式不正确");
		}
	}
}
