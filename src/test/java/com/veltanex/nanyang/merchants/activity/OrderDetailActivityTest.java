/*
 * Tests an order's detail opened from the new orders' page of the order tab. Before each test a
 * fresh order waiting for confirmation is added at the test server, the owner logs in, and the
 * main screen opens on the order tab. The tests cancel the order, assign a clerk to it, or have
 * the server refuse both because its status changed, checking the server's status and the pages'
 * text.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestOrders;

/** An order's detail, opened from the order tab: cancel it, or assign who delivers it. */
@RunWith(AppTestRunner.class)
public class OrderDetailActivityTest {
	/**
	 * The id of the order added for this test; its row shows it after "订单号：T".
	 */
	private String order;
	private MainFragmentActivity main;

	@Before
	public void openTheNewOrdersPage() throws IOException {
		order = TestOrders.add("CONFIRM", "", "周先生");
		loginOwner();
		main = mainOnTab(R.id.radio_button1);
	}

	/** Taps the order in the new orders' page and opens its detail. */
	private OrderDetailActivity detail() {
		// The row is found by the order's number, so other orders on the page don't matter.
		click(row("订单号：T" + order, R.id.ll_order_waiting_confirm_list_item));
		OrderDetailActivity detail = next(main, OrderDetailActivity.class);
		waitForText("周先生");
		waitForText("顾客已下单，请尽快指派");
		return detail;
	}

	@Test
	public void cancellingMovesTheOrderToTheCancelledPage() throws IOException {
		OrderDetailActivity detail = detail();
		click(detail.findViewById(R.id.tv_cancel_order_down));
		// The cancel goes through only after the confirm button in the top window.
		click(top(R.id.btn_sure));
		waitForText("取消成功");
		waitForText("已取消");
		assertEquals("CANCEL", TestOrders.status(order));

		// The tab that shows cancelled orders, where the order now shows.
		click(main.findViewById(R.id.tab_rl_4));
		waitForText("订单号：T" + order);
	}

	@Test
	public void assigningAClerkFromTheServersListShowsInTheNewOrdersPage() {
		OrderDetailActivity detail = detail();
		click(detail.findViewById(R.id.tv_choose_sender));
		click(row("李小梅(F10002)", R.id.ll_choose_clerk_item_container));
		click(top(R.id.tv_select_clerk_confirm));
		waitForText("指派成功");
		waitForText("订单已指派");
		assertEquals("ASSIGN", TestOrders.status(order));
		// The server records who delivers it by the clerk's id.
		assertEquals("10002", TestOrders.field(order, "senderId"));

		TextView sender = (TextView) row("订单号：T" + order, R.id.ll_order_waiting_confirm_list_item)
				.findViewById(R.id.tv_assign_deliver_status);
		// The row's status text changes once the page reloads, so it is waited for.
		waitFor(() -> "李小梅 配送".equals(sender.getText().toString()));
	}

	@Test
	public void anActionTheServerRefusesShowsItsMessage() {
		OrderDetailActivity detail = detail();
		// The status changes at the server after the detail opened, so the detail still offers
		// both actions.
		TestOrders.set(order, "orderStatus", "SENDING"); // a clerk took it meanwhile
		click(detail.findViewById(R.id.tv_choose_sender));
		click(row("李小梅(F10002)", R.id.ll_choose_clerk_item_container));
		click(top(R.id.tv_select_clerk_confirm));
		waitForText("该订单不能再指派");

		click(detail.findViewById(R.id.tv_cancel_order_down));
		click(top(R.id.btn_sure));
		waitForText("该订单不能取消");
		// Neither refused action changed the status.
		assertEquals("SENDING", TestOrders.status(order));
	}
}
