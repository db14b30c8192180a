package com.veltanex.nanyang.merchants.fragment;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.server.AppTestRunner;
import standin.server.TestOrders;

/** The order tab (订单): the shop's orders on four pages, with the counts and red dots of the server. */
@RunWith(AppTestRunner.class)
public class TabUserOrderFragmentTest {

	@Test
	public void eachPageListsItsOrdersAndTheTabsShowTheServersCounts() throws IOException {
		// Seeded before login and before the screen opens, so both orders are already in the
		// server data on the first load.
		String fresh = TestOrders.add("CONFIRM", "", "新顾客");
		String sending = TestOrders.add("SENDING", "10002", "配送中顾客");
		loginOwner();
		MainFragmentActivity main = mainOnTab(R.id.radio_button1);

		waitForText("订单号：T" + fresh);
		TextView count = (TextView) main.findViewById(R.id.tv_2unread_count);
		// The count is read only after it holds some text, since the order line can appear before
		// it is filled.
		waitFor(() -> count.getText().length() > 0);
		// Expected values come from the server data, not from constants; the first tab's count
		// adds CONFIRM and ASSIGN orders.
		assertEquals(String.valueOf(TestOrders.count("SENDING")), count.getText().toString());
		assertEquals(String.valueOf(TestOrders.count("CONFIRM") + TestOrders.count("ASSIGN")),
				((TextView) main.findViewById(R.id.tv_1unread_count)).getText().toString());
		// the new sending order is unseen: its page's dot shows until the page is opened
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_2reddot).getVisibility());

		click(main.findViewById(R.id.tab_rl_2));
		waitForText("订单号：T" + sending);
		waitFor(() -> main.findViewById(R.id.tv_2reddot).getVisibility() == View.GONE);

		click(main.findViewById(R.id.tab_rl_3));
		// Pages three and four show orders with fixed numbers from the seed data, not the orders
		// added above.
		waitForText("订单号：240430001");
		click(main.findViewById(R.id.tab_rl_4));
		waitForText("订单号：240430002");
	}

	@Test
	public void aNewOrdersCountdownStopsWithTheScreen() throws IOException {
		String fresh = TestOrders.add("CONFIRM", "", "待指派顾客");
		loginOwner();
		ActivityController<MainFragmentActivity> screen = mainScreenOnTab(R.id.radio_button1);
		TextView countdown = row("订单号：T" + fresh, R.id.ll_order_waiting_confirm_list_item).findViewById(R.id.tv_time_countdown);
		waitFor(() -> countdown.getText().toString().startsWith("剩余"));
		// The text is captured after the activity has been destroyed.
		screen.pause().stop().destroy();
		String shown = countdown.getText().toString();
		// Advancing the main looper by three seconds would run any countdown tick still posted, so
		// unchanged text shows the ticking stopped.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(shown, countdown.getText().toString());
	}
}
