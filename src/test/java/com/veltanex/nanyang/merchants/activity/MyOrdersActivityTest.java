package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppTestRunner;

/**
 * 我的订单: the orders of the shop's activities. The "mine" tab opens it with a plain Intent; its
 * entry there shows only once the recommendations (RecommendFragment, which no screen shows) came.
 */
@RunWith(AppTestRunner.class)
public class MyOrdersActivityTest {

	@Test
	public void listsTheShopsActivityOrders() throws IOException {
		loginOwner();
		// It is opened with a plain Intent that carries no extras. The rows come from the server's
		// orders for the logged-in owner's shop.
		Robolectric.buildActivity(MyOrdersActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class))
				.setup().visible();
		waitForText("顾客：赵先生");
		waitForText("活动：满20元送饮料1瓶");
		waitForText("金额：¥25.00");
	}
}
