package com.veltanex.nanyang.merchants.fragment;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestOrders;

/** The delivery tab (配送) of the clerk an order is assigned to: start it, finish it with the customer's code. */
@RunWith(AppTestRunner.class)
public class DeliverAllFragmentTest {
	/**
	 * The order and customer of the running test. The row is found by the customer's name, so each
	 * test uses a customer of its own.
	 */
	private String order, customer;

	/** The clerk's delivery tab, with a new order of the customer assigned to the clerk. */
	private void open(String customer) throws IOException {
		this.customer = customer;
		order = TestOrders.add("ASSIGN", "10002", customer);
		loginClerk();
		mainOnTab(R.id.radio_button2);
		// The taps below need the row loaded and still waiting for its start.
		waitFor(() -> "等待配送".equals(status()));
	}

	/** The order's row in the list. */
	private View row() {
		// Climbs from the recipient label to the first ancestor that holds the action button; that
		// ancestor is the whole row.
		View v = waitForText("收件人：" + customer);
		while (v.findViewById(R.id.tv_deliver_action) == null) v = (View) v.getParent();
		return v;
	}

	private String status() {
		// Null while the row is not shown, so a waitFor keeps polling instead of failing inside
		// row().
		return text("收件人：" + customer) == null ? null : ((TextView) row().findViewById(R.id.tv_order_status)).getText().toString();
	}

	/** Taps the row's action and confirms the start of the delivery. */
	private void startDelivery() {
		click(row().findViewById(R.id.tv_deliver_action));
		click(top(R.id.btn_sure));
	}

	/** Taps the row's action and enters the receive code. */
	private void finishWith(String code) {
		click(row().findViewById(R.id.tv_deliver_action));
		((EditText) top(R.id.pop_deliver_code)).setText(code);
		click(top(R.id.pop_deliver_sure));
	}

	@Test
	public void startThenFinishWithTheCustomersCode() throws IOException {
		open("郑女士");
		startDelivery();
		waitFor(() -> "等待收货".equals(status()));
		assertEquals("SENDING", TestOrders.status(order));

		// An empty code and a wrong one are both refused, and the order stays SENDING on the
		// server.
		finishWith("");
		waitForText("请输入收货码");
		finishWith("0000");
		waitForText("收货码错误");
		assertEquals("SENDING", TestOrders.status(order));

		finishWith(TestOrders.field(order, "receiveCode"));
		waitForText("配送完成");
		waitFor(() -> "订单完成".equals(status()));
		assertEquals("FINSHED", TestOrders.status(order));
	}

	@Test
	public void startingAnOrderAssignedToAnotherGetsTheServersRefusal() throws IOException {
		open("冯先生");
		// Changed on the server only after the list has loaded, so the app still offers the action
		// and only the server can refuse it.
		TestOrders.set(order, "senderId", "10001"); // the owner took it over meanwhile
		startDelivery();
		waitForText("该订单没有指派给您配送");
		assertEquals("ASSIGN", TestOrders.status(order));
	}
}
