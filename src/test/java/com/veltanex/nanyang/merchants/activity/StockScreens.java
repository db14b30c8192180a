package com.veltanex.nanyang.merchants.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


/** Steps shared by the tests of the stock-in, net order and restock screens. */
public final class StockScreens {
	private StockScreens() {}

	/**
	 * Logs the shop owner in at the stand-in server (the verification code from its log, then
	 * USERYZM_LOGIN) and stores what the app's login stores from the reply.
	 */
	public static void loginOwner() throws IOException {
		OrderScreens.loginOwner();
	}

	/** The screen of the type that the activity started last, opened with that Intent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Built from the Intent the activity started, so the extras the app passes are kept.
		Intent intent = OrderScreens.started(from, type);
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/** The first shown view in any window whose text is the text, or null. */
	public static TextView text(String text) {
		return OrderScreens.text(text);
	}

	/** The first shown view under v whose text is the text, or null. */
	public static TextView text(View v, String text) {
		return OrderScreens.text(v, text);
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	public static void waitFor(BooleanSupplier done) {
		// Gives up after 30000 with checks every 100.
		OrderScreens.waitFor(done, 30000, 100);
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
		// The clock moves only as the looper is idled; a second's idle keeps this tap from
		// counting as a repeat of the last one.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A missing view fails here with an assertion, not deeper inside the tap.
		assertNotNull(v);
		v.performClick();
		// Runs at once what the tap posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the shown view with the text. */
	public static void tap(String text) {
		waitForText(text);
		click(text(text));
	}

	/** A record of the server's data (JSON text) as an object of the tests' Gson; null stays null. */
	public static JsonObject json(String text) {
		// Text that is not a JSON object throws here.
		return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
	}

	/** The string value of the key, or "" when it is missing or null. */
	public static String str(JsonObject o, String key) {
		return OrderScreens.str(o, key);
	}

	/** Presses the button of the app's own dialog (alert_common_dialog) shown last. */
	public static void dialogButton(int id) {
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** The row of the activity's list that shows the text. */
	public static View line(Activity a, String text) {
		waitForText(text);
		// The text view's direct parent is taken as the row.
		return (View) text(a.getWindow().getDecorView(), text).getParent();
	}

	/**
	 * Picks the goods of 饮料 on the shelf (SelectGoodsCommodityActivity) that the button opens, and
	 * hands the choice back to the screen as its result.
	 */
	public static void pickOnShelf(Activity from, int button, String... names) {
		click(from.findViewById(button));
		SelectGoodsCommodityActivity shelf = next(from, SelectGoodsCommodityActivity.class);
		// Only goods under 饮料 can be picked this way.
		tap("饮料");
		// The list fills from a reply, so every name must show before it is scanned.
		for (String name : names) waitForText(name);
		ListView goods = (ListView) shelf.findViewById(R.id.shangpinListView);
		for (int i = 0; i < goods.getCount(); i++)
			if (Arrays.asList(names).contains(((GoodsPutaway.ResultBean) goods.getItemAtPosition(i)).getGoodsName())) shadowOf(goods).performItemClick(i);
		click(shelf.findViewById(R.id.ruku_text));
		// The shelf was built apart from its caller, so its result is handed back by hand.
		shadowOf(from).receiveResult(shelf.getIntent(), shadowOf(shelf).getResultCode(), shadowOf(shelf).getResultIntent());
	}

	/** The view with the id that holds the shown view with the text (a list row). */
	public static View row(String text, int id) {
		waitForText(text);
		View v = text(text);
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}
}
