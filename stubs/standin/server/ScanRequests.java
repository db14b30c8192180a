package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: what the scanners ask. The bookkeeping scanner looks goods up by a pack
 * ("sku", barcode type "HE") or carton ("tiaoSku") barcode. A customer's QR code is the address of
 * his card page (web/CONSUMER_CARD?barcode=...); the general scanner opens it in WebViewCapture,
 * whose page binds the customer to the shop and pays the gold for it (GETINTEGRAL); sharing the page
 * pays the share gold (DOSHARE).
 */
final class ScanRequests {
	private ScanRequests() {}

	private static final Pattern BARCODE = Pattern.compile("[?&]barcode=([^&]+)");

	static void register(Map<String, Handler> m) {
		m.put("GET_SCAN_CODE_ACCOUNT", r -> {
			r.store();
			String code = r.need("code", "没有扫到条码");
			JsonObject s = find(r.list("smokes"), "sku", code);
			boolean pack = s != null;
			if (s == null) s = find(r.list("smokes"), "tiaoSku", code);
			if (s == null) throw new Fail(0, "没有找到条码为" + code + "的商品");
			JsonObject b = find(r.list("smokeBrands"), "brandId", str(s, "brandId"));
			return ok(obj("sku", code, "brandId", str(s, "brandId"), "brandName", str(b, "brandName"), "smokeName", str(s, "smokeName"),
					"barcodeType", pack ? "HE" : "TIAO", "smokeId", str(s, "smokeId"), "tiaoSpec", "10"));
		});
		// The customer's card page that his QR code holds; its button calls the app's getGold().
		m.put("CONSUMER_CARD", r -> {
			JsonObject c = find(r.list("consumers"), "barcode", r.get("barcode"));
			if (c == null) return "<html><body><p>无效的二维码</p></body></html>";
			return "<html><head><meta charset=\"utf-8\"><title>" + str(c, "name") + "</title></head><body><h3>顾客："
					+ str(c, "name") + "</h3><button onclick=\"BindCardWebView.getGold()\">绑定顾客，领取金币</button></body></html>";
		});
		// The share text of the scanned page: the shop's name and address.
		m.put("GETSHARE", r -> {
			JsonObject s = r.store();
			return ok(obj("title", str(s, "name"), "context", str(s, "address")));
		});
		// Sharing the scanned page pays the share gold once a day (flag false after that) to the shop of the licence.
		m.put("DOSHARE", r -> {
			JsonObject s = find(r.list("stores"), "license", r.need("license", "缺少许可证号"));
			if (s == null || !str(s, "storeId").equals(str(r.user(), "storeId"))) throw new Fail(0, "许可证号不符");
			JsonObject a = GoldRequests.account(r, r.user());
			String today = now().substring(0, 10);
			if (today.equals(str(a, "lastShare"))) return ok("今天已经领取过分享金币", obj("flag", false, "userNum", "0", "userCount", str(a, "gold")));
			int gold = Integer.parseInt(str(GoldRequests.rules(r), "shareGold"));
			GoldRequests.pay(a, gold, "分享");
			a.addProperty("lastShare", today);
			return ok("分享成功", obj("flag", true, "userNum", String.valueOf(gold), "userCount", str(a, "gold")));
		});
		// Binds the customer of the scanned card page to the shop, once, and pays the binding gold.
		m.put("GETINTEGRAL", r -> {
			JsonObject s = r.store();
			Matcher code = BARCODE.matcher(r.need("QRCode", "没有扫到二维码"));
			JsonObject c = code.find() ? find(r.list("consumers"), "barcode", code.group(1)) : null;
			if (c == null) throw new Fail(0, "无效的二维码");
			if (!c.has("stores")) c.add("stores", new JsonArray());
			JsonArray stores = c.getAsJsonArray("stores");
			for (int i = 0; i < stores.size(); i++)
				if (stores.get(i).getAsString().equals(str(s, "storeId"))) throw new Fail(0, "该顾客已经绑定过本店");
			stores.add(str(s, "storeId"));
			JsonObject a = GoldRequests.account(r, r.user());
			a.addProperty("bound", a.get("bound").getAsInt() + 1);
			int gold = Integer.parseInt(str(GoldRequests.rules(r), "bindGold"));
			GoldRequests.pay(a, gold, "绑定顾客：" + str(c, "name"));
			r.log("customer " + str(c, "barcode") + " bound to shop " + str(s, "storeId"));
			return ok("绑定成功", obj("flag", true, "userNum", String.valueOf(gold), "userCount", str(a, "gold")));
		});
	}
}
