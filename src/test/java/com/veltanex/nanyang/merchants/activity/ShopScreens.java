package com.veltanex.nanyang.merchants.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;


/** Steps shared by the tests of the shop settings, onboarding, clerk and address screens. */
final class ShopScreens {
	private ShopScreens() {}

	/**
	 * Logs the shop owner of the phone in at the stand-in server (a code from its log, then
	 * USERYZM_LOGIN) and stores what the app's login stores from the reply.
	 */
	static void loginOwner(String phone) throws IOException {
		OrderScreens.loginOwner(phone);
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
		// Fails if the activity started nothing of that type.
		Intent intent = OrderScreens.started(from, type);
		return Robolectric.buildActivity(type, intent).setup().visible();
	}

	/** The first shown view in any window whose text is the text, or null. */
	static TextView text(String text) {
		return OrderScreens.text(text);
	}

	static TextView text(View v, String text) {
		return OrderScreens.text(v, text);
	}

	/**
	 * Runs the main looper, its clock going on, until the condition holds (replies arrive on other
	 * threads, some screens close after a delay). The runner's own waitFor runs outside the test's
	 * sandbox, so it can't drive this looper.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) {
		// Gives up after 60 seconds, checking every 200 ms.
		OrderScreens.waitFor(done, 60000, 200);
	}

	/** Waits until a window shows the text (messages come as croutons, one after another). */
	static void waitForText(String text) {
		waitFor(() -> {
			// Each check moves the clock half a second, so croutons queued one after another get
			// their turn.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return text(text) != null;
		});
	}

	/** Taps the view, a second after the last tap (quicker taps count as one). */
	static void click(View v) {
		// The second of idle keeps this tap from being merged with the previous one.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNotNull(v);
		v.performClick();
		// Runs the work the click posted before the caller looks at the result.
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

	/**
	 * The first view of the type in depth-first order, v itself included, or null if there is
	 * none.
	 */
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
