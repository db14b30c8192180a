package com.veltanex.nanyang.merchants.fragment;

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
import com.veltanex.nanyang.merchants.activity.MainFragmentActivity;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.AppTestRunner;

/** Steps shared by the tests of the order and delivery screens. */
public final class OrderScreens {
	private OrderScreens() {}

	/** Logs the shop owner (13800000001) in. */
	public static void loginOwner() throws IOException {
		loginOwner("13800000001");
	}

	/** Logs the shop owner of the phone in. */
	public static void loginOwner(String phone) throws IOException {
		login(phone, "SH_DL", "1");
	}

	/** Logs the clerk (13800000002) in. */
	public static void loginClerk() throws IOException {
		login("13800000002", "SHY_DL", "0");
	}

	/**
	 * Logs the user in at the stand-in server (the verification code from its log, then
	 * USERYZM_LOGIN, as UserLoginActivity1 sends them) and stores what the app's login stores.
	 */
	private static void login(String phone, String codeType, String client) throws IOException {
		post("GETUSER_CHECKCODE", "phone=" + phone + "&type=" + codeType);
		JsonObject u = post("USERYZM_LOGIN", "userName=" + phone + "&pwd=" + AppTestRunner.codeFor(phone) + "&type=SH_DL&client=" + client)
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
		PreferenceSettings.setSettingString(c, SettingsField.QR_PREFIX_URL, str(u, "qrcodeUrl"));
		PreferenceSettings.setSettingString(c, SettingsField.CUSTOMER_NAME, str(u, "storeName"));
		PreferenceSettings.setSettingString(c, SettingsField.LICENSE, str(u, "license"));
	}

	/** The string value of the key, or "" when it is missing or null. */
	public static String str(JsonObject o, String key) {
		return o == null || o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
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

	/** The main screen from the launcher, on the bottom tab of the radio button. */
	public static MainFragmentActivity mainOnTab(int radioButton) {
		return mainScreenOnTab(radioButton).get();
	}

	/** The same, with the controller that can take the screen away. */
	public static ActivityController<MainFragmentActivity> mainScreenOnTab(int radioButton) {
		// Crouton's queue is static: messages of an earlier test's screens would hold up this one's.
		Crouton.cancelAllCroutons();
		// UiUtils keeps the time of the last tap in a static field, which outlives the test that
		// set it while the clock starts again with each test: taps a second apart reset it.
		for (int i = 0; i < 2; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			UiUtils.isFastDoubleClick();
		}
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible();
		click(main.get().findViewById(radioButton));
		return main;
	}

	/** The first shown view in any window whose text is the text, or null. */
	public static TextView text(String text) {
		for (View root : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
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

	/**
	 * Runs the main looper until the condition holds (replies arrive on other threads). In this
	 * class loader: AppTestRunner's class is shared with the server, outside Robolectric's.
	 */
	public static void waitFor(BooleanSupplier done) {
		waitFor(done, 15000, 100);
	}

	/** The same for up to the time given, the main looper's clock going on by the step each round. */
	public static void waitFor(BooleanSupplier done, long timeoutMillis, long stepMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until a window shows the text (messages come as croutons, one after another). */
	public static TextView waitForText(String text) {
		waitFor(() -> text(text) != null);
		return text(text);
	}

	/** The shown view with the id in the window opened last (a dialog or a pop-up). */
	public static View top(int id) {
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		View v = roots.get(roots.size() - 1).findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** The screen of the type that the activity started last, opened with that Intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().visible().get();
	}

	/**
	 * The Intent with which the activity started a screen of the type, waited for: many screens
	 * start the next one only when a reply has come.
	 */
	public static Intent started(Activity from, Class<?> type) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
				if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The row (list item) that shows the text, up to the view with the id. */
	public static View row(String text, int id) {
		View v = waitForText(text);
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	/** Taps the view, a second after the last tap (quicker taps count as one). */
	public static void click(View v) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
