package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server: messages. The message centre's groups (one per notice type of the seed's
 * noticeGroups, with the latest message and an unread mark), a group's messages (reading them marks
 * them read for the user), and an event message's web page. A notice is the user's when its storeId
 * and userId are empty or the user's.
 */
final class MessageRequests {
	private MessageRequests() {}

	static void register(Map<String, Handler> m) {
		// mark "0": the group has messages the user has not read; ndate: the latest one's time in seconds.
		m.put("GETMAINMSG", r -> {
			JsonObject u = r.user();
			JsonArray groups = new JsonArray();
			for (JsonElement e : r.list("noticeGroups")) {
				String type = str(e.getAsJsonObject(), "type");
				List<JsonObject> mine = filter(r.list("notices"), n -> str(n, "noticeType").equals(type) && mine(n, u));
				JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
				boolean unread = mine.stream().anyMatch(n -> !read(n, u));
				groups.add(obj("id", type, "noticeType", type, "noticeName", str(e.getAsJsonObject(), "name"),
						"noticeDesc", last == null ? "暂无消息" : str(last, "noticeDesc"),
						"ndate", last == null ? "" : String.valueOf(millis(last) / 1000), "mark", unread ? "0" : "1"));
			}
			return ok(groups);
		});
		// The group's messages, newest first; the gold group (JBDZ) as gold records. All become read.
		m.put("GETDETAILMSG", r -> {
			JsonObject u = r.user();
			String type = r.need("mainId", "没有找到该消息");
			if (find(r.list("noticeGroups"), "type", type) == null) throw new Fail(0, "没有找到该消息");
			List<JsonObject> mine = filter(r.list("notices"), n -> str(n, "noticeType").equals(type) && mine(n, u));
			JsonArray rows = new JsonArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject n = mine.get(i);
				String time = String.valueOf(millis(n));
				rows.add(type.equals("JBDZ")
						? obj("integralSource", str(n, "noticeDesc"), "integral", str(n, "integral"), "createTime", time)
						: obj("noticeDesc", str(n, "noticeDesc"), "createTime", time, "remark", str(n, "remark"),
								"imgPath", str(n, "imgPath"), "noticeUrl", str(n, "remark").isEmpty() ? ""
										: "http://localhost:" + r.server.port() + "/web/MSG_PAGE?id=" + str(n, "id")));
				if (!read(n, u)) {
					if (!n.has("readBy")) n.add("readBy", new JsonArray());
					n.getAsJsonArray("readBy").add(str(u, "userId"));
				}
			}
			r.log(mine.size() + " " + type + " messages read by " + str(u, "loginName"));
			return ok(type.equals("JBDZ") ? obj("integralRecords", rows) : rows);
		});
		// Deletes a message of the user's (one of the user's own, not one sent to the whole shop or to all).
		m.put("DEL_NEWS", r -> {
			JsonObject u = r.user();
			JsonObject n = find(r.list("notices"), "id", r.need("id", "没有找到该消息"));
			if (n == null || !str(n, "userId").equals(str(u, "userId"))) throw new Fail(0, "没有找到该消息");
			r.list("notices").remove(n);
			return ok("删除成功", "");
		});
		// An event message's page.
		m.put("MSG_PAGE", r -> {
			JsonObject n = find(r.list("notices"), "id", r.get("id"));
			String title = n == null ? "活动详情" : str(n, "remark");
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
					+ "</h3>\n<p>" + (n == null ? "该活动不存在" : str(n, "noticeDesc")) + "</p>\n</body></html>";
		});
	}

	/** The notices the user may read: everyone's, the user's shop's and the user's own. */
	static List<JsonObject> visible(Req r, JsonObject u) {
		return filter(r.list("notices"), n -> mine(n, u));
	}

	/** The number of the user's notices not read yet. */
	static int unread(Req r, JsonObject u) {
		return (int) visible(r, u).stream().filter(n -> !read(n, u)).count();
	}

	private static boolean mine(JsonObject n, JsonObject u) {
		return (str(n, "storeId").isEmpty() || str(n, "storeId").equals(str(u, "storeId")))
				&& (str(n, "userId").isEmpty() || str(n, "userId").equals(str(u, "userId")));
	}

	private static boolean read(JsonObject n, JsonObject u) {
		return n.has("readBy") && n.getAsJsonArray("readBy").contains(json(str(u, "userId")));
	}

	private static long millis(JsonObject n) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(n, "time")).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("notice " + str(n, "id") + " has no time", e);
		}
	}
}
