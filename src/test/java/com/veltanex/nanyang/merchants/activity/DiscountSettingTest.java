/*
 * Robolectric tests of the discount settings screen that check the test server's stored promotions
 * through TestGoods as well as what the screens show. Each test logs in as the owner, grants
 * camera and storage permissions and builds DiscountSetting, then reaches the child screens by
 * clicking and takes the started screen with next or nextController. A reach-and-reduce discount
 * is saved, listed, reopened and deleted, with the stored count compared before and after; the
 * save checks are driven with empty and equal amounts; a time-limited discount is set on a newly
 * added goods through the goods picker and then deleted.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.GoodsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestGoods;

/** 优惠配置: "reach and reduce" and time-limited discounts, set up, listed and deleted. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DiscountSettingTest {
	/**
	 * Built fresh before each test; every flow starts from one of its rows.
	 */
	private DiscountSetting setting;

	@Before
	public void open() throws IOException {
		// Messages left queued by an earlier test would hold back this one's.
		Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		// Granted before the screen is built, so permission checks by it or by the screens it
		// opens report these two as granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		setting = Robolectric.buildActivity(DiscountSetting.class, new Intent()).setup().visible().get();
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks today in the date picker that the field opens. */
	private static void today(android.app.Activity a) {
		// The end date field opens a date picker, and accepting it unchanged keeps the date it
		// opened on.
		click(a.findViewById(R.id.tv_discount_end_date));
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	@After
	public void close() {
		closeShelves();
	}

	@Test
	public void aReachAndReduceDiscountIsSetUpListedAndDeleted() {
		// The count for shop "1" is read first so the checks are relative: with 3 stored, saving
		// must give 4 and deleting must give 3 again.
		int before = TestGoods.promotions("1");
		click(setting.findViewById(R.id.rl_discount_manjian));
		// The controller is kept so the list can be paused and resumed later to reload it.
		ActivityController<DiscountReachLessActivity> list = nextController(setting, DiscountReachLessActivity.class);
		click(list.get().findViewById(R.id.action_bar_rigth_text));
		AddReachLessDiscountActivity add = next(list.get(), AddReachLessDiscountActivity.class);
		type(add, R.id.et_to_reach_price, "50");
		type(add, R.id.et_less_price, "8");
		today(add);
		click(add.findViewById(R.id.btn_save_rl_discount));
		// The add screen finishes after a successful save, so its finishing marks the end of the
		// save.
		waitFor(add::isFinishing);
		assertEquals(before + 1, TestGoods.promotions("1"));

		// Pausing and resuming the list makes it load again, so the new discount can show.
		list.pause().resume();
		// The row prints both typed amounts with two decimals: 50 and 8 become "满50.00减8.00".
		waitForText("满50.00减8.00");
		clickRow((ListView) list.get().findViewById(R.id.lv_discount_manjian), "满50.00减8.00");
		AddReachLessDiscountActivity detail = next(list.get(), AddReachLessDiscountActivity.class);
		// The reopened detail shows the stored order price as "50.0", which is the typed 50 read
		// back as a decimal.
		assertEquals("50.0", ((EditText) detail.findViewById(R.id.et_to_reach_price)).getText().toString());
		click(detail.findViewById(R.id.btn_delete_rl_discount));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure));
		waitFor(detail::isFinishing);
		// After the delete the count is back to its starting value.
		assertEquals(before, TestGoods.promotions("1"));
	}

	@Test
	public void theReductionMustBeBelowTheOrderPrice() {
		click(setting.findViewById(R.id.rl_discount_manjian));
		DiscountReachLessActivity list = next(setting, DiscountReachLessActivity.class);
		click(list.findViewById(R.id.action_bar_rigth_text));
		AddReachLessDiscountActivity add = next(list, AddReachLessDiscountActivity.class);
		// Saving with every field empty is refused with the order price message first.
		click(add.findViewById(R.id.btn_save_rl_discount));
		waitForText("请填入满足条件的订单价格");
		// A reduction of 20 on an order price of 20 is refused, so the reduction must be strictly
		// below the price.
		type(add, R.id.et_to_reach_price, "20");
		type(add, R.id.et_less_price, "20");
		today(add);
		click(add.findViewById(R.id.btn_save_rl_discount));
		waitForText("满减金额应小于订单价格");
	}

	@Test
	public void aTimeLimitedDiscountIsSetUpOnAShelfGoodsAndDeleted() {
		// A new goods priced 9.90 in the 饮料 category; its id is kept to read the stored
		// time-limited price.
		String id = TestGoods.add("限时测试酸奶", "9.90", TestGoods.category("饮料", "categoryId"));
		click(setting.findViewById(R.id.rl_discount_xianshiyouhui));
		ActivityController<DiscountTimeLimitedActivity> list = nextController(setting, DiscountTimeLimitedActivity.class);
		click(list.get().findViewById(R.id.action_bar_rigth_text));
		GoodsManagmentNewActivity pick = next(list.get(), GoodsManagmentNewActivity.class);
		// The goods management screen serves as the picker here, told apart by its title.
		assertEquals("选择商品", ((android.widget.TextView) pick.findViewById(R.id.action_bar_title)).getText().toString());
		click(row("限时测试酸奶", R.id.lay));
		AddTimeLimitedDiscountActivity add = next(pick, AddTimeLimitedDiscountActivity.class);
		type(add, R.id.et_discount_price, "7.5");
		today(add);
		click(add.findViewById(R.id.btn_save_tl_discount));
		waitFor(add::isFinishing);
		// The picker closes with the saved discount, which the shelf shows and the list holds.
		waitFor(pick::isFinishing);
		// The stored time-limited price is the typed text, "7.5".
		assertEquals("7.5", TestGoods.timeLimited(id));
		shelf();
		// The shelf shows the same price with two decimals, ¥7.50.
		waitForText("限时特价：¥7.50");

		list.pause().resume();
		clickRow((ListView) list.get().findViewById(R.id.lv_timeLimited_discount), "限时测试酸奶");
		AddTimeLimitedDiscountActivity detail = next(list.get(), AddTimeLimitedDiscountActivity.class);
		click(detail.findViewById(R.id.btn_delete_tl_discount));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure));
		waitFor(detail::isFinishing);
		// Once the discount is deleted, the server holds no time-limited price for the goods.
		assertNull(TestGoods.timeLimited(id));
	}
}
