/*
 * Seeds bills through TestBookkeep and then reads them back on the bookkeeping screen that
 * AccountingActivityTest.bookkeeping opens. The owner logs in before each test, and warmUp gets
 * the HTTP client ready before any screen sends requests. page finds the view of one bookkeeping
 * fragment, shown waits until a text appears, and tab_rb_2 and tab_rb_3 switch between pages.
 * Edits are checked through the bill's JSON as TestBookkeep stores it, and the last test logs in
 * as a clerk instead.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.BookkeepScreens.*;
import static com.veltanex.nanyang.merchants.activity.StockScreens.click;
import static com.veltanex.nanyang.merchants.activity.StockScreens.json;
import static com.veltanex.nanyang.merchants.activity.StockScreens.next;
import static com.veltanex.nanyang.merchants.activity.StockScreens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.fragment.ShipmentFragment;
import com.veltanex.nanyang.merchants.fragment.SmokeDataFragment;
import com.veltanex.nanyang.merchants.fragment.StockFragment;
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
import standin.server.TestStockIn;

/**
 * The bookkeeping page's shipment, stock and sales-data pages for the period chosen, the bills'
 * and a brand's details from them, and changing a bill.
 */
@RunWith(AppTestRunner.class)
public class BookkeepPagesTest {
	/**
	 * This is the time format of the bills passed to TestBookkeep.add.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Before
	public void login() throws Exception {
		OrderScreens.loginOwner();
		warmUp();
	}

	private static String daysAgo(int days) {
		// The 24L keeps the product in long arithmetic. For 400 days the product is 400 ×
		// 86,400,000 = 34,560,000,000 ms, which would overflow an int.
		return TIME.format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
	}

	@Test
	public void theShipmentPageShowsTheDayWeekAndMonthChosen() {
		// Today's bill lies in every period, and the one 400 days back lies outside each of them,
		// so every mode must show only 4条 and 920.00元.
		TestBookkeep.add(daysAgo(0), "202", "红旗渠(天行健)", "4", "920.00", "今天的账单");
		TestBookkeep.add(daysAgo(400), "202", "红旗渠(天行健)", "1", "230.00", "去年的账单");
		GeneralSubActivity book = AccountingActivityTest.bookkeeping();
		View shipments = page(book, ShipmentFragment.class);
		for (int mode : new int[] {R.id.day_btn, R.id.month_btn, R.id.year_btn}) {
			click(shipments.findViewById(mode));
			// The name's parent row holds that spec's count and price views.
			View spec = (View) shown(shipments, "红旗渠(天行健)").getParent();
			assertEquals("4条 920.00元", ((TextView) spec.findViewById(R.id.num_text)).getText() + " "
					+ ((TextView) spec.findViewById(R.id.price_text)).getText());
		}
		String totals = ((TextView) shipments.findViewById(R.id.zongshou_text)).getText().toString();
		// Only the shape of the totals line is checked, since its figures also count other bills
		// in the shop.
		assertEquals(true, totals.startsWith("共") && totals.contains("合计"));

		click(book.findViewById(R.id.tab_rb_2));
		View stock = page(book, StockFragment.class);
		View line = (View) shown(stock, "黄金叶(天叶)").getParent();
		// The expected stock comes from TestStockIn, so the check follows whatever stock the seed
		// gives goods 101.
		assertEquals(TestStockIn.stockOf("101"), ((TextView) line.findViewById(R.id.num_text)).getText().toString());

		click(book.findViewById(R.id.tab_rb_3));
		View data = page(book, SmokeDataFragment.class);
		shown(data, "红旗渠(天行健)");
		// After detailed_btn the brand's row carries the sold count, 4条 from the bill seeded
		// today.
		click(data.findViewById(R.id.detailed_btn));
		View sold = (View) shown(data, "红旗渠(天行健)").getParent();
		assertEquals("4条", ((TextView) sold.findViewById(R.id.num_text)).getText().toString());
	}

	@Test
	public void openABillFromTheShipmentPageAndChangeIt() {
		TestBookkeep.add(daysAgo(0), "301", "中华(硬)", "1", "450.00", "账单详情测试");
		GeneralSubActivity book = AccountingActivityTest.bookkeeping();
		View shipments = page(book, ShipmentFragment.class);
		// Waiting for the "按规格" label makes sure the page has loaded before its list type is
		// changed.
		shown(shipments, "按规格");
		click(shipments.findViewById(R.id.list_type_Layout));
		// Entry 1 of the wheel switches the list to bills, whose rows show their remarks.
		choose(1);
		click((View) shown(shipments, "备注：账单详情测试").getParent());
		ShipmentBillDetailActivity detail = next(book, ShipmentBillDetailActivity.class);
		shown(detail.getWindow().getDecorView(), "中华(硬)");
		click(detail.findViewById(R.id.change_text));
		ChangeBillActivity change = next(detail, ChangeBillActivity.class);
		// The name sits one level deeper than the line that holds the count and price fields,
		// hence the two getParent calls.
		View line = (View) shown(change.getWindow().getDecorView(), "中华(硬)").getParent().getParent();
		type(line.findViewById(R.id.box_edt_count), "5");
		type(line.findViewById(R.id.price_edit), "680");
		click(change.findViewById(R.id.btn_save_submit));
		waitFor(change::isFinishing);
		JsonObject goods = json(TestBookkeep.bill("账单详情测试")).getAsJsonArray("details").get(0).getAsJsonObject();
		// Only the 盒 count and the price were changed, so amountTiao stays 1 while amountHe
		// becomes 5 and the money becomes 680.00.
		assertEquals("1 5 680.00", str(goods, "amountTiao") + " " + str(goods, "amountHe") + " " + str(goods, "money"));
	}

	@Test
	public void openABrandOfTheMonthsSalesData() {
		TestBookkeep.add(daysAgo(0), "201", "红旗渠(银河之光)", "2", "300.00", "品牌详情测试");
		GeneralSubActivity book = AccountingActivityTest.bookkeeping();
		click(book.findViewById(R.id.tab_rb_3));
		View data = page(book, SmokeDataFragment.class);
		click(data.findViewById(R.id.detailed_btn));
		click(data.findViewById(R.id.list_type_Layout));
		// Entry 1 again changes the list type, after which a row named only by the brand "红旗渠" can
		// be clicked.
		choose(1);
		click((View) shown(data, "红旗渠").getParent());
		SmokeDateBrandDetailActivity brand = next(book, SmokeDateBrandDetailActivity.class);
		shown(brand.getWindow().getDecorView(), "红旗渠(银河之光)");
		// The brand detail lists only that brand's specs, so another brand's goods must be absent.
		assertNull(StockScreens.text(brand.getWindow().getDecorView(), "黄金叶(天叶)"));
	}

	@Test
	public void aClerkSeesTheirOwnPageAndDeletesAFeedEntry() throws Exception {
		// The clerk login replaces the owner login from @Before, so this screen loads the clerk's
		// own page.
		OrderScreens.loginClerk();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "每日记账");
		intent.putExtra("key_class", TabUserBookkeepFragment.class.getName());
		// The page counts as loaded once the clerk's name shows, and open builds it again if the
		// first reply was lost.
		GeneralSubActivity book = open(() -> Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get(),
				a -> StockScreens.text(a.getWindow().getDecorView(), "李小梅") != null);
		shown(book.getWindow().getDecorView(), "工作经验：2年");
		int before = TestBookkeep.feedSize();
		click(shown(book.getWindow().getDecorView(), "删除"));
		// Deleting is confirmed by the server's feed shrinking by one, not by the screen.
		waitFor(() -> TestBookkeep.feedSize() == before - 1);
	}
}
