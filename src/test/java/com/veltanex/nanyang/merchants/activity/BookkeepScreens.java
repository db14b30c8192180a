package com.veltanex.nanyang.merchants.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.veltanex.nanyang.merchants.network.AsyncHttpWraper;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import org.apache.http.Header;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Steps of the bookkeeping tests, beside StockScreens' (the first screen of a test run can take
 * long to come up, so waits are longer here).
 */
public final class BookkeepScreens {
	private BookkeepScreens() {}

	/**
	 * A static field keeps the handler strongly reachable while its reply is on the way.
	 */
	private static TextHttpResponseHandler warm;
	private static boolean warmed;

	/**
	 * Sends one request through the app's HTTP client and waits for its reply, so that the client's
	 * classes are loaded before a test's screens send theirs: loopj 1.4.4 holds a reply's handler
	 * weakly, and a garbage collection while the first replies of a run are on their way (when many
	 * classes load) drops them.
	 */
	public static void warmUp() throws Exception {
		// This runs once per JVM, since loaded classes stay loaded across tests.
		if (warmed) return;
		warm = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String body) {
				warmed = true;
			}
		};
		AsyncHttpWraper.requestHttpPost(Protocol.ProtocolType.GET_SYSTEM_TIME, new HashMap<String, String>(), warm);
		waitFor(() -> warmed);
		// Released only after the reply has come.
		warm = null;
	}

	/**
	 * Opens a screen that loads once, when it is created, and waits until it shows what it loaded;
	 * a reply dropped as warmUp says is asked for again by opening the screen anew.
	 */
	public static <T extends Activity> T open(Supplier<T> build, Predicate<T> loaded) {
		T screen = build.get();
		// The first try gets 20 seconds, and the retry gets the whole wait of waitFor.
		long end = System.currentTimeMillis() + 20000;
		while (!loaded.test(screen) && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Tested again, since the loop may have ended because its time ran out.
		if (loaded.test(screen)) return screen;
		// A new screen sends its load request again, and the first screen is left as it is.
		T again = build.get();
		waitFor(() -> loaded.test(again));
		return again;
	}

	public static void waitFor(BooleanSupplier done) {
		OrderScreens.waitFor(done, 60000, 100);
	}

	public static void waitForText(String text) {
		waitFor(() -> StockScreens.text(text) != null);
	}

	public static void tap(String text) {
		waitForText(text);
		StockScreens.click(StockScreens.text(text));
	}

	/** The view with the id that holds the view with the text shown on the screen (a list row). */
	public static View row(Activity a, String text, int id) {
		View root = a.getWindow().getDecorView();
		waitFor(() -> StockScreens.text(root, text) != null);
		View v = StockScreens.text(root, text);
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	/** Chooses the entry at the index in the bottom wheel dialog shown last (DateUtils.alertBottomWheelOption). */
	public static void choose(int index) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker wheel = find(dialog.getWindow().getDecorView(), NumberPicker.class);
		// NumberPicker clamps or wraps an index outside its range, so the index must be one the
		// wheel holds.
		wheel.setValue(index);
		StockScreens.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The first view of the type under v. */
	public static <T extends View> T find(View v, Class<T> type) {
		// Searches depth-first, the view itself before its children, and returns null when nothing
		// matches.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The view of the bookkeeping page (ShipmentFragment, StockFragment, SmokeDataFragment) in the screen. */
	public static View page(FragmentActivity screen, Class<? extends Fragment> type) {
		// The pages are child fragments of a fragment hosted by the screen, so both levels are
		// searched.
		for (Fragment host : screen.getSupportFragmentManager().getFragments())
			for (Fragment f : host.getChildFragmentManager().getFragments())
				if (type.isInstance(f)) return f.getView();
		// Does not wait, so it must be called after the page is shown.
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}

	/** The view with the text shown under the root, once it shows. */
	public static TextView shown(View root, String text) {
		waitFor(() -> StockScreens.text(root, text) != null);
		return StockScreens.text(root, text);
	}

	/** Types the text into the field as a user does: the field takes the focus first. */
	public static void type(View field, String text) {
		field.requestFocus();
		((EditText) field).setText(text);
		// Runs what the change posted to the main looper before the next step.
		ShadowLooper.idleMainLooper();
	}
}
