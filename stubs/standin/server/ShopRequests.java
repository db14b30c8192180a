package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the shop's own settings (name, phone, delivery, area, surroundings, notice,
 * pictures, location), the owner's onboarding, clerk management (the shop's clerks and their
 * applications to join), the owner's profile, and the shop's receiving addresses with the region
 * list they are picked from. The stand-in has no reviewer: a notice or a picture is passed when
 * it is submitted.
 */
final class ShopRequests {
	private ShopRequests() {}

	/** The delivery modes by the code kept in a store's curSendType. */
	private static final Map<String, String> SEND_TYPES = Map.of("1", "24Send", "2", "fixedSend", "3", "noSend");
	/** The surroundings a shop can name, in the order the app lists them. */
	private static final List<String> RIMS = List.of("加油站", "学校", "写字楼", "菜市场", "高端小区", "超市", "车站", "景区",
			"公交站", "休闲娱乐", "网吧", "KTV");

	static void register(Map<String, Handler> m) {
		m.put("GETMYSTOREINFO", r -> ok(storeInfo(r, r.store())));
		// The shop's other name, or its delivery fee, minimum order and range (metres).
		m.put("CHANGE_ALIAS_OR_SENDFEE", r -> {
			JsonObject s = ownStore(r);
			if (r.params.containsKey("alias")) {
				s.addProperty("alias", r.need("alias", "请输入店铺名称"));
				return ok("修改成功", null);
			}
			double fee = number(r, "sendFee", "配送费", 0, 99.99), start = number(r, "startFee", "起送价", 0, 99.99);
			double range = number(r, "range", "配送范围", 0, 30000);
			s.addProperty("sendFee", String.valueOf(fee));
			s.addProperty("startFee", String.valueOf(start));
			s.addProperty("range", String.valueOf((long) range));
			return ok("配送设置已保存", null);
		});
		m.put("CHANGEPHONE", r -> {
			JsonObject s = ownStore(r);
			String phone = r.need("phone", "请输入店铺电话");
			if (!phone.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) throw new Fail(0, "电话号码格式不正确");
			s.addProperty("phone", phone);
			return ok("店铺电话已修改", null);
		});
		m.put("CHANGESTOREABORD", r -> {
			JsonObject s = ownStore(r);
			s.addProperty("boardInfo", r.need("boardInfo", "请输入店铺公告内容"));
			s.addProperty("boardStatus", "YTG");
			return ok("公告已发布", null);
		});
		// The old area screen: a preset or a custom area such as "45平".
		m.put("CHANGEBESINESSAREA", r -> {
			JsonObject s = ownStore(r);
			String area = r.need("storeArea", "请输入面积");
			s.addProperty("storeArea", area);
			JsonObject preset = find(r.list("runAreas"), "areaName", area);
			if (preset != null) s.addProperty("curRunArea", str(preset, "code"));
			return ok("营业面积已修改", null);
		});
		// The old business hours screen: 24H, GD (fixed hours) or SD (opened by hand), and whether it is open.
		m.put("CHANGEBESNESTIMETIME", r -> {
			JsonObject s = ownStore(r);
			String type = r.get("runTimeType");
			if (!List.of("24H", "GD", "SD").contains(type)) throw new Fail(0, "请选择营业时间");
			s.addProperty("runTimeType", type);
			s.addProperty("runStart", r.get("runStart"));
			s.addProperty("runEnd", r.get("runEnd"));
			s.addProperty("isRun", r.get("isRun"));
			return ok("营业时间已修改", null);
		});
		// Area and delivery mode (the onboarding step and the settings page); times "HH:mm".
		m.put("SAVEREGISTUSER_INFO", r -> {
			JsonObject s = ownStore(r);
			JsonObject area = find(r.list("runAreas"), "areaName", r.need("businessArea", "请选择营业面积"));
			if (area == null) throw new Fail(0, "请选择营业面积");
			String code = null;
			for (Map.Entry<String, String> e : SEND_TYPES.entrySet()) if (e.getValue().equals(r.get("sendType"))) code = e.getKey();
			if (code == null) throw new Fail(0, "请选择配送方式");
			String from = r.get("sendStartTime"), to = r.get("sendEndTime");
			if (code.equals("2") && (!from.matches("\\d\\d:\\d\\d") || !to.matches("\\d\\d:\\d\\d") || from.compareTo(to) >= 0))
				throw new Fail(0, "请选择正确的配送时间");
			s.addProperty("curRunArea", str(area, "code"));
			s.addProperty("storeArea", str(area, "areaName"));
			s.addProperty("curSendType", code);
			s.addProperty("sendStartTime", from);
			s.addProperty("sendEndTime", to);
			s.addProperty("storeFinish", "Y");
			return ok("经营信息已保存", null);
		});
		m.put("SAVERIMINFO", r -> {
			JsonObject s = ownStore(r);
			JsonArray rims = new JsonArray();
			for (String name : r.need("rimNames", "请选择您的周边环境").split(",")) {
				if (!RIMS.contains(name.trim())) throw new Fail(0, "未知的周边环境：" + name);
				rims.add(name.trim());
			}
			s.add("rims", rims);
			return ok("周边信息已保存", null);
		});
		// Which parts of the shop's profile are filled in (the owner's "完善信息" page).
		m.put("GETSTOREINFOLIST", r -> {
			JsonObject s = r.store();
			return ok(obj("locate_info", part("店铺定位", located(s)), "business_info", part("经营信息", !str(s, "curSendType").isEmpty()
					&& !str(s, "curRunArea").isEmpty() && !str(s, "curRunArea").equals("0")), "rim_info", part("周边信息", s.has("rims")
					&& s.getAsJsonArray("rims").size() > 0)));
		});
		// The first location of a new shop (keys Lat, Lng) and a later change (lat, lng), bd09ll degrees.
		m.put("INITLOCATION", r -> locate(r, "Lat", "Lng"));
		m.put("UPDATESOTRELOCATION", r -> locate(r, "lat", "lng"));
		// Links an uploaded picture to the shop: type "0" its sign, "1" its panorama. The reply's
		// success is a boolean (BaseEntity1), so refusals are made here rather than thrown.
		m.put("UPDATASTOREPIC", r -> {
			try {
				JsonObject s = ownStore(r);
				JsonObject up = find(r.list("uploads"), "id", r.need("uploadFileId", "没有上传的图片"));
				if (up == null || !str(up, "userId").equals(str(r.user(), "userId"))) throw new Fail(0, "没有找到上传的图片");
				String type = r.get("type");
				if (!type.equals("0") && !type.equals("1")) throw new Fail(0, "未知的图片类型");
				String url = "http://localhost:" + r.server.port() + "/pic/" + str(up, "path");
				s.addProperty(type.equals("0") ? "frontImgUrl" : "fullImgUrl", url);
				s.addProperty(type.equals("0") ? "frontImgCheck" : "fullImgCheck", "SUCCESS");
				return obj("success", true, "message", "图片已提交");
			} catch (Fail f) {
				return obj("success", false, "message", f.getMessage());
			}
		});
		// A clerk leaves the shop.
		m.put("JBSHY", r -> {
			JsonObject u = r.user(), s = r.store();
			if (!str(u, "userId").equals(r.get("clerkId")) || str(s, "bossId").equals(str(u, "userId")))
				throw new Fail(0, "只有店员本人可以解除绑定");
			u.addProperty("storeId", "");
			r.list("dynamics").add(obj("storeId", str(s, "storeId"), "dynamicInfo", "店员" + str(u, "name") + "解除了与本店的绑定", "createTime", now()));
			return ok("解绑成功", null);
		});
		// The shop's clerks, for its owner.
		m.put("GETCLERKLIST", r -> {
			JsonObject s = ownStore(r);
			JsonArray list = new JsonArray();
			for (JsonObject u : filter(r.list("users"), u -> str(u, "storeId").equals(str(s, "storeId")) && "clerk".equals(str(u, "userRoleType")))) {
				long sent = filter(r.list("orders"), o -> str(o, "senderId").equals(str(u, "userId")) && str(o, "orderStatus").equals("FINSHED")).size();
				list.add(obj("id", str(u, "userId"), "userName", str(u, "name"), "friendNo", str(u, "friendNo"), "mobile", str(u, "mobile"),
						"jobExper", str(u, "jobExper"), "saleNum", String.valueOf(sent), "createTime", str(u, "joinTime"), "dynamics", null));
			}
			return ok(list);
		});
		// The clerks' applications to join the owner's shop, newest first (CLSQ handles one).
		m.put("SQGL", r -> {
			JsonObject s = ownStore(r);
			JsonArray list = new JsonArray();
			List<JsonObject> applies = filter(r.list("applies"), a -> str(a, "storeId").equals(str(s, "storeId")));
			for (int i = applies.size() - 1; i >= 0; i--) {
				JsonObject a = applies.get(i), clerk = find(r.list("users"), "userId", str(a, "clerkId"));
				String name = str(clerk, "name").isEmpty() ? str(clerk, "loginName") : str(clerk, "name");
				list.add(obj("applyId", str(a, "applyId"), "clerkName", name, "content", str(a, "content"),
						"createTime", str(a, "createTime"), "status", str(a, "status")));
			}
			return ok(list);
		});
		// The owner's profile: one of userName, address, phone or headerPic (1-based avatar number).
		m.put("STORE_INFO_UPD", r -> {
			JsonObject u = r.user();
			String[][] fields = {{"userName", "name", "请输入姓名"}, {"address", "address", "请输入地址"}, {"phone", "mobile", "请输入电话"}};
			for (String[] f : fields) if (r.params.containsKey(f[0])) {
				String v = r.need(f[0], f[2]);
				if (f[0].equals("phone") && !v.matches("1\\d{10}")) throw new Fail(0, "手机号格式不正确");
				u.addProperty(f[1], v);
				return ok("修改成功", null);
			}
			if (r.params.containsKey("headerPic")) {
				u.addProperty("headerPic", Integer.parseInt(r.need("headerPic", "请选择头像")));
				return ok("头像已修改", null);
			}
			throw new Fail(0, "没有要修改的内容");
		});
		// The regions below a parent ("0": the provinces).
		m.put("GET_REGION_LIST", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject g : filter(r.list("regions"), g -> str(g, "parentId").equals(r.need("f_id", "缺少上级地区"))))
				list.add(obj("id", str(g, "id"), "name", str(g, "name")));
			return ok(list);
		});
		// Adds (id "") or changes a receiving address of the shop; region fields are region ids.
		m.put("UPDATE_ADDRESS", r -> {
			JsonObject s = r.store();
			String name = r.need("uName", "请输入联系人姓名"), phone = r.need("phone", "请输入联系电话");
			String address = r.need("address", "请输入详细地址");
			if (address.length() < 5) throw new Fail(0, "详细地址不能少于5个字");
			List<String> levels = new ArrayList<>();
			String parent = "0";
			for (String key : new String[] {"province", "city", "area", "town"}) {
				String id = r.get(key);
				if (id.isEmpty()) break;
				JsonObject g = find(r.list("regions"), "id", id);
				if (g == null || !str(g, "parentId").equals(parent)) throw new Fail(0, "请选择所在地区");
				levels.add(id);
				parent = id;
			}
			if (levels.size() < 3) throw new Fail(0, "请选择所在地区");
			JsonArray all = r.list("addresses");
			JsonObject a;
			if (r.get("id").isEmpty()) {
				a = obj("id", nextId(all, "id", 1), "storeId", str(s, "storeId"));
				all.add(a);
			} else {
				a = find(all, "id", r.get("id"));
				if (a == null || !str(a, "storeId").equals(str(s, "storeId"))) throw new Fail(0, "没有找到该地址");
			}
			boolean isDefault = r.get("isDefault").equals("1");
			if (isDefault) for (JsonObject o : filter(all, o -> str(o, "storeId").equals(str(s, "storeId")))) o.addProperty("isDefault", "2");
			a.addProperty("userName", name);
			a.addProperty("phone", phone);
			a.addProperty("province", levels.get(0));
			a.addProperty("city", levels.get(1));
			a.addProperty("area", levels.get(2));
			a.addProperty("town", levels.size() > 3 ? levels.get(3) : "");
			a.addProperty("address", address);
			a.addProperty("isDefault", isDefault ? "1" : "2");
			return ok("收货地址已保存", obj("id", str(a, "id")));
		});
	}

	/** The GETMYSTOREINFO result of a shop. */
	private static JsonObject storeInfo(Req r, JsonObject s) {
		JsonObject boss = find(r.list("users"), "userId", str(s, "bossId"));
		String area = str(s, "storeArea");
		if (area.isEmpty()) area = str(find(r.list("runAreas"), "code", str(s, "curRunArea")), "areaName");
		String send = SEND_TYPES.getOrDefault(str(s, "curSendType"), "");
		JsonArray rims = new JsonArray();
		if (s.has("rims")) for (JsonElement e : s.getAsJsonArray("rims"))
			rims.add(obj("rim_code", String.valueOf(RIMS.indexOf(e.getAsString()) + 1), "userId", str(s, "bossId"), "rim_name", e.getAsString()));
		return obj("userId", str(s, "bossId"), "name", str(s, "name"), "address", str(s, "address"), "storeId", str(s, "storeId"),
				"alias", str(s, "alias"), "storeArea", area, "mobile", str(boss, "mobile"), "moblie", str(boss, "mobile"), "phone", str(s, "phone"),
				"cusClassify", str(s, "cusClassify"), "frontImgUrl", str(s, "frontImgUrl"), "frontImgCheck", str(s, "frontImgCheck"),
				"fullImgUrl", str(s, "fullImgUrl"), "fullImgCheck", str(s, "fullImgCheck"), "registeredPhone", str(boss, "mobile"),
				"businessRegisteredName", str(s, "name"), "businessRegisteredAddress", str(s, "address"), "businessRegisteredCode", str(s, "license"),
				"isRun", str(s, "isRun"), "barCode", "", "legal", str(s, "legal"), "licence", str(s, "license"), "pic", "",
				"goldNum", str(s, "goldNum"), "transGoodsType", send, "isTransGoods", send, "sendFee", str(s, "sendFee"),
				"startFee", str(s, "startFee"), "range", str(s, "range"), "status", str(s, "boardStatus"), "cotent", str(s, "boardInfo"),
				"sendStartTime", str(s, "sendStartTime"), "sendEndTime", str(s, "sendEndTime"),
				"lat", located(s) ? str(s, "lat") : "0.0", "lng", located(s) ? str(s, "lng") : "0.0",
				"runStart", str(s, "runStart"), "runEnd", str(s, "runEnd"), "runTimeType", str(s, "runTimeType"),
				"isUpload", "", "isResident", "1", "selectRim", obj("user_rim_info", rims));
	}

	/** The user's shop, when the user is its owner. */
	private static JsonObject ownStore(Req r) {
		JsonObject s = r.store();
		if (!str(s, "bossId").equals(str(r.user(), "userId"))) throw new Fail(0, "只有店主可以修改店铺信息");
		return s;
	}

	private static double number(Req r, String key, String label, double min, double max) {
		double v;
		try {
			v = Double.parseDouble(r.need(key, "请输入" + label));
		} catch (NumberFormatException e) {
			throw new Fail(0, label + "不是数字");
		}
		if (v < min || v > max) throw new Fail(0, label + "超出范围");
		return v;
	}

	private static boolean located(JsonObject s) {
		return "1".equals(str(s, "locateFinish")) && !str(s, "lat").isEmpty() && !str(s, "lng").isEmpty();
	}

	private static JsonObject part(String name, boolean done) {
		return obj("name", name, "status", done ? "1" : "0", "desc", done ? "已完善" : "未完善");
	}

	private static Object locate(Req r, String latKey, String lngKey) {
		JsonObject s = ownStore(r);
		double lat, lng;
		try {
			lat = Double.parseDouble(r.need(latKey, "请选择店铺位置"));
			lng = Double.parseDouble(r.need(lngKey, "请选择店铺位置"));
		} catch (NumberFormatException e) {
			throw new Fail(0, "店铺位置不正确");
		}
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180 || (lat == 0 && lng == 0)) throw new Fail(0, "店铺位置不正确");
		s.addProperty("lat", String.valueOf(lat));
		s.addProperty("lng", String.valueOf(lng));
		s.addProperty("locateFinish", "1");
		r.log("store " + str(s, "storeId") + " located at " + lat + ", " + lng);
		return ok("店铺定位已保存", null);
	}
}
