/*
 * Opens the prize record list inside GeneralSubActivity for a logged-in owner and exercises its
 * row actions against the gold test server. A goods prize is claimed through the submit screen, a
 * points prize is claimed in place, and a shipped prize is confirmed on the detail screen. open
 * runs before each test and waits until the list's first load shows a known prize. row finds a
 * view inside a named prize's row, and prizeStatus reads the server's status for a prize id, so
 * each test checks the stored result as well as the screen.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.PrizeRecordDetailFragment;
import com.veltanex.nanyang.merchants.fragment.PrizeRecordFragment;
import com.veltanex.nanyang.merchants.fragment.PrizeRecordSubmitFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestGold;

/** 领奖记录 (PrizeRecordFragment, as a banner's page opens it): claim a prize, with its delivery or at once; confirm one received. */
@RunWith(AppTestRunner.class)
public class PrizeRecordTest {
	/**
	 * Kept as a controller rather than the bare activity, so a test can pause and resume the list
	 * to make it show fresh data.
	 */
	private ActivityController<GeneralSubActivity> list;

	@Before
	public void open() throws IOException {
		// Messages left from earlier tests would queue before this test's own.
		Crouton.cancelAllCroutons();
		loginOwner("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "领奖记录");
		intent.putExtra("key_class", PrizeRecordFragment.class.getName());
		list = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible();
		// The list loads asynchronously; firstLoad waits for a prize name, and the assert after it
		// fails with a message if that text never appeared.
		GoldCoinActivityTest.firstLoad(() -> text("品牌打火机") != null);
		assertNotNull("the prizes did not load", text("品牌打火机"));
	}

	/** The row's view of the id, for the prize of the name. */
	private View row(String name, int id) {
		// The name's text view sits two levels below its row, so two parents up is the row. The id
		// is searched only there, because every row uses the same ids.
		return ((View) text(name).getParent().getParent()).findViewById(id);
	}

	private String prizeStatus(String id) {
		return TestGold.field("prizes", "id", id, "status");
	}

	@Test
	public void aGoodsPrizeIsClaimedWithTheShopsAddress() {
		// For a goods prize, status1 opens the submit form instead of claiming on the spot.
		click(row("定制雨伞", R.id.list_item_prize_record_status1));
		GeneralSubActivity submit = next(list.get(), GeneralSubActivity.class).get();
		assertEquals(PrizeRecordSubmitFragment.class.getName(), submit.getIntent().getStringExtra("key_class"));
		View button = submit.findViewById(R.id.fragment_prize_record_submit);
		// The recipient line fills in once the shop's address has loaded, so the wait comes before
		// the check that the button is enabled.
		waitFor(() -> "收货人：王建国".equals(((TextView) submit.findViewById(R.id.prize_record_submit_name)).getText().toString()));
		assertEquals(true, button.isEnabled());
		assertEquals("定制雨伞", ((TextView) submit.findViewById(R.id.fragment_prize_record_submit_prizename)).getText().toString());

		click(button);
		// Submitting finishes the form and starts a success screen, whose order status appears
		// after its own request.
		AppTestRunner.waitFor(submit::isFinishing);
		GeneralSubActivity done = next(submit, GeneralSubActivity.class).get();
		AppTestRunner.waitFor(() -> "待发货".equals(((TextView) done.findViewById(R.id.prize_record_submit_success_order_status)).getText().toString()));
		assertEquals("收货地址：河南省南阳市卧龙区车站路街道车站路18号",
				((TextView) done.findViewById(R.id.prize_record_submit_success_address)).getText().toString());
		assertEquals("WCL", prizeStatus("81001"));

		// Back on the list, the prize shows its new state.
		list.pause().resume();
		AppTestRunner.waitFor(() -> "待发货".equals(((TextView) row("定制雨伞", R.id.list_item_prize_record_status2)).getText().toString()));
	}

	@Test
	public void aPointsPrizeIsClaimedAtOnce() {
		// The balance is read before the claim, so the final check is relative to whatever earlier
		// tests left: a starting balance of 500 must become 600.
		int points = Integer.parseInt(TestGold.field("users", "userId", "10001", "integral"));
		click(row("100积分", R.id.list_item_prize_record_status1));
		waitForText("领取成功，获得100积分");
		AppTestRunner.waitFor(() -> "已领取".equals(((TextView) row("100积分", R.id.list_item_prize_record_status2)).getText().toString()));
		assertEquals("YLQ", prizeStatus("81002"));
		assertEquals(points + 100, Integer.parseInt(TestGold.field("users", "userId", "10001", "integral")));
	}

	@Test
	public void aShippedPrizeIsConfirmedAsReceived() {
		// For a shipped prize, status2 opens the detail screen.
		click(row("品牌打火机", R.id.list_item_prize_record_status2));
		GeneralSubActivity detail = next(list.get(), GeneralSubActivity.class).get();
		assertEquals(PrizeRecordDetailFragment.class.getName(), detail.getIntent().getStringExtra("key_class"));
		View confirm = detail.findViewById(R.id.fragment_shophours_save);
		// The confirm button becomes visible only after the detail has loaded, so the order number
		// is checked once it appears.
		AppTestRunner.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
		assertEquals("订单编号：JP81003", ((TextView) detail.findViewById(R.id.prize_record_detail_order_no)).getText().toString());

		click(confirm);
		AppTestRunner.waitFor(() -> "已收货".equals(((TextView) detail.findViewById(R.id.prize_record_detail_order_status)).getText().toString()));
		// After confirming, the button is hidden, so the receipt cannot be confirmed a second
		// time.
		assertEquals(View.GONE, confirm.getVisibility());
		assertEquals("YSH", prizeStatus("81003"));
	}
}
