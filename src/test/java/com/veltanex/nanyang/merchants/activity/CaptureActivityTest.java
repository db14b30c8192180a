/*
 * Drives CaptureActivity from each entry that opens it, with ScanFrames feeding the preview frames
 * and the test server's TestScan holding the coupons and card bindings. Every test logs in as the
 * owner, opens the scanner from its entry and starts the camera through scanner(). It then shows
 * one QR code or a blank frame and waits for the outcome: a message, the scanner closing, a result
 * intent or a started web page. Server-side effects such as a coupon used or a card bound are
 * checked through TestScan.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.veltanex.nanyang.Zxing.camera.CameraManager;
import com.veltanex.nanyang.Zxing.camera.ScanFrames;
import com.veltanex.nanyang.merchants.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.server.AppTestRunner;
import standin.server.TestGold;
import standin.server.TestScan;

/**
 * 扫一扫, the general scanner: from the main screen's scan entry a customer's coupon is redeemed;
 * the coupon list gets the code back and redeems it; from the gold tasks a customer's QR code opens
 * his card page, which binds him to the shop. A frame without a code, or an unknown code, leaves it
 * scanning.
 */
@RunWith(AppTestRunner.class)
public class CaptureActivityTest {
	@Before
	public void login() throws IOException {
		// Messages left from earlier tests would queue before this test's own.
		Crouton.cancelAllCroutons();
		loginOwner();
	}

	/** The scanner that the activity started last, with its camera on. */
	private static CaptureActivity scanner(Activity from) {
		// next builds the activity that from started last. surfaceCreated must follow, because
		// ScanFrames.deliver waits until the camera and its preview handler exist, which happens
		// once the surface is created.
		CaptureActivity scanner = next(from, CaptureActivity.class);
		ScanFrames.surfaceCreated(scanner);
		return scanner;
	}

	@Test
	public void theMainScreensScanEntryRedeemsACustomersCoupon() {
		// Registers the code as a redeemable coupon before scanning; used() then reports whether
		// it was spent.
		TestScan.couponCode("YH4900100001");
		MainFragmentActivity main = mainOnTab(R.id.radio_button0);
		click(main.findViewById(R.id.head_classify));
		CaptureActivity scanner = scanner(main);

		ScanFrames.show(CameraManager.get(), "YH4900100001", BarcodeFormat.QR_CODE);
		waitForText("核销成功：扫码测试券");
		assertTrue(TestScan.used("YH4900100001"));
		// Advancing the main looper three seconds lets the scanner's delayed close run before
		// finishing is checked.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void aFrameWithoutACodeWaitsAndAnUnknownCodeGetsTheServersAnswer() {
		MainFragmentActivity main = mainOnTab(R.id.radio_button0);
		click(main.findViewById(R.id.head_classify));
		CaptureActivity scanner = scanner(main);

		ScanFrames.showNothing(CameraManager.get());
		// The blank frame finds no code, and the scanner asks for the next frame before the code
		// is shown.
		waitFor(() -> ScanFrames.waiting(CameraManager.get()));
		// This code is not registered, so the server's refusal is shown.
		ScanFrames.show(CameraManager.get(), "YH0000000000", BarcodeFormat.QR_CODE);
		waitForText("无效的券码");
		// After the refusal the scanner asks for frames again and stays open.
		waitFor(() -> ScanFrames.waiting(CameraManager.get()));
		assertFalse(scanner.isFinishing());
	}

	@Test
	public void theCouponListGetsTheScannedCodeBackAndRedeemsIt() {
		TestScan.couponCode("YH4900100002");
		MyCouponsActivity coupons = Robolectric.buildActivity(MyCouponsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class)).setup().visible().get();
		click(coupons.findViewById(R.id.wdkq_kqhs));
		// The request is only peeked, not consumed, and kept so receiveResult can be matched to it
		// later.
		Intent request = shadowOf(coupons).peekNextStartedActivityForResult().intent;
		CaptureActivity scanner = scanner(coupons);
		// With a calling activity, the scanner returns the code as its result instead of redeeming
		// it itself.
		shadowOf(scanner).setCallingActivity(coupons.getComponentName());

		ScanFrames.show(CameraManager.get(), "YH4900100002", BarcodeFormat.QR_CODE);
		waitFor(scanner::isFinishing);
		assertEquals("YH4900100002", shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.KEY_BARCODE));
		// Hands the result back to the coupon list, which redeems the code.
		shadowOf(coupons).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		waitForText("核销成功：扫码测试券");
		assertTrue(TestScan.used("YH4900100002"));
	}

	@Test
	public void aGoldTaskScansACustomersCardWhosePageBindsHimToTheShop() throws Exception {
		// Counts the shop's bindings before the scan, so the bridge call must add exactly one.
		int bound = TestScan.bound("10001");
		GoldCoinActivity gold = GoldCoinActivityTest.openPage().get();
		click(gold.findViewById(R.id.complete_btn3));
		CaptureActivity scanner = scanner(gold);

		// The card text is the page address drawn as the QR code; the web view must load exactly
		// it.
		String card = TestScan.customerCard("6900000000017");
		ScanFrames.show(CameraManager.get(), card, BarcodeFormat.QR_CODE);
		waitFor(scanner::isFinishing);
		WebViewCapture page = next(scanner, WebViewCapture.class);
		WebView web = page.findViewById(R.id.webview);
		assertEquals(card, shadowOf(web).getLastLoadedUrl());

		// The page's button calls the app's bridge.
		Object bridge = shadowOf(web).getJavascriptInterface("BindCardWebView");
		// The bridge's class is only known at run time, so getGold is found and invoked by
		// reflection, as the page's script would call it.
		java.lang.reflect.Method getGold = bridge.getClass().getMethod("getGold");
		getGold.setAccessible(true);
		getGold.invoke(bridge);
		waitFor(() -> TestScan.bound("10001") == bound + 1);
		// The message carries the shop's gold total as the server holds it after the award.
		waitForText("恭喜您获得10金币，您的账户当前累计" + TestGold.gold("10001") + "金币");

		// Sharing the page to QQ pays the share gold.
		int before = TestGold.gold("10001");
		click(page.findViewById(R.id.right_action_bar));
		click(waitForText("QQ"));
		Intent shared = started(page, ShareSuccessShowActivity.class);
		// A share pays 5 gold, so the shown total is the count before sharing plus 5.
		assertEquals("5", shared.getStringExtra(ShareSuccessShowActivity.ALLGOLD));
		assertEquals(String.valueOf(before + 5), shared.getStringExtra(ShareSuccessShowActivity.GETGOLD));
	}

	@Test
	public void aScannedPageOfAnotherSiteGetsNoBridge() throws Exception {
		GoldCoinActivity gold = GoldCoinActivityTest.openPage().get();
		click(gold.findViewById(R.id.complete_btn3));
		CaptureActivity scanner = scanner(gold);
		// A page of another host still loads, but neither bridge name is registered on it.
		ScanFrames.show(CameraManager.get(), "http://other.example/card", BarcodeFormat.QR_CODE);
		waitFor(scanner::isFinishing);
		WebView web = next(scanner, WebViewCapture.class).findViewById(R.id.webview);
		assertEquals("http://other.example/card", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("BindCardWebView"));
		assertNull(shadowOf(web).getJavascriptInterface("AccountingWebView"));
	}
}
