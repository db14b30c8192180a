package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.SeckillOrdersFragment;
import com.veltanex.nanyang.merchants.fragment.SpikeRecordFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestGold;

/** A flash-sale product's page from the gold page (SeckillWebView), its flash-sale records and an order's arrival. */
@RunWith(AppTestRunner.class)
public class SeckillRecordTest {

	/** The nearest view up from v (v included) with the id. */
	static View up(View v, int id) {
		while (v.getId() != id) v = (View) v.getParent();
		return v;
	}

	@Test
	public void readingTheProductPaysGoldAndAnArrivedOrderIsCompleted() throws IOException {
		// Messages left from earlier tests would queue before this test's own.
		Crouton.cancelAllCroutons();
		loginOwner("13800000001");
		ActivityController<GoldCoinActivity> gold = GoldCoinActivityTest.openPage();
		View row = GoldCoinActivityTest.row(gold.get(), "限时秒杀：黄金叶(天叶)整条特价");
		// Reading the product pays 10 gold, counted from here.
		int before = GoldCoinActivityTest.gold();
		click(row.findViewById(R.id.understand_text));
		SeckillWebView product = next(gold.get(), SeckillWebView.class).get();
		// The gold is paid through the server, so the test waits for the balance to change.
		AppTestRunner.waitFor(() -> GoldCoinActivityTest.gold() == before + 10);
		// Back on the gold page, the row shows the gold it paid.
		click(product.findViewById(R.id.action_bar_iv_back));
		// The gold page's row is still in memory, so its text shows the payment without reloading.
		assertTrue(product.isFinishing());
		assertEquals("已领取+10金币", ((TextView) row.findViewById(R.id.gold_count)).getText().toString());

		// The flash-sale page's history button opens the records; the second tab holds the orders waiting for goods.
		click(product.findViewById(R.id.right_left_action_bar));
		GeneralSubActivity records = next(product, GeneralSubActivity.class).get();
		assertEquals(SpikeRecordFragment.class.getName(), records.getIntent().getStringExtra("key_class"));
		click(records.findViewById(R.id.tab_rb_2));
		waitForText("黄金叶(天叶)");
		// "x2" is the ordered quantity. The click goes to the row that holds it.
		click(up(text("x2"), R.id.itme_layout));
		Activity order = next(records, GeneralSubActivity.class).get();
		assertEquals(SeckillOrdersFragment.class.getName(), order.getIntent().getStringExtra("key_class"));
		View submit = order.findViewById(R.id.fragment_seckill_order_submit);
		// The confirm button shows only once the order has loaded.
		AppTestRunner.waitFor(() -> submit.getVisibility() == View.VISIBLE);
		assertEquals("MS240503002", ((TextView) order.findViewById(R.id.order_number_edit)).getText().toString());
		assertEquals("待进货", ((TextView) order.findViewById(R.id.order_state_edit)).getText().toString());

		click(submit);
		waitForText("已确认到货，订单完成");
		AppTestRunner.waitFor(() -> "已完成".equals(((TextView) order.findViewById(R.id.order_state_edit)).getText().toString()));
		// A completed order hides its confirm button.
		assertEquals(View.GONE, submit.getVisibility());
		assertEquals("已完成", TestGold.field("seckillOrders", "orderId", "70002", "status"));
	}
}
