/*
 * Drives the stock-in screen (OrderStorageActivity) under Robolectric as the logged-in owner.
 * Goods are added from the goods library or from a shelf, and counts are raised with a line's add
 * button or typed in before the bill is saved. Each test then either reads the bill back from the
 * test server by its remark, which is why each test gives its bill a remark of its own, or follows
 * the day's bill list into the bill's detail and change screens. The helpers click, next, row and
 * line come from StockScreens and step through the screens in the order a user would.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.StockScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltanex.nanyang.merchants.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.server.AppTestRunner;
import standin.server.TestStockIn;

/** Stocking goods in, from the stock page (商品入库), and the day's stock-in bills. */
@RunWith(AppTestRunner.class)
public class StockInTest {
	/**
	 * Runs before each test, so every screen opens with the owner's session already stored.
	 */
	@Before
	public void login() throws IOException {
		loginOwner();
	}

	/** The stock-in screen as the stock page opens it in day mode (today). */
	private static OrderStorageActivity stockIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderStorageActivity.class);
		// The date extra holds today's date as yyyy-MM-dd (for example 2024-05-02), which opens
		// the screen in day mode, as the stock page opens it.
		intent.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		// setup and visible take the screen through its lifecycle and attach it to a window, so
		// its views report isShown and can be found by their text.
		return Robolectric.buildActivity(OrderStorageActivity.class, intent).setup().visible().get();
	}

	/** Picks the goods in the goods library that the screen opens. */
	private static void pick(OrderStorageActivity in, String goods) {
		// The specifications text opens the goods library; next waits for that start and opens the
		// library with the same Intent.
		click(in.findViewById(R.id.specifications_text));
		SmokeTypeActivity library = next(in, SmokeTypeActivity.class);
		click(row(goods, R.id.items_list_layout));
		// The library's confirm button hands the checked goods back to the stock-in screen, which
		// then shows a line for it.
		click(library.findViewById(R.id.ruku_text));
	}

	@Test
	public void stockInGoodsFromTheLibraryThenSeeItInTheDaysBills() {
		OrderStorageActivity in = stockIn();
		pick(in, "黄金叶(天叶)");
		View line = line(in, "黄金叶(天叶)");
		// Three taps from an empty count give the amount 3 that the bill must record.
		for (int i = 0; i < 3; i++) click(line.findViewById(R.id.strip_btn_add));
		((EditText) in.findViewById(R.id.remarks_edit_text)).setText("上午到货");
		// Save-and-continue keeps the screen open; once the sum row shows, the server has
		// answered, so the bill can be read back.
		click(in.findViewById(R.id.btn_save_continue));
		waitFor(() -> in.findViewById(R.id.current_sum_layout).isShown());

		// The bill is looked up on the server by its remark, which is why the remark is set before
		// saving.
		JsonObject bill = json(TestStockIn.bill("remark", "上午到货"));
		assertEquals("JJOD", str(bill, "orderType"));
		JsonObject detail = bill.getAsJsonArray("details").get(0).getAsJsonObject();
		// The goods picked from the library is expected as smokeId 101 with the three units added;
		// joining the three fields into one string gives a single message on failure.
		assertEquals("101 3 264.00", str(detail, "smokeId") + " " + str(detail, "amount") + " " + str(detail, "money"));

		click(in.findViewById(R.id.current_sum_layout));
		GetReInstoreActivity day = next(in, GetReInstoreActivity.class);
		// The day's list shows each bill as the remarks label followed by its remark, so that text
		// picks out this bill's row.
		click(row(in.getString(R.string.remarks) + "上午到货", R.id.item_layout));
		InstoreChangeActivity shown = next(day, InstoreChangeActivity.class);
		waitForText(shown.getString(R.string.order_type) + ":" + shown.getString(R.string.jj_order));
		// The detail shows the amount with the unit 条, so 3条 is the count saved above.
		waitForText("3条");
	}

	@Test
	public void stockInGoodsPickedOnTheShelf() {
		OrderStorageActivity in = stockIn();
		// Goods picked on a shelf are stored under goodsId rather than smokeId, as the assertion
		// below reads them.
		pickOnShelf(in, R.id.huojia_text, "农夫山泉550ml");

		View line = line(in, "农夫山泉550ml");
		click(line.findViewById(R.id.strip_btn_add));
		click(line.findViewById(R.id.strip_btn_add));
		((EditText) in.findViewById(R.id.remarks_edit_text)).setText("货架补货");
		// Save-and-submit closes the screen once the server accepts the bill, so waiting for the
		// screen to finish stands in for waiting on the save.
		click(in.findViewById(R.id.btn_save_submit));
		waitFor(in::isFinishing);
		JsonObject detail = json(TestStockIn.bill("remark", "货架补货")).getAsJsonArray("details").get(0).getAsJsonObject();
		assertEquals("3 2 4.00", str(detail, "goodsId") + " " + str(detail, "amount") + " " + str(detail, "money"));
	}

	@Test
	public void aCountTypedOnAShelfLineThenRaisedByItsButtonIsSavedAsShown() {
		OrderStorageActivity in = stockIn();
		pickOnShelf(in, R.id.huojia_text, "农夫山泉550ml");
		View line = line(in, "农夫山泉550ml");
		EditText count = line.findViewById(R.id.strip_edt_count);
		// Focus goes to the count first, as it would when a user types, so the add button raises
		// the typed 4 to 5 rather than raising the line's earlier count.
		count.requestFocus();
		count.setText("4");
		click(line.findViewById(R.id.strip_btn_add));
		assertEquals("5", count.getText().toString());
		((EditText) in.findViewById(R.id.remarks_edit_text)).setText("手输数量");
		click(in.findViewById(R.id.btn_save_submit));
		waitFor(in::isFinishing);
		JsonObject detail = json(TestStockIn.bill("remark", "手输数量")).getAsJsonArray("details").get(0).getAsJsonObject();
		assertEquals("5", str(detail, "amount"));
	}

	@Test
	public void goodsWithoutATradePriceAreCountedAtNoPrice() {
		// Sets the stock of goods 103 on the server before the screen loads it.
		TestStockIn.setSmoke("103", "stock", "5");
		OrderStorageActivity in = stockIn();
		pick(in, "黄金叶(金满堂)");
		View line = line(in, "黄金叶(金满堂)");
		click(line.findViewById(R.id.strip_btn_add));
		EditText count = line.findViewById(R.id.strip_edt_count);
		count.requestFocus();
		count.setText("3");
		// With no trade price, the line's price reads 0.0 even after a count is typed.
		assertEquals("0.0", ((TextView) line.findViewById(R.id.price_edit)).getText().toString());
	}

	@Test
	public void changeAndDeleteADaysBills() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetReInstoreActivity.class);
		// create_time chooses the day whose bills the list loads.
		intent.putExtra("create_time", "2024-05-02 18:00:00");
		GetReInstoreActivity day = Robolectric.buildActivity(GetReInstoreActivity.class, intent).setup().visible().get();
		click(row(day.getString(R.string.remarks) + "早班进货", R.id.item_layout));
		InstoreChangeActivity shown = next(day, InstoreChangeActivity.class);
		click(shown.findViewById(R.id.change_text));
		SaveInstoreChangeActivity change = next(shown, SaveInstoreChangeActivity.class);
		// One tap of minus on this line leaves the 2条 that the detail must show after saving.
		click(line(change, "黄金叶(乐途)").findViewById(R.id.strip_btn_minus));
		click(change.findViewById(R.id.btn_save_submit));
		waitFor(change::isFinishing);
		waitForText("2条");
		JsonObject bill = json(TestStockIn.bill("remark", "早班进货"));
		assertEquals("JJOD", str(bill, "orderType"));
		assertEquals("264.00", str(bill.getAsJsonArray("details").get(0).getAsJsonObject(), "money"));

		click(row(day.getString(R.string.remarks) + "调货", R.id.item_layout));
		InstoreChangeActivity other = next(day, InstoreChangeActivity.class);
		click(other.findViewById(R.id.delete_text));
		// Deleting asks for confirmation first; the dialog's sure button sends the delete.
		dialogButton(R.id.btn_sure);
		waitFor(other::isFinishing);
		// Once the bill is deleted, the server holds no bill with this remark.
		assertNull(TestStockIn.bill("remark", "调货"));
	}

	@Test
	public void noGoodsOrNoQuantityIsRefusedWithItsMessage() {
		OrderStorageActivity in = stockIn();
		// Submitting with no goods gives the empty message; after a pick with no quantity, the
		// second submit gives the quantity message instead.
		click(in.findViewById(R.id.btn_save_submit));
		waitForText(in.getString(R.string.empty_alert));
		pick(in, "黄金叶(乐途)");
		click(in.findViewById(R.id.btn_save_submit));
		waitForText(in.getString(R.string.empty_num_alert));
	}

	@Test
	public void aBillDeletedMeanwhileGetsTheServersAnswer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstoreChangeActivity.class);
		// main_id 999 names a bill the server does not hold, so the delete gets the server's error
		// text, which the screen then shows.
		intent.putExtra("main_id", "999");
		intent.putExtra("order_type", "JJOD");
		intent.putParcelableArrayListExtra("detail_list", new java.util.ArrayList<android.os.Parcelable>());
		InstoreChangeActivity shown = Robolectric.buildActivity(InstoreChangeActivity.class, intent).setup().visible().get();
		click(shown.findViewById(R.id.delete_text));
		dialogButton(R.id.btn_sure);
		waitForText("该入库单不存在");
	}
}
