package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: the activity centre ("activities"), the shop's feed ("dynamics"), the forum
 * (sections "bbsSections", threads "bbsPosts" with their pictures, replies "bbsReplies") and the
 * daily sign-in that gives leaves (kept on the user as "leaves", "leafDay" and "leafLog").
 */
final class ForumRequests {
	private ForumRequests() {}

	/** Leaves a sign-in gives. */
	static final int LEAVES_PER_DAY = 5;

	static void register(Map<String, Handler> m) {
		// The activities running now (a 0 start or end time means no bound), as the centre lists them.
		m.put("ACTIVITY_CENTER", r -> {
			long now = System.currentTimeMillis();
			JsonArray rows = new JsonArray();
			for (JsonElement e : r.list("activities")) {
				JsonObject a = e.getAsJsonObject();
				long start = Long.parseLong("0" + str(a, "startTime")), end = Long.parseLong("0" + str(a, "endTime"));
				if ((start != 0 && start > now) || (end != 0 && end < now)) continue;
				String page = "http://localhost:" + r.server.port() + "/web/ACTIVITY_PAGE?id=" + str(a, "id");
				rows.add(obj("name", str(a, "name"), "title", str(a, "title"), "content", str(a, "content"), "descUrl", page,
						"shareUrl", page, "imageUrl", str(a, "imageUrl"), "ru", str(a, "ru"), "permission", str(a, "permission"),
						"needUser", str(a, "needUser"), "startTime", start, "endTime", end));
			}
			return ok(rows);
		});
		// An activity's page.
		m.put("ACTIVITY_PAGE", r -> {
			JsonObject a = find(r.list("activities"), "id", r.get("id"));
			String title = a == null ? "活动" : str(a, "title");
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
					+ "</h3>\n<p>" + (a == null ? "该活动不存在" : str(a, "content")) + "</p>\n</body></html>";
		});
		// The shop's feed, newest first.
		m.put("GET_STORE_DYNAMIC", r -> {
			String store = str(r.store(), "storeId");
			List<JsonObject> mine = filter(r.list("dynamics"), d -> store.equals(str(d, "storeId")));
			JsonArray rows = new JsonArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject d = mine.get(i);
				rows.add(obj("id", str(d, "id"), "dynamicType", "STORE", "dynamicInfo", str(d, "dynamicInfo"),
						"createTime", str(d, "createTime"), "dynamicStyleDtos", new JsonArray()));
			}
			return ok(rows);
		});

		// ---- forum ----
		// Hot threads: the most replied first.
		m.put("BBS_HOTPOSTS", r -> {
			List<JsonObject> all = new ArrayList<>(filter(r.list("bbsPosts"), p -> true));
			all.sort((a, b) -> replies(r, b).size() - replies(r, a).size());
			return ok(threads(r, all.subList(0, Math.min(10, all.size()))));
		});
		// A section's threads, newest first, paged.
		m.put("BBS_SECTIONPOSTS", r -> {
			String section = r.get("sectionId");
			List<JsonObject> all = new ArrayList<>(filter(r.list("bbsPosts"), p -> str(p, "sectionId").equals(section)));
			java.util.Collections.reverse(all);
			return ok(threads(r, OrderRequests.page(all, r)));
		});
		m.put("BBS_POSTDETAIL", r -> {
			JsonObject p = find(r.list("bbsPosts"), "postId", r.get("postId"));
			if (p == null) throw new Fail(0, "该帖子不存在");
			JsonObject d = obj("title", str(p, "title"), "content", str(p, "content"), "nickName", nick(r, p),
					"createTime", millis(str(p, "createTime")), "replyNum", replies(r, p).size(),
					"postPics", p.has("postPics") ? p.get("postPics") : new JsonArray());
			for (String k : new String[] {"hePrice", "tiaoPrice"}) d.addProperty(k, Double.parseDouble("0" + str(p, k)));
			for (String k : new String[] {"smokeType", "tarContent", "nicotineContent", "cigaretteLength"}) d.addProperty(k, str(p, k));
			return ok(d);
		});
		// A thread's replies, oldest first, paged.
		m.put("BBS_POSTREMARKS", r -> {
			JsonObject p = find(r.list("bbsPosts"), "postId", r.get("postId"));
			if (p == null) throw new Fail(0, "该帖子不存在");
			JsonArray rows = new JsonArray();
			for (JsonObject x : OrderRequests.page(replies(r, p), r)) {
				JsonObject parent = find(r.list("bbsReplies"), "replyId", str(x, "parantReplyId"));
				JsonObject u = find(r.list("users"), "userId", str(x, "userId"));
				rows.add(obj("replyId", Long.parseLong(str(x, "replyId")), "userId", Long.parseLong(str(x, "userId")),
						"nickName", u == null ? "" : str(u, "name"), "reply", str(x, "reply"), "replyTime", millis(str(x, "replyTime")),
						"parantReply", parent == null ? "" : str(parent, "reply"),
						"parantNickName", parent == null ? "" : nick(r, parent), "headerPic", 1));
			}
			return ok(rows);
		});
		// A reply to a thread, or to one of its replies (parantReplyId).
		m.put("BBS_SUBREPLY", r -> {
			JsonObject u = r.user();
			JsonObject p = find(r.list("bbsPosts"), "postId", r.get("postId"));
			if (p == null) throw new Fail(0, "该帖子不存在");
			String reply = r.need("reply", "请输入回复内容");
			String parent = r.get("parantReplyId");
			if (!parent.isEmpty() && !parent.equals("0") && find(r.list("bbsReplies"), "replyId", parent) == null)
				throw new Fail(0, "该回复不存在");
			JsonArray all = r.list("bbsReplies");
			String id = nextId(all, "replyId", 1);
			all.add(obj("replyId", id, "postId", str(p, "postId"), "userId", str(u, "userId"), "reply", reply,
					"parantReplyId", parent.equals("0") ? "" : parent, "replyTime", now()));
			r.log("reply " + id + " to thread " + str(p, "postId") + " by " + str(u, "loginName"));
			return ok("回复成功", null);
		});
		// A new thread with up to three pictures (the multipart parts), kept as pictures of the server.
		m.put("BBS_SUBPOST", r -> {
			JsonObject u = r.user();
			String title = r.need("title", "请输入标题");
			String content = r.need("content", "请输入内容");
			String section = r.get("sectionId");
			JsonArray all = r.list("bbsPosts");
			String id = nextId(all, "postId", 1);
			JsonArray pics = new JsonArray();
			int n = 0;
			for (Upload f : r.files.values()) {
				if (f.bytes().length == 0 || n == 3) continue;
				String path = "bbs/" + id + "_" + (++n) + ".jpg";
				r.server.pictures.put(path, new Picture("image/jpeg", f.bytes()));
				pics.add(path);
			}
			all.add(obj("postId", id, "sectionId", section, "userId", str(u, "userId"), "title", title, "content", content,
					"createTime", now(), "postPics", pics));
			r.log("thread " + id + " in section " + section + " with " + n + " pictures by " + str(u, "loginName"));
			return ok("发帖成功", null);
		});

