/*
 * Tests SetRepertoryPriceActivity, built directly. Before each test a cigarette is picked in
 * SmokeTypeActivity and returned to the form, and its line on the form is kept. The tests then set
 * amounts and a price and save, or save with nothing set. The result is checked on the stock-in
 * test server's goods record for smokeId 102.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.StockScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltanex.nanyang.merchants.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestStockIn;

/** 设置库存与价格: cigarettes picked in the goods library go on the shelf with their stock and prices (no screen opens it). */
@RunWith(AppTestRunner.class)
public class SetRepertoryPriceActivityTest {
	private SetRepertoryPriceActivity prices;
	private View line;

	@Before
	public void pickAGoods() throws IOException {
		loginOwner();
		prices = Robolectric.buildActivity(SetRepertoryPriceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SetRepertoryPriceActivity.class)).setup().visible().get();
		click(prices.findViewById(R.id.specifications_text));
		SmokeTypeActivity library = next(prices, SmokeTypeActivity.class);
		click(row("黄金叶(乐途)", R.id.items_list_layout));
		click(library.findViewById(R.id.ruku_text));
		// line is the row holding the picked cigarette's name, so its buttons and fields are
		// searched only within that row.
		line = (View) line(prices, "黄金叶(乐途)").getParent();
	}

	@Test
	public void stockAndPricesGoOnTheShelf() {
		// Two taps on amount and one on heamount, with heMoney typed as 15, are stored as stock 2,
		// heAmount 1 and heMoney 15.00; the price of 150.00 is not typed anywhere in this test.
		click(line.findViewById(R.id.add_goods_list_amount_add));
		click(line.findViewById(R.id.add_goods_list_amount_add));
		click(line.findViewById(R.id.add_goods_list_heamount_add));
		EditText heMoney = (EditText) line.findViewById(R.id.add_goods_list_hemoney);
		// The field is focused before its text is set, as a user's edit would be.
		heMoney.requestFocus();
		heMoney.setText("15");
		click(prices.findViewById(R.id.btn_save_submit));
		waitFor(prices::isFinishing);

		JsonObject goods = json(TestStockIn.goods("smokeId", "102"));
		assertEquals("150.00 2 15.00 1", str(goods, "price") + " " + str(goods, "stock") + " " + str(goods, "heMoney") + " " + str(goods, "heAmount"));
	}

	@Test
	public void noCountIsRefusedWithItsMessage() {
		// Saving without any amount is refused with a message, and the form stays open.
		click(prices.findViewById(R.id.btn_save_submit));
		waitForText("请输入数量");
	}
}
