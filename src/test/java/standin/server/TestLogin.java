package standin.server;

import static standin.server.StandInServer.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * For tests that are not about login: logs the owner in at the stand-in server (a verification
 * code from its log, then USERYZM_LOGIN) and stores what the app's login stores from the reply.
 * This class is outside the test's sandbox (package standin.server), so it reaches the app's
 * PreferenceSettings through the sandbox's class loader, the test thread's context loader.
 */
public final class TestLogin {
	private TestLogin() {}

	/** Logs the shop owner (13800000001) in. */
	public static void owner() throws IOException {
		String phone = "13800000001";
		post("GETUSER_CHECKCODE", "phone=" + phone + "&type=SH_DL");
		JsonObject u = post("USERYZM_LOGIN", "userName=" + phone + "&pwd=" + AppTestRunner.codeFor(phone) + "&type=SH_DL&client=1")
				.getAsJsonObject("result");
		String[][] stored = {{"TOKEN", str(u, "token")}, {"USER_ID", str(u, "userId")}, {"STORE_ID", str(u, "storeId")},
				{"USERROLETYPE", str(u, "userRoleType")}, {"ROLE", str(u, "role")}, {"NAME", str(u, "name")},
				{"USER_PHONE", str(u, "mobile")}, {"USER_NAME", phone}};
		try {
			ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
			Object app = Class.forName("org.robolectric.RuntimeEnvironment", true, sandbox).getMethod("getApplication").invoke(null);
			Class<?> settings = Class.forName("com.veltanex.nanyang.merchants.tools.PreferenceSettings", true, sandbox);
			Class<?> field = Class.forName("com.veltanex.nanyang.merchants.tools.PreferenceSettings$SettingsField", true, sandbox);
			Method set = settings.getMethod("setSettingString", Class.forName("android.content.Context", true, sandbox), field, String.class);
			for (String[] kv : stored) set.invoke(null, app, field.getField(kv[0]).get(null), kv[1]);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JsonObject post(String name, String form) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + AppTestRunner.server().port() + "/api/" + name).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
			JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
			if (reply.get("success").getAsInt() != 1) throw new IOException(name + ": " + reply);
			return reply;
		}
	}
}