		// ---- daily sign-in ----
		// 1: today's leaves given now; -2: already signed in today (the totals and the log are shown).
		m.put("USER_GET_LEAF", r -> {
			JsonObject u = r.user();
			String today = now().substring(0, 10);
			int total = Integer.parseInt("0" + str(u, "leaves"));
			if (!u.has("leafLog")) u.add("leafLog", new JsonArray());
			if (today.equals(str(u, "leafDay"))) {
				List<String> msg = new ArrayList<>();
				for (JsonElement e : u.getAsJsonArray("leafLog")) {
					JsonObject o = e.getAsJsonObject();
					msg.add(str(o, "time").substring(0, 10) + " " + str(o, "reason") + str(o, "change") + "片叶子");
				}
				return env(-2, "今天已经签到过了", obj("glodCount", total, "glodNum", LEAVES_PER_DAY, "mrGlodCount", LEAVES_PER_DAY, "msg", msg));
			}
			total += LEAVES_PER_DAY;
			u.addProperty("leaves", String.valueOf(total));
			u.addProperty("leafDay", today);
			u.getAsJsonArray("leafLog").add(obj("time", now(), "change", "+" + LEAVES_PER_DAY, "reason", "每日签到"));
			r.log(str(u, "loginName") + " signed in: " + total + " leaves");
			return ok("签到成功，获得" + LEAVES_PER_DAY + "片叶子", obj("glodCount", total, "glodNum", LEAVES_PER_DAY,
					"mrGlodCount", LEAVES_PER_DAY, "msg", new JsonArray()));
		});
	}

	private static List<JsonObject> replies(Req r, JsonObject post) {
		return filter(r.list("bbsReplies"), x -> str(x, "postId").equals(str(post, "postId")));
	}

	private static String nick(Req r, JsonObject o) {
		JsonObject u = find(r.list("users"), "userId", str(o, "userId"));
		return u == null ? "" : str(u, "name");
	}

	private static JsonArray threads(Req r, List<JsonObject> posts) {
		JsonArray rows = new JsonArray();
		for (JsonObject p : posts) {
			boolean pic = p.has("postPics") && p.getAsJsonArray("postPics").size() > 0;
			rows.add(obj("postId", Long.parseLong(str(p, "postId")), "title", str(p, "title"), "nickName", nick(r, p),
					"createTime", millis(str(p, "createTime")), "replyNum", replies(r, p).size(), "content", str(p, "content"),
					"hasPic", pic ? 1 : 0));
		}
		return rows;
	}

	private static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
