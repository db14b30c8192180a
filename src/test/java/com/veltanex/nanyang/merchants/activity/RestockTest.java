/*
 * Tests the emergency restock screens for a logged-in owner against the stock-in test server. It
 * covers asking for a restock, the refusal of a second request while one waits, the record tabs,
 * confirming received goods and the note's minimum length. ask builds JinJIBuHuoActivity, waits
 * for its product list and the shop's address, adds one product and submits with the given note.
 * Each test then reads the outcome from screen text and from the server's restock and net order
 * records.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.StockScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.BuHuoJiLuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestStockIn;

/** Emergency restock (紧急补货): asking for one, its records by state and confirming the goods received. */
@RunWith(AppTestRunner.class)
public class RestockTest {
	@Before
	public void login() throws IOException {
		// Each test starts from a logged-in owner.
		loginOwner();
	}

	/** The restock form as the home page opens it, with the goods and the note filled in. */
	private static JinJIBuHuoActivity ask(String note) {
		JinJIBuHuoActivity ask = Robolectric.buildActivity(JinJIBuHuoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JinJIBuHuoActivity.class)).setup().visible().get();
		// The plus button exists only once the product list has loaded, and the address line shows
		// that the shop's data has arrived.
		waitForText("节假日备货");
		waitForText(ask.getString(R.string.activity_jinjibuhuo_address) + "河南省南阳市卧龙区车站路街道车站路18号");
		// Every row has the same plus button id, so the button is searched under the product
		// name's parent.
		click(((View) line(ask, "黄金叶(天叶)").getParent()).findViewById(R.id.jjbh_list_item_jia));
		((EditText) ask.findViewById(R.id.activity_jjbh_lv_head_edittext)).setText(note);
		click(ask.findViewById(R.id.activity_jjbh_submit));
		// ask returns right after submitting; callers wait for the result themselves, because a
		// refused request leaves the screen open.
		return ask;
	}

	@Test
	public void askForARestockThenASecondOneWaitsForTheFirst() {
		JinJIBuHuoActivity ask = ask("五一假期前备货");
		waitFor(ask::isFinishing);
		GeneralSubActivity detail = next(ask, GeneralSubActivity.class);
		waitForText(detail.getString(R.string.activity_jjbh_total_detail_submit_message));
		waitForText(detail.getString(R.string.activity_jjbh_total_detail_orderstatus0));
		JsonObject order = json(TestStockIn.restock("remark", "五一假期前备货"));
		assertEquals("0", str(order, "orderStatus"));
		// One tap on the plus button is stored as an amount of 5.
		assertEquals("5", str(order.getAsJsonArray("products").get(0).getAsJsonObject(), "amount"));

		ask("五一假期前再备一些货");
		// The first order is still at status 0, so the second ask is refused with this message and
		// no screen starts.
		waitForText("您有一个补货申请正在审核，请等待审核结果");

		// The home page opens the waiting order instead, with the state the status check answered.
		Intent home = new Intent(RuntimeEnvironment.getApplication(), BhjlDshOrderDetailActivity.class);
		home.putExtra("id", str(order, "orderId"));
		home.putExtra("orderstatus", "您的补货申请正在审核中");
		Robolectric.buildActivity(BhjlDshOrderDetailActivity.class, home).setup().visible();
		waitForText("您的补货申请正在审核中");
		waitForText(detail.getString(R.string.activity_jjbh_total_detail_orderid) + str(order, "orderCode"));
	}

	@Test
	public void recordsByStateThenConfirmTheGoodsReceived() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "补货记录");
		intent.putExtra("key_class", BuHuoJiLuFragment.class.getName());
		GeneralSubActivity records = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		tap(records.getString(R.string.fragment_bhjl_yqx));
		waitForText("取消原因:区域库存不足");
		tap(records.getString(R.string.fragment_bhjl_ywc));
		waitForText("2024-04-20 09:00:00");
		tap(records.getString(R.string.fragment_bhjl_dshouhuo));
		// Rows are told apart by their time, and the click goes to the row's layout, which opens
		// the detail.
		click(row("2024-05-02 10:00:00", R.id.bhjl_list_item_llayout));
		GeneralSubActivity detail = next(records, GeneralSubActivity.class);
		waitForText(detail.getString(R.string.activity_jjbh_total_detail_orderstatus1));
		click(detail.findViewById(R.id.fragment_bhjl_detail_submit));
		waitForText("已确认收货，货品已到网上订单，请入库");

		// Confirming moves the order to status 2 and creates a net order of type BHOD under the
		// same order code.
		assertEquals("2", str(json(TestStockIn.restock("orderCode", "BH202405020001")), "orderStatus"));
		assertEquals("BHOD", str(json(TestStockIn.netOrder("BH202405020001")), "orderType"));
	}

	@Test
	public void aShortNoteIsRefused() {
		// A two-character note is refused below the five-character minimum.
		ask("备货");
		waitForText("最少输入5个字");
	}
}
