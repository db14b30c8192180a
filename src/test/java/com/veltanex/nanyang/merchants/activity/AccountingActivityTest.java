/*
 * Each test logs in as the owner and warms up the app, then drives the bookkeeping screens with
 * the BookkeepScreens and StockScreens helpers. It checks what the runner's server stored, through
 * TestBookkeep.bill, which finds a saved bill by its remark. Remarks differ between tests, so each
 * bill is found by its own remark. bookkeeping(), pick() and sale() open the screens in the way
 * the app does, and the tests then type into the line rows that these return.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.BookkeepScreens.*;
import static com.veltanex.nanyang.merchants.activity.StockScreens.click;
import static com.veltanex.nanyang.merchants.activity.StockScreens.dialogButton;
import static com.veltanex.nanyang.merchants.activity.StockScreens.json;
import static com.veltanex.nanyang.merchants.activity.StockScreens.line;
import static com.veltanex.nanyang.merchants.activity.StockScreens.next;
import static com.veltanex.nanyang.merchants.activity.StockScreens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.fragment.ShipmentFragment;
import com.veltanex.nanyang.merchants.fragment.TabUserBookkeepFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.server.AppTestRunner;
import standin.server.TestBookkeep;

/** Recording a sale (记一笔) from the bookkeeping page, today's records, changing and deleting one. */
@RunWith(AppTestRunner.class)
public class AccountingActivityTest {
	@Before
	public void login() throws Exception {
		OrderScreens.loginOwner();
		// warmUp comes from BookkeepScreens and runs after login, before any screen opens.
		warmUp();
	}

