package com.veltanex.nanyang.merchants.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.AppTestRunner;

/** Steps shared by the tests of the stock-in, net order and restock screens. */
public final class StockScreens {
	private StockScreens() {}

	/**
	 * Logs the shop owner in at the stand-in server (the verification code from its log, then
	 * USERYZM_LOGIN) and stores what the app's login stores from the reply.
	 */
	public static void loginOwner() throws IOException {
		String phone = "13800000001";
		post("GETUSER_CHECKCODE", "phone=" + phone + "&type=SH_DL");
		JsonObject u = post("USERYZM_LOGIN", "userName=" + phone + "&pwd=" + AppTestRunner.codeFor(phone) + "&type=SH_DL&client=1")
				.getAsJsonObject("result");
		Context c = RuntimeEnvironment.getApplication();
		PreferenceSettings.setSettingString(c, SettingsField.TOKEN, str(u, "token"));
		PreferenceSettings.setSettingString(c, SettingsField.USER_ID, str(u, "userId"));
		PreferenceSettings.setSettingString(c, SettingsField.STORE_ID, str(u, "storeId"));
		PreferenceSettings.setSettingString(c, SettingsField.USERROLETYPE, str(u, "userRoleType"));
		PreferenceSettings.setSettingString(c, SettingsField.ROLE, str(u, "role"));
		PreferenceSettings.setSettingString(c, SettingsField.NAME, str(u, "name"));
		PreferenceSettings.setSettingString(c, SettingsField.USER_PHONE, str(u, "mobile"));
		PreferenceSettings.setSettingString(c, SettingsField.USER_NAME, phone);
	}

	private static JsonObject post(String name, String form) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + AppTestRunner.server().port() + "/api/" + name).openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** The screen of the type that the activity started last, opened with that Intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = com.veltanex.nanyang.merchants.fragment.OrderScreens.started(from, type);
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** The first shown view in any window whose text is the text, or null. */
	public static TextView text(String text) {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			TextView found = text(root, text);
			if (found != null) return found;
		}
		return null;
	}

	/** The first shown view under v whose text is the text, or null. */
	public static TextView text(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = text(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until a window shows the text (messages come as croutons, one after another). */
	public static void waitForText(String text) {
		waitFor(() -> text(text) != null);
	}

	/**
	 * Taps the view, a second after the last tap (quicker taps count as one). Messages still
	 * queued are dropped first, so a message the tap brings shows at once.
	 */
	public static void click(View v) {
		Crouton.cancelAllCroutons();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the shown view with the text. */
	public static void tap(String text) {
		waitForText(text);
		click(text(text));
	}

	/** A record of the server's data (JSON text) as an object of the tests' Gson; null stays null. */
	public static JsonObject json(String text) {
		return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
	}

	/** The string value of the key, or "" when it is missing or null. */
	public static String str(JsonObject o, String key) {
		return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	/** Presses the button of the app's own dialog (alert_common_dialog) shown last. */
	public static void dialogButton(int id) {
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** The row of the activity's list that shows the text. */
	public static View line(Activity a, String text) {
		waitForText(text);
		return (View) text(a.getWindow().getDecorView(), text).getParent();
	}

	/** The view with the id that holds the shown view with the text (a list row). */
	public static View row(String text, int id) {
		waitForText(text);
		View v = text(text);
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}
}
