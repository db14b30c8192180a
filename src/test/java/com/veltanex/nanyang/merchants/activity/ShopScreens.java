package com.veltanex.nanyang.merchants.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.server.AppTestRunner;

/** Steps shared by the tests of the shop settings, onboarding, clerk and address screens. */
final class ShopScreens {
	private ShopScreens() {}

	/**
	 * Logs the shop owner of the phone in at the stand-in server (a code from its log, then
	 * USERYZM_LOGIN) and stores what the app's login stores from the reply.
	 */
	static void loginOwner(String phone) throws IOException {
		post("GETUSER_CHECKCODE", "phone=" + phone + "&type=SH_DL");
		JsonObject u = post("USERYZM_LOGIN", "userName=" + phone + "&pwd=" + AppTestRunner.codeFor(phone) + "&type=SH_DL&client=1")
				.getAsJsonObject("result");
		android.content.Context c = RuntimeEnvironment.getApplication();
		SettingsField[] fields = {SettingsField.TOKEN, SettingsField.USER_ID, SettingsField.STORE_ID, SettingsField.USERROLETYPE,
				SettingsField.ROLE, SettingsField.NAME, SettingsField.USER_PHONE, SettingsField.CUSTOMER_NAME};
		String[] keys = {"token", "userId", "storeId", "userRoleType", "role", "name", "mobile", "storeName"};
		for (int i = 0; i < keys.length; i++) PreferenceSettings.setSettingString(c, fields[i], u.get(keys[i]).getAsString());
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

	/**
	 * Drops the messages still queued from an earlier test: the message queue outlives the test,
	 * whose looper tasks (which take each message down) are gone.
	 */
	static void clearMessages() {
		Crouton.cancelAllCroutons();
	}

	/** The screen of the type that the activity started last, opened with that Intent. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = com.veltanex.nanyang.merchants.fragment.OrderScreens.started(from, type);
		return Robolectric.buildActivity(type, intent).setup().visible();
	}

	/** The first shown view in any window whose text is the text, or null. */
	static TextView text(String text) {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			TextView found = text(root, text);
			if (found != null) return found;
		}
		return null;
	}

	static TextView text(View v, String text) {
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
	 * Runs the main looper, its clock going on, until the condition holds (replies arrive on other
	 * threads, some screens close after a delay). The runner's own waitFor runs outside the test's
	 * sandbox, so it can't drive this looper.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits until a window shows the text (messages come as croutons, one after another). */
	static void waitForText(String text) {
		waitFor(() -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return text(text) != null;
		});
	}

	/** Taps the view, a second after the last tap (quicker taps count as one). */
	static void click(View v) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Sets the time picker of the dialog shown last and confirms it. */
	static void pickTime(int hour, int minute) {
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
		picker.setHour(hour);
		picker.setMinute(minute);
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
