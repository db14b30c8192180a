package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Stand-in server: picture uploads (APIUPLOAD) and pictures served under "pic/" (PIC_URL_JOINT). */
final class PictureRequests {
	private PictureRequests() {}

	static void register(Map<String, Handler> m) {
		m.put("PIC_URL_JOINT", r -> {
			Picture p = r.server.pictures.get(r.rest);
			if (p == null) throw new Fail(0, "no picture " + r.rest);
			return p;
		});
		// Stores the uploaded file; the reply carries its path (for PIC_URL_JOINT) and the id of the upload.
		m.put("APIUPLOAD", r -> {
			r.user();
			String field = r.get("targetFieldName");
			Upload file = r.files.containsKey(field) ? r.files.get(field) : r.files.values().stream().findFirst().orElse(null);
			if (file == null || file.bytes().length == 0) throw new Fail(0, "没有收到图片");
			JsonArray uploads = r.list("uploads");
			String id = nextId(uploads, "id", 1);
			String name = file.fileName().toLowerCase();
			String ext = name.endsWith(".png") ? "png" : "jpg";
			String path = "upload/" + id + "." + ext;
			r.server.pictures.put(path, new Picture(ext.equals("png") ? "image/png" : "image/jpeg", file.bytes()));
			uploads.add(obj("id", id, "path", path, "targetId", r.get("targetId"), "targetFieldName", field,
					"userId", str(r.user(), "userId")));
			r.log("stored picture " + path + " (" + file.bytes().length + " bytes) for target " + r.get("targetId"));
			JsonObject reply = ok("上传成功", obj("id", id, "goodsCode", ""));
			reply.addProperty("id", id);
			reply.addProperty("targetId", r.get("targetId"));
			reply.addProperty("path", path);
			return reply;
		});
	}
}
