/*
 * Tests of the gold mall, a web page hosted by WebViewFragment inside GeneralSubActivity, together
 * with its exchange orders and their receipt. Setup opens the mall as the home grid does and waits
 * for a loaded URL. It then fetches that URL's HTML again over HTTP into page and tells the web
 * view's client that the page started. Tests imitate the page's script by calling the
 * AndroidWebView bridge through reflection, after checking that the HTML makes that call. They
 * then follow the confirm and order detail screens and check the order status and the gold balance
 * on the server through TestGold.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.ExchangeDetailsFragments;
import com.veltanex.nanyang.merchants.fragment.ExchangeRecordFragment;
import com.veltanex.nanyang.merchants.fragment.WebViewFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.AppTestRunner;
import standin.server.TestGold;

/** 金币商城 on the home grid (WebViewFragment's page), its exchange orders and their receipt. */
@RunWith(AppTestRunner.class)
public class GoldMallTest {
	/**
	 * The mall screen, set up before each test, that hosts the web view.
	 */
	private GeneralSubActivity mall;
	private WebView web;
	/**
	 * The mall page's HTML, used to check its text and that its script makes each bridged call.
	 */
	private String page;

	@Before
	public void open() throws IOException {
		// Messages left from earlier tests would queue before this test's own.
		Crouton.cancelAllCroutons();
		loginOwner("13800000001");
		// As TabUserHomeFragment's "金币商城" opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "金币商城");
		// The host screen builds the fragment named by this class name and shows the given title.
		intent.putExtra("key_class", WebViewFragment.class.getName());
		mall = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		web = (WebView) mall.findViewById(R.id.webview);
		// Waits up to the 30 seconds firstLoad allows for the web view to load a URL.
		GoldCoinActivityTest.firstLoad(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue("the mall did not load", shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The page has loaded: the web view tells its client, as a browser would.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
	}

	/** Runs what the page's script runs: AndroidWebView.method(args). */
	private void js(String method, Object... args) throws Exception {
		// The expected call is AndroidWebView.method() with no arguments, or the first argument in
		// single quotes: js("showInfoFromJs", "M1") needs "AndroidWebView.showInfoFromJs('M1')" in
		// the page.
		assertTrue(method + " is not on the page", page.contains("AndroidWebView." + method + "(" + (args.length == 0 ? ")" : "'" + args[0] + "')")));
		Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
		Class<?>[] types = new Class<?>[args.length];
		// Every bridge parameter is taken to be a String, so the method is found by its count of
		// String arguments.
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(method, types);
		// Allows the call when the bridge's class or method is not public.
		m.setAccessible(true);
		m.invoke(bridge, args);
		// Running the main looper lets any work the bridge posted, such as a dialog, happen before
		// the test goes on.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	private static int gold() {
		return GoldCoinActivityTest.gold();
	}

	@Test
	public void exchangingGoodsTakesTheGoldAndShowsTheOrder() throws Exception {
		// The page prints the server's balance for the shop.
		assertTrue(page.contains("我的金币：" + gold()));
		int before = gold();
		js("showInfoFromJs", "M1");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
		GoldShopSubOrdersActivity confirm = next(mall, GoldShopSubOrdersActivity.class).get();
		// The confirm screen gets the new order's id in its intent.
		String orderId = confirm.getIntent().getStringExtra(GoldShopSubOrdersActivity.ORDER_ID);
		AppTestRunner.waitFor(() -> ((TextView) confirm.findViewById(R.id.cat_name)).getText().length() > 0);
		assertEquals("收货人：王建国", ((TextView) confirm.findViewById(R.id.cat_name)).getText().toString());
		// Confirming only opens the order screen; no gold is taken yet.
		assertEquals(before, gold());

		click(confirm.findViewById(R.id.btn_submit_order));
		AppTestRunner.waitFor(confirm::isFinishing);
		GoldShopOrderDetailsActivity detail = next(confirm, GoldShopOrderDetailsActivity.class).get();
		AppTestRunner.waitFor(() -> ((TextView) detail.findViewById(R.id.order_state)).getText().toString().equals("订单状态:待发货"));
		// The shown order number is the order id with a DH prefix.
		assertEquals("订单编号:DH" + orderId, ((TextView) detail.findViewById(R.id.order_num)).getText().toString());
		// The time shows a date only, as four digits, then two digits twice, joined by dashes.
		assertTrue(((TextView) detail.findViewById(R.id.order_time)).getText().toString().matches("时间：\\d{4}-\\d\\d-\\d\\d"));
		assertEquals("WCL", TestGold.field("exchangeOrders", "orderId", orderId, "status"));
		// Submitting goods M1 stores the order as "WCL" and takes 200 gold.
		assertEquals(before - 200, gold());

		// The order shows in the exchange records' first tab.
		click(detail.findViewById(R.id.order_img_btn));
		GeneralSubActivity records = next(detail, GeneralSubActivity.class).get();
		assertEquals(ExchangeRecordFragment.class.getName(), records.getIntent().getStringExtra("key_class"));
		waitForText("订单号：DH" + orderId);
	}

	@Test
	public void goodsDearerThanTheBalanceAreRefusedWithTheServersMessage() throws Exception {
		int before = gold();
		js("showInfoFromJs", "M2");
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
		// Goods M2 cost more than the balance, so the server refuses and its message is shown.
		waitForText("金币不足，无法兑换");
		assertEquals(before, gold());
	}

	@Test
	public void aShippedOrderIsConfirmedAsReceived() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_class", ExchangeRecordFragment.class.getName());
		intent.putExtra("key_title", "兑换记录");
		GeneralSubActivity records = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		// The second tab of the records holds order 60001, which has been shipped.
		click(records.findViewById(R.id.tab_rb_2));
		waitForText("订单号：DH60001");
		// The clickable row is two levels above the order number's text view.
		click((View) text("订单号：DH60001").getParent().getParent());
		GeneralSubActivity detail = next(records, GeneralSubActivity.class).get();
		assertEquals(ExchangeDetailsFragments.class.getName(), detail.getIntent().getStringExtra("key_class"));
		View submit = detail.findViewById(R.id.fragment_exchange_detail_submit);
		// The receipt button only shows once the detail has loaded a shipped order.
		AppTestRunner.waitFor(() -> submit.getVisibility() == View.VISIBLE);
		assertEquals("订单状态：已发货", ((TextView) detail.findViewById(R.id.order_state)).getText().toString());

		click(submit);
		AppTestRunner.waitFor(() -> ((TextView) detail.findViewById(R.id.order_state)).getText().toString().equals("订单状态：已收货"));
		assertEquals(View.GONE, submit.getVisibility());
		// Confirming receipt shows the received state, hides the button and stores "YSH" for the
		// order.
		assertEquals("YSH", TestGold.field("exchangeOrders", "orderId", "60001", "status"));
	}
}
