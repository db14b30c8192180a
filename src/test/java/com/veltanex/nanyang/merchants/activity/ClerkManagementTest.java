package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.veltanex.nanyang.merchants.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/** 店员管理 (from the home grid): the shop's clerks, and the applications to join it. */
@RunWith(AppTestRunner.class)
public class ClerkManagementTest {
	/**
	 * Kept as a controller so the list can be paused and resumed to reload after an acceptance.
	 */
	private ActivityController<UserDzShyGuanli> clerks;

	@Before
	public void open() throws IOException {
		clearMessages();
		loginOwner("13800000001");
		clerks = Robolectric.buildActivity(UserDzShyGuanli.class, new Intent(RuntimeEnvironment.getApplication(), UserDzShyGuanli.class))
				.setup().visible();
		// Waiting for a clerk the server already holds means the list has loaded.
		waitForText("李小梅");
	}

	/** Opens the applications from the grid's last cell. */
	private ApplyManagementActivity applications() {
		// The click goes to the cell that encloses the "添加" text, not to the text view itself.
		click(up(text("添加"), R.id.framelayout_goods));
		return next(clerks.get(), ApplyManagementActivity.class).get();
	}

	/** The view with the id that holds the view. */
	private static View up(View v, int id) {
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	/** Presses the button (accept or refuse) in the row of the clerk, then confirms. */
	private static void handle(String clerk, int button) {
		waitForText(clerk);
		View row = text(clerk);
		while (row.findViewById(button) == null) row = (View) row.getParent();
		click(row.findViewById(button));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.queren));
	}

	@Test
	public void anAcceptedClerkJoinsTheShop() {
		applications();
		handle("张伟", R.id.JieShou_Text);
		waitForText("已同意申请");
		// After an acceptance the application status is "1", and the clerk gets the owner's store.
		assertEquals("1", TestShop.apply("1", "status"));
		assertEquals("20001", TestShop.user("10003", "storeId"));

		// Pausing and resuming reloads the clerk list, which now holds the accepted clerk.
		clerks.pause().resume();
		waitFor(() -> text(clerks.get().getWindow().getDecorView(), "张伟") != null);
	}

	@Test
	public void aRefusedClerkStaysOutOfTheShop() {
		applications();
		handle("刘洋", R.id.jujue_Text);
		waitForText("已拒绝申请");
		// After a refusal the status is "2", and the clerk's store stays empty.
		assertEquals("2", TestShop.apply("2", "status"));
		assertEquals("", TestShop.user("10005", "storeId"));
	}
}
