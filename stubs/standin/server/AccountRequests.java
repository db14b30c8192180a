package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Stand-in server: the account. Registration of a shop by its tobacco retail licence (checked
 * against the seed's licence register), password login, password recovery and change, a clerk's
 * information, and a clerk's application to join a shop by the shop's key (joinCode).
 */
final class AccountRequests {
	private AccountRequests() {}

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, Handler> m) {
		// The licence must be in the register and not yet taken by a shop. A logged-in owner without a
		// shop (registered by phone) is bound to it: the licence's shop is made his, still to be located and filled in.
		m.put("CHECKLICENSED", r -> {
			JsonObject l = licence(r, r.need("code", "请输入许可证号"));
			JsonObject u = r.userOrNull();
			if (u != null && "boss".equals(str(u, "userRoleType")) && str(u, "storeId").isEmpty()) {
				u.addProperty("storeId", newStore(r, str(u, "userId"), str(u, "mobile"), l));
				if (str(u, "name").isEmpty()) u.addProperty("name", str(l, "legal"));
				r.log(str(u, "loginName") + " bound to licence " + str(l, "license"));
				return ok("许可证绑定成功", obj("license", str(l, "license"), "name", str(l, "name"), "storeId", str(u, "storeId")));
			}
			return ok("许可证号验证通过", obj("license", str(l, "license"), "name", str(l, "name")));
		});
		// type "SH_REG": a phone not yet registered; "SH_ZH": a registered phone. The code goes to the log.
		m.put("GETCHECKCODE", r -> sendCode(r, r.need("phone", "请输入手机号"), r.get("type").equals("SH_REG")));
		// userName is the licence and pwd the code: a new owner and shop; the password is the phone's last 4 digits.
		m.put("USER_REG", r -> {
			String phone = r.need("phone", "请输入手机号");
			checkCode(r, phone, r.need("pwd", "请输入验证码"));
			JsonObject l = licence(r, r.need("userName", "请输入许可证号"));
			if (find(r.list("users"), "mobile", phone) != null) throw new Fail(0, "该手机号已经注册");
			JsonObject u = newOwner(r, phone, str(l, "license"), l);
			r.log("new owner " + phone + " with licence " + str(l, "license"));
			return ok("注册成功，初始密码为手机号后四位", obj("userId", str(u, "userId")));
		});
		// The password of the phone's owner account (of the licence) goes back to the phone's last 4 digits.
		m.put("USER_RESETPWD", r -> {
			String phone = r.need("phone", "请输入手机号");
			JsonObject u = find(r.list("users"), "mobile", phone);
			JsonObject s = u == null ? null : find(r.list("stores"), "storeId", str(u, "storeId"));
			if (s == null || !str(s, "license").equals(r.get("licensed"))) throw new Fail(0, "手机号与许可证号不符");
			u.addProperty("pwd", phone.substring(phone.length() - 4));
			return ok("密码已重置为手机号后四位", "");
		});
		// userName: the login name (phone or licence) or the phone.
		m.put("USER_LOGIN", r -> {
			String name = r.need("userName", "请输入账号");
			JsonObject u = find(r.list("users"), "loginName", name);
			if (u == null) u = find(r.list("users"), "mobile", name);
			if (u == null || isTourist(u)) throw new Fail(0, "账号不存在");
			if (!u.has("pwd") || !str(u, "pwd").equals(r.get("pwd"))) throw new Fail(0, "密码错误");
			if (r.token != null) r.server.sessions.remove(r.token);
			String token = newToken();
			r.server.sessions.put(token, str(u, "userId"));
			r.log("session of " + name + " started");
			return ok("登录成功", StartRequests.loginResult(r, u, token));
		});
		// Registration by phone and code (the old one): a new owner without a shop, logged in.
		m.put("CONSUMER_REGISTER", r -> {
			String phone = r.need("phone", "请输入手机号");
			if (find(r.list("users"), "mobile", phone) != null) throw new Fail(0, "该手机号已经注册");
			checkCode(r, phone, r.need("pwd", "请输入验证码"));
			JsonObject u = newOwner(r, phone, phone, null);
			String token = newToken();
			r.server.sessions.put(token, str(u, "userId"));
			JsonObject res = StartRequests.loginResult(r, u, token);
			res.addProperty("specFinish", "0");
			return ok("注册成功", res);
		});
		// Password recovery: the code is sent to the phone and, as the app compares it itself, returned too.
		m.put("SENDMESS", r -> {
			String phone = r.need("phone", "请输入手机号");
			JsonObject u = find(r.list("users"), "mobile", phone);
			if (u == null) throw new Fail(0, "该手机号还没有注册");
			String code = newCode(r, phone);
			return ok("验证码已发送", obj("checkNum", code, "userId", str(u, "userId"), "mobile", phone));
		});
		// A new password for userId: the user's own session, or after a code was sent to the user's phone.
		m.put("CHANGE_PWD", r -> {
			JsonObject u = find(r.list("users"), "userId", r.need("userId", "请先获取验证码"));
			if (u == null) throw new Fail(0, "账号不存在");
			JsonObject me = r.userOrNull();
			boolean own = me != null && str(me, "userId").equals(str(u, "userId"));
			if (!own && r.server.codes.remove(str(u, "mobile")) == null) throw new Fail(0, "请先获取验证码");
			String pwd = r.need("newPwd", "请输入新密码");
			if (pwd.length() < 6) throw new Fail(0, "密码至少6位");
			u.addProperty("pwd", pwd);
			r.log("password of " + str(u, "loginName") + " set");
			return ok("密码设置成功", "");
		});
		m.put("CHANGEPASSWORD", r -> {
			JsonObject u = r.user();
			if (u.has("pwd") && !str(u, "pwd").equals(r.get("oldPwd"))) throw new Fail(0, "原密码不正确");
			u.addProperty("pwd", r.need("newPwd", "请输入新密码"));
			r.log("password of " + str(u, "loginName") + " changed");
			return ok("密码修改成功", "");
		});
		m.put("SAVECLERKUSERINFO", r -> {
			JsonObject u = r.user();
			u.addProperty("name", r.need("name", "请输入姓名"));
			u.addProperty("mobile", r.need("phone", "请输入手机号"));
			u.addProperty("idCode", r.get("idCard"));
			u.addProperty("jobExper", r.get("jobExper"));
			return ok("保存成功", "");
		});
		// The shop of a key (flag "0" typed, "1" scanned): -2 when no shop has it.
		m.put("GETJOINSTOREMSG", r -> {
			JsonObject u = r.user();
			if (!str(u, "storeId").isEmpty()) throw new Fail(0, "您已经加入了店铺");
			String key = r.need("checkCode", "请输入密钥");
			JsonObject s = null;
			for (JsonObject o : filter(r.list("stores"), o -> key.equalsIgnoreCase(str(o, "joinCode")))) s = o;
			if (s == null) throw new Fail(-2, "输入错误或者密钥过期");
			return ok(obj("id", str(s, "storeId"), "storeId", str(s, "storeId"), "name", str(s, "name"), "legal", str(s, "legal"),
					"address", str(s, "address"), "license", str(s, "license"), "code", str(s, "joinCode"), "monile", str(s, "phone"),
					"userId", str(s, "bossId")));
		});
		// A clerk's application (status "0"); the owner accepts or refuses it with CLSQ.
		m.put("JOINSTOREAPPLY", r -> {
			JsonObject u = r.user();
			JsonObject s = find(r.list("stores"), "storeId", r.need("storeId", "请选择店铺"));
			if (s == null) throw new Fail(0, "没有找到该店铺");
			if (!str(u, "storeId").isEmpty()) throw new Fail(0, "您已经加入了店铺");
			JsonArray applies = r.list("applies");
			for (JsonObject a : filter(applies, a -> str(a, "clerkId").equals(str(u, "userId")) && str(a, "status").equals("0")))
				a.addProperty("status", "3");
			applies.add(obj("applyId", nextId(applies, "applyId", 1), "storeId", str(s, "storeId"), "clerkId", str(u, "userId"),
					"status", "0", "content", "申请成为" + str(s, "name") + "的店员", "createTime", now()));
			r.log(str(u, "loginName") + " applied to join " + str(s, "storeId"));
			return ok("申请已提交，请等待店主审核", "");
		});
		// The newest version is in the seed's "app"; the app compares it with its own.
		m.put("CHECK_UPDATE", r -> {
			JsonObject app = r.server.db.getAsJsonObject("app");
			return ok(obj("url", str(app, "url"), "newVer", str(app, "newVer"), "message", str(app, "message")));
		});
	}

	private static JsonObject licence(Req r, String code) {
		JsonObject l = find(r.list("licences"), "license", code);
		if (l == null) throw new Fail(0, "许可证号不存在");
		if (find(r.list("stores"), "license", code) != null) throw new Fail(0, "该许可证号已经注册");
		return l;
	}

	private static Object sendCode(Req r, String phone, boolean isNew) {
		if (!phone.matches("1\\d{10}")) throw new Fail(0, "手机号格式不正确");
		boolean known = find(r.list("users"), "mobile", phone) != null;
		if (isNew && known) throw new Fail(0, "该手机号已经注册");
		if (!isNew && !known) throw new Fail(0, "该手机号还没有注册");
		newCode(r, phone);
		return ok("验证码已发送", "");
	}

	private static String newCode(Req r, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1_000_000));
		r.server.codes.put(phone, code);
		r.server.log("verification code for " + phone + ": " + code);
		return code;
	}

	private static void checkCode(Req r, String phone, String code) {
		String sent = r.server.codes.get(phone);
		if (sent == null) throw new Fail(0, "请先获取验证码");
		if (!sent.equals(code)) throw new Fail(0, "验证码错误");
		r.server.codes.remove(phone);
	}

	/** A new owner; with a licence of the register also the shop, still to be located and filled in. */
	private static JsonObject newOwner(Req r, String phone, String loginName, JsonObject licence) {
		JsonArray users = r.list("users");
		String userId = nextId(users, "userId", 10000);
		String storeId = licence == null ? "" : newStore(r, userId, phone, licence);
		JsonObject u = obj("userId", userId, "loginName", loginName, "mobile", phone, "name", str(licence, "legal"),
				"userRoleType", "boss", "role", "BOSS", "storeId", storeId, "headerPic", 1, "integral", 0, "level", "1",
				"friendNo", "F" + userId, "address", "", "pwd", phone.substring(phone.length() - 4), "welcomed", false);
		users.add(u);
		return u;
	}

	/** The shop of a licence of the register, owned by userId; its id. */
	private static String newStore(Req r, String userId, String phone, JsonObject licence) {
		JsonArray stores = r.list("stores");
		String storeId = nextId(stores, "storeId", 20000);
		stores.add(obj("storeId", storeId, "bossId", userId, "name", str(licence, "name"), "alias", "", "phone", phone,
				"address", str(licence, "address"), "license", str(licence, "license"), "legal", str(licence, "legal"),
				"lat", "", "lng", "", "locateFinish", "0", "storeFinish", "N", "specFinish", "Y", "curRunArea", "", "curSendType", "",
				"sendStartTime", "", "sendEndTime", "", "goldNum", "0", "joinCode", "", "rims", new JsonArray()));
		return storeId;
	}
}
