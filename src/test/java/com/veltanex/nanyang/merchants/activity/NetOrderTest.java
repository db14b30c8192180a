/*
 * Tests the supplier's net orders against the test server. The list opens an order's detail, and
 * storing it in marks the order stored, writes a bill and adds to stock. The latest order can be
 * changed line by line before it is stored. A deleted order is marked deleted and can't be stored
 * in afterwards. The server's records are read as JSON and their fields compared.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.StockScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** The supplier's net orders, from the stock page: the list of unhandled ones and the latest one. */
@RunWith(AppTestRunner.class)
public class NetOrderTest {
	@Before
	public void login() throws IOException {
		loginOwner();
	}

	@Test
	public void openAnOrderFromTheListAndStoreItIn() {
		// Stock comes back as a count with its unit, for example "10条".
		String before = TestStockIn.stockOf("202");
		GetNetOrderListActivity list = Robolectric.buildActivity(GetNetOrderListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GetNetOrderListActivity.class)).setup().visible().get();
		click(row("2024-05-02", R.id.item_layout));
		NetOrderListDetailActivity detail = next(list, NetOrderListDetailActivity.class);
		waitForText("红旗渠(天行健)");
		click(detail.findViewById(R.id.rk_text));
		waitFor(detail::isFinishing);

		assertEquals("STORED", str(json(TestStockIn.netOrder("NET240502001")), "status"));
		// The bill records that it came from a net order.
		assertEquals("NETOD", str(json(TestStockIn.bill("netOrderId", "NET240502001")), "orderType"));
		// The order adds two to the stock, so "10条" becomes "12条".
		assertEquals(Integer.parseInt(before.replace("条", "")) + 2 + "条", TestStockIn.stockOf("202"));
	}

	@Test
	public void changeTheLatestOrdersLinesThenItIsStoredIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LatelyNetOrderListActivity.class);
		intent.putExtra("net_id", "NET240503001");
		LatelyNetOrderListActivity latest = Robolectric.buildActivity(LatelyNetOrderListActivity.class, intent).setup().visible().get();
		waitForText("中华(硬)");
		click(latest.findViewById(R.id.change_text));
		ChangeNetOrderActivity change = next(latest, ChangeNetOrderActivity.class);

		View line = line(change, "中华(硬)");
		click(line.findViewById(R.id.strip_btn_add));
		// Adding past what is allowed shows the count alert.
		waitForText(change.getString(R.string.order_count_alert));
		click(line.findViewById(R.id.strip_btn_minus));
		// After the minus the line's count is 1.
		assertEquals("1", ((EditText) line.findViewById(R.id.strip_edt_count)).getText().toString());
		((EditText) change.findViewById(R.id.remarks_edit_text)).setText("中华少到一条");
		click(change.findViewById(R.id.btn_save_submit));
		waitFor(change::isFinishing);

		JsonObject bill = json(TestStockIn.bill("netOrderId", "NET240503001"));
		assertNotNull(bill);
		assertEquals("中华少到一条", str(bill, "remark"));
		// The bill's lines in order, their amounts as the helper lists them.
		assertEquals("[4, 1]", amounts(bill));
	}

	@Test
	public void deleteAnOrderAndAStoredOrderIsRefused() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetOrderListDetailActivity.class);
		intent.putExtra("net_id", "NET240503002");
		intent.putExtra("order_type", "NETOD");
		NetOrderListDetailActivity detail = Robolectric.buildActivity(NetOrderListDetailActivity.class, intent).setup().visible().get();
		click(detail.findViewById(R.id.delete_text));
		// The delete only goes through once the dialog is confirmed.
		dialogButton(R.id.btn_sure);
		waitFor(detail::isFinishing);
		assertEquals("DELETED", str(json(TestStockIn.netOrder("NET240503002")), "status"));

		// The same Intent opens the deleted order again, and the server refuses to store it in.
		NetOrderListDetailActivity again = Robolectric.buildActivity(NetOrderListDetailActivity.class, intent).setup().visible().get();
		click(again.findViewById(R.id.rk_text));
		waitForText("该订单已删除");
	}

	private static String amounts(JsonObject bill) {
		StringBuilder s = new StringBuilder("[");
		// A separator goes before each amount except the first, when only "[" is in the builder,
		// so two lines give "[4, 1]".
		bill.getAsJsonArray("details").forEach(e -> s.append(s.length() > 1 ? ", " : "").append(str(e.getAsJsonObject(), "amount")));
		return s.append("]").toString();
	}
}