	/** "每日记账" on the home grid, as the home page opens it. */
	static GeneralSubActivity bookkeeping() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "每日记账");
		intent.putExtra("key_class", TabUserBookkeepFragment.class.getName());
		// open() returns once the ShipmentFragment page shows a total (zongshou_text is
		// non-empty), which means its data has loaded.
		return open(() -> Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get(),
				a -> ((TextView) page(a, ShipmentFragment.class).findViewById(R.id.zongshou_text)).getText().length() > 0);
	}

	/** Picks the goods in the goods library that the sale screen opens. */
	static View pick(AccountingActivity sale, String goods) {
		// This opens the goods library, ticks the goods' row and confirms with ruku_text.
		click(sale.findViewById(R.id.scan_cigarette_text));
		SmokeTypeActivity picker = next(sale, SmokeTypeActivity.class);
		click(row(picker, goods, R.id.items_list_layout));
		click(picker.findViewById(R.id.ruku_text));
		// The line's label sits inside the row that holds its count and price fields; that row is
		// returned for typing.
		return (View) line(sale, goods).getParent();
	}

	@Test
	public void recordASaleOfPickedGoodsAndSeeItInTodaysRecords() {
		GeneralSubActivity book = bookkeeping();
		click(book.findViewById(R.id.remember_text));
		AccountingActivity sale = next(book, AccountingActivity.class);
		View line = pick(sale, "黄金叶(天叶)");
		type(line.findViewById(R.id.strip_edt_count), "2");
		type(line.findViewById(R.id.box_edt_count), "3");
		type(line.findViewById(R.id.price_edit), "230");
		type(sale.findViewById(R.id.remarks_edit_text), "记账测试");
		// Save-and-continue keeps the sale screen open, and the current-sum link appears once the
		// save is done.
		click(sale.findViewById(R.id.btn_save_continue));
		waitFor(() -> sale.findViewById(R.id.current_sum_layout).isShown());

		JsonObject bill = json(TestBookkeep.bill("记账测试"));
		JsonObject goods = bill.getAsJsonArray("details").get(0).getAsJsonObject();
		// The strip field is stored as amountTiao and the box field as amountHe. The price is
		// stored as money with two decimals: 2, 3 and 230 become "2 3 230.00" for smokeId 101.
		assertEquals("101 2 3 230.00", str(goods, "smokeId") + " " + str(goods, "amountTiao") + " " + str(goods, "amountHe") + " " + str(goods, "money"));

		click(sale.findViewById(R.id.current_sum_layout));
		next(sale, GetReTallyActivity.class);
		waitForText("备注：记账测试");
	}

	@Test
	public void changeABillOfTodayThenDeleteIt() {
		// The bill is stamped with the current time and the same string goes in CREATE_TIME, so
		// today's records screen lists it.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		TestBookkeep.add(now, "201", "红旗渠(银河之光)", "1", "150.00", "改单测试");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetReTallyActivity.class);
		intent.putExtra(GetReTallyActivity.CREATE_TIME, now);
		// open() returns once the bill's remark is shown.
		GetReTallyActivity today = open(() -> Robolectric.buildActivity(GetReTallyActivity.class, intent).setup().visible().get(),
				a -> StockScreens.text(a.getWindow().getDecorView(), "备注：改单测试") != null);
		click(row(today, "备注：改单测试", R.id.item_layout));
		ShippedBillDetailActivity detail = next(today, ShippedBillDetailActivity.class);
		click(detail.findViewById(R.id.change_text));
		SaveChangeBillActivity change = next(detail, SaveChangeBillActivity.class);
		View line = (View) line(change, "红旗渠(银河之光)").getParent();
		type(line.findViewById(R.id.strip_edt_count), "3");
		type(line.findViewById(R.id.price_edit), "450");
		click(change.findViewById(R.id.btn_save_submit));
		waitFor(change::isFinishing);
		JsonObject goods = json(TestBookkeep.bill("改单测试")).getAsJsonArray("details").get(0).getAsJsonObject();
		// The changed strip count 3 and price 450 replace the bill's stored line, and the detail
		// screen then shows 450.00元.
		assertEquals("3 450.00", str(goods, "amountTiao") + " " + str(goods, "money"));
		waitForText("450.00元");

		click(detail.findViewById(R.id.delete_text));
		dialogButton(R.id.btn_sure);
		// The delete takes effect only after the dialog's sure button; after that the bill with
		// this remark is gone from the store.
		waitFor(detail::isFinishing);
		assertNull(TestBookkeep.bill("改单测试"));
	}

	/** The sale screen as the bookkeeping page's 记一笔 opens it. */
	private static AccountingActivity sale() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountingActivity.class);
		intent.putExtra("key_title", "记账");
		// An empty date is passed the way the bookkeeping page's 记一笔 passes it.
		intent.putExtra("date", "");
		return Robolectric.buildActivity(AccountingActivity.class, intent).setup().visible().get();
	}

	@Test
	public void aSaleOfOtherGoodsPickedOnTheShelfIsSavedALineEach() {
		AccountingActivity sale = sale();
		String[] names = {"农夫山泉550ml", "康师傅冰红茶"};
		StockScreens.pickOnShelf(sale, R.id.specifications_text, names);
		for (String name : names) {
			View line = (View) line(sale, name).getParent();
			type(line.findViewById(R.id.strip_edt_count), "1");
			type(line.findViewById(R.id.price_edit), "10");
		}
		type(sale.findViewById(R.id.remarks_edit_text), "货架售出");
		click(sale.findViewById(R.id.btn_save_submit));
		waitFor(sale::isFinishing);
		JsonArray lines = json(TestBookkeep.bill("货架售出")).getAsJsonArray("details");
		assertEquals(2, lines.size());
		for (int i = 0; i < 2; i++)
			assertEquals((i + 3) + " ", str(lines.get(i).getAsJsonObject(), "goodsId") + " " + str(lines.get(i).getAsJsonObject(), "smokeId"));
	}

	@Test
	public void deletingOneOfTwoShelfLinesKeepsTheOther() {
		AccountingActivity sale = sale();
		StockScreens.pickOnShelf(sale, R.id.specifications_text, "农夫山泉550ml", "康师傅冰红茶");
		// Only 康师傅冰红茶's row is removed, so a single line is left, with goodsId 3.
		click(((View) line(sale, "康师傅冰红茶").getParent()).findViewById(R.id.delete_img));
		View line = (View) line(sale, "农夫山泉550ml").getParent();
		type(line.findViewById(R.id.strip_edt_count), "1");
		type(line.findViewById(R.id.price_edit), "10");
		type(sale.findViewById(R.id.remarks_edit_text), "删行测试");
		click(sale.findViewById(R.id.btn_save_submit));
		waitFor(sale::isFinishing);
		JsonArray lines = json(TestBookkeep.bill("删行测试")).getAsJsonArray("details");
		assertEquals(1, lines.size());
		assertEquals("3", str(lines.get(0).getAsJsonObject(), "goodsId"));
	}

	@Test
	public void aLineWithoutAmountOrWithAHalfTypedPriceIsNotSaved() {
		AccountingActivity sale = sale();
		// A save with no lines at all is refused with the empty alert.
		click(sale.findViewById(R.id.btn_save_submit));
		waitForText(sale.getString(R.string.empty_alert));

		View line = pick(sale, "黄金叶(乐途)");
		// A price with no count gives price_num_alert1, and a price ending in a bare point ("45.")
		// gives its own message. In both cases nothing is stored.
		type(line.findViewById(R.id.price_edit), "450");
		click(sale.findViewById(R.id.btn_save_submit));
		waitForText(sale.getString(R.string.price_num_alert1));

		type(line.findViewById(R.id.strip_edt_count), "1");
		type(line.findViewById(R.id.price_edit), "45.");
		type(sale.findViewById(R.id.remarks_edit_text), "不该保存");
		click(sale.findViewById(R.id.btn_save_submit));
		waitForText("请输入正确的烟品价钱");
		assertNull(TestBookkeep.bill("不该保存"));
	}
}
