package com.veltanex.nanyang.merchants.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Steps shared by the tests of the goods, category and promotion screens. */
final class GoodsScreens {
	/**
	 * Static steps only; never instantiated.
	 */
	private GoodsScreens() {}

	/** The screen that the activity started last, opened with the Intent it was started with. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent intent = OrderScreens.started(from, type);
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().visible();
		// Shelves are recorded so that closeShelves() can destroy them after the test.
		if (type == GoodsManagmentNewActivity.class) SHELVES.add((ActivityController<GoodsManagmentNewActivity>) c);
		return c;
	}

	/**
	 * 货架管理 opened as the home grid opens it, with its goods loaded. loopj 1.4.4 holds a reply's
	 * handler weakly, so a garbage collection while the reply is on its way (likeliest in a run's
	 * first request) drops it; the screen reloads when it comes back.
	 */
	static ActivityController<GoodsManagmentNewActivity> shelf() {
		ActivityController<GoodsManagmentNewActivity> c = Robolectric.buildActivity(GoodsManagmentNewActivity.class, new Intent()).setup().visible();
		SHELVES.add(c);
		ListView list = (ListView) c.get().findViewById(R.id.lv_shelf_goods);
		// Up to 30 seconds for the first load, then one reload by pause and resume, waited for up
		// to a minute.
		long end = System.currentTimeMillis() + 30000;
		while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		if (list.getAdapter().getCount() == 0) {
			c.pause().resume();
			waitFor(() -> list.getAdapter().getCount() > 0);
		}
		return c;
	}

	/**
	 * Static, so it holds every shelf opened since the last closeShelves(); each test class calls
	 * it after each test.
	 */
	private static final List<ActivityController<GoodsManagmentNewActivity>> SHELVES = new ArrayList<>();

	/** Closes the shelves a test opened: they would go on taking the app's events in later tests. */
	static void closeShelves() {
		for (ActivityController<GoodsManagmentNewActivity> c : SHELVES) {
			// Pause, stop, destroy in the order Android would; a shelf already destroyed is left
			// alone.
			if (!c.get().isDestroyed()) c.pause().stop().destroy();
		}
		SHELVES.clear();
	}

	/** The view of the activity's window whose text is the text, or null. */
	static TextView text(Activity a, String text) {
		return text(a.getWindow().getDecorView(), text);
	}

	/** The first view in any window whose text is the text, or null. */
	static TextView text(String text) {
		return OrderScreens.text(text);
	}

	private static TextView text(View v, String text) {
		return OrderScreens.text(v, text);
	}

	/**
	 * Runs the main looper until the condition holds (replies arrive on other threads), for up to a
	 * minute: the first request of a run waits for the HTTP client's classes to load into the sandbox.
	 */
	static void waitFor(BooleanSupplier done) {
		OrderScreens.waitFor(done, 60000, 0);
	}

	/** Waits until a window shows the text (a message comes as a crouton, shown after the earlier ones). */
	static void waitForText(String text) {
		waitFor(() -> {
			// Each check first gives queued croutons half a second, so a message waiting behind
			// earlier ones gets shown.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return text(text) != null;
		});
	}

	/** Taps the view that shows the text. */
	static void tap(String text) {
		waitForText(text);
		click(text(text));
	}

	/** Taps the view, a second after the last tap (quicker taps count as one). */
	static void click(View v) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(v);
		v.performClick();
		// Runs what the click posted, such as a started screen or a shown popup.
		ShadowLooper.idleMainLooper();
	}

	/** The view with the id that holds the view showing the text (a list row). */
	static View row(String text, int id) {
		waitForText(text);
		return holder(text(text), id);
	}

	/** The same in the activity's window. */
	static View row(Activity a, String text, int id) {
		waitFor(() -> text(a, text) != null);
		return holder(text(a, text), id);
	}

	private static View holder(View v, int id) {
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	/** The view with the id in any window (a popup's), or null. */
	static View inWindows(int id) {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View v = root.findViewById(id);
			// Views of hidden windows or hidden parents are skipped, so an earlier popup's copy of
			// the id is not returned.
			if (v != null && v.isShown()) return v;
		}
		return null;
	}

	/** Taps the list's row that shows the text. */
	static void clickRow(ListView list, String text) {
		waitFor(() -> text(list, text) != null);
		View v = text(list, text);
		int position = list.getPositionForView(v);
		// Goes to the list's item-click listener, which a click on the row view itself would not
		// reach.
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** Presses the button of the dialog shown last. */
	static void dialogButton(int which) {
		// The last dialog must be an AlertDialog, or the cast fails.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}
}
