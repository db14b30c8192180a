package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.server.AppTestRunner;
import standin.server.TestOrders;

/** Opening a push: the main screen starts with the push's extras and goes to the tab of its type. */
@RunWith(AppTestRunner.class)
public class MainFragmentActivityPushTest {

	/** The main screen as an opened push of the type starts it (or, with running, brings it back). */
	private static MainFragmentActivity openPush(String type) {
		return openPush(type, false);
	}

	private static MainFragmentActivity openPush(String type, boolean running) {
		// the static crouton queue and last-tap time of earlier tests (as OrderScreens.mainOnTab clears them)
		Crouton.cancelAllCroutons();
		// Each round idles a second and then records a tap, so the last tap time is a fresh one
		// and not an earlier test's.
		for (int i = 0; i < 2; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			UiUtils.isFastDoubleClick();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
		intent.putExtra("type", type);
		// A closed app: the main screen starts with the push's extras.
		if (!running) {
			return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().visible().get();
		}
		// A running app: the main screen starts without extras, and the push reaches it as a new
		// Intent while paused.
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup().visible();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return main.pause().newIntent(intent).resume().get();
	}

	/**
	 * The badge is a private field; a renamed field fails the test with IllegalStateException.
	 */
	private static View badge(MainFragmentActivity main, String field) {
		try {
			java.lang.reflect.Field f = MainFragmentActivity.class.getDeclaredField(field);
			f.setAccessible(true);
			return (View) f.get(main);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void anOrderPushOpensTheOrderTabOnItsPageWithItsBadge() throws IOException {
		// An order waiting for confirmation, which the NEW push's tab must list.
		String fresh = TestOrders.add("CONFIRM", "", "推送顾客");
		loginOwner();
		MainFragmentActivity main = openPush("NEW");
		// The order tab.
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button1)).isChecked());
		waitForText("订单号：T" + fresh);
		View order = badge(main, "qbvOrder");
		waitFor(() -> order.getVisibility() == View.VISIBLE);
		// a cancel, opened from a closed app too, opens the order tab on the cancelled page
		View orders = openPush("CUSTOMER_CANCEL_MERCHANT").findViewById(R.id.ll_order_vp_list);
		// Page 3 of the order tab is the cancelled page.
		assertEquals(3, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aDeliveryPushBringsTheRunningMainScreenToTheDeliveryTab() throws IOException {
		TestOrders.add("ASSIGN", "10002", "配送推送顾客");
		loginClerk();
		MainFragmentActivity main = openPush("SEND", true);
		// The delivery tab.
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button2)).isChecked());
		waitForText("收件人：配送推送顾客");
		// the task is seen now: the tab's badge follows the server's count of unseen tasks, none
		View deliver = badge(main, "qbvDeliver");
		// Once shown, the task counts as seen, so the badge hides when the server's unseen count
		// is zero.
		waitFor(() -> deliver.getVisibility() == View.GONE);
	}

	@Test
	public void anUnknownTypeOrTheTouristStaysOnHome() throws IOException {
		loginOwner();
		// An unknown type leaves the home tab checked.
		assertTrue(((RadioButton) openPush("OTHER").findViewById(R.id.radio_button0)).isChecked());
		// the tourist's pushes are not handled
		com.veltanex.nanyang.merchants.tools.PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(),
				com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField.USER_NAME, "tourist");
		assertTrue(((RadioButton) openPush("NEW").findViewById(R.id.radio_button0)).isChecked());
	}
}
