/*
 * Tests the bookkeeping barcode scanner, CaptureActivity1, opened from the sale screen. ScanFrames
 * feeds it decoded codes through CameraManager1. Found goods are collected in the scanner's list
 * and handed back to the sale screen as lines. Saving there records a bill that TestBookkeep reads
 * back. A second test shows a frame with no code and then an unknown code, after which scanning
 * must resume with nothing added.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.BookkeepScreens.*;
import static com.veltanex.nanyang.merchants.activity.StockScreens.click;
import static com.veltanex.nanyang.merchants.activity.StockScreens.json;
import static com.veltanex.nanyang.merchants.activity.StockScreens.line;
import static com.veltanex.nanyang.merchants.activity.StockScreens.next;
import static com.veltanex.nanyang.merchants.activity.StockScreens.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.veltanex.nanyang.Zxing.camera.ScanFrames;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.Zxing.camera.CameraManager1;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestBookkeep;

/** 扫码记: goods scanned in the bookkeeping scanner are looked up and recorded as a sale. */
@RunWith(AppTestRunner.class)
public class CaptureActivity1Test {
	@Before
	public void login() throws IOException {
		Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		// The camera permission is granted up front, so the scanner can open the camera without a
		// permission prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The phone is on vibrate, so the scanner does not beep (the host's JVM can't hand the
		// beep's file over to a media player).
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** The sale screen of 每日记账 and the scanner its "扫码记账" opens, with the camera on. */
	private static CaptureActivity1 scanner(AccountingActivity sale) {
		click(sale.findViewById(R.id.scan_code_text));
		CaptureActivity1 scanner = next(sale, CaptureActivity1.class);
		// The scanner gets its preview surface here, which turns the camera on for the frames the
		// tests show.
		ScanFrames.surfaceCreated(scanner);
		return scanner;
	}

	@Test
	public void scannedGoodsAreFoundAndRecordedAsASale() {
		GeneralSubActivity book = AccountingActivityTest.bookkeeping();
		// The 记账 entry shows only after the bookkeeping page has loaded.
		waitFor(() -> book.findViewById(R.id.remember_text) != null && book.findViewById(R.id.remember_text).isShown());
		click(book.findViewById(R.id.remember_text));
		AccountingActivity sale = next(book, AccountingActivity.class);
		CaptureActivity1 scanner = scanner(sale);

		ScanFrames.show(CameraManager1.get(), "6901028180016", BarcodeFormat.EAN_13);
		// The first code is found and listed with a count of 1盒.
		shown(scanner.findViewById(R.id.myListView), "1盒");
		// continue_text keeps the scanner open for another code.
		click(scanner.findViewById(R.id.continue_text));
		ScanFrames.show(CameraManager1.get(), "6901028180009", BarcodeFormat.EAN_13);
		// The second code belongs to the same goods in another packing, so the row becomes 1盒1条
		// rather than a second row. This is why the saved line later has amountTiao 1 and amountHe
		// 1.
		shown(scanner.findViewById(R.id.myListView), "1盒1条");
		click(scanner.findViewById(R.id.save_text));
		// Saving finishes the scanner right away, with no reply to wait for.
		assertTrue(scanner.isFinishing());

		// The scanned goods are now a line on the sale screen, found by the goods' name.
		View goods = (View) line(sale, "黄金叶(天叶)").getParent();
		type(goods.findViewById(R.id.price_edit), "110");
		type(sale.findViewById(R.id.remarks_edit_text), "扫码记账测试");
		click(sale.findViewById(R.id.btn_save_continue));
		waitFor(() -> TestBookkeep.bill("扫码记账测试") != null);
		JsonObject line = json(TestBookkeep.bill("扫码记账测试")).getAsJsonArray("details").get(0).getAsJsonObject();
		// Goods 101 is the one scanned, and the price typed as 110 is stored as 110.00.
		assertEquals("101 1 1 110.00", str(line, "smokeId") + " " + str(line, "amountTiao") + " " + str(line, "amountHe") + " " + str(line, "money"));
	}

	@Test
	public void aFrameWithoutACodeWaitsAndAnUnknownCodeGetsTheServersAnswer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountingActivity.class);
		intent.putExtra("key_title", "记账");
		// The sale screen is built directly here, with an empty date extra.
		intent.putExtra("date", "");
		CaptureActivity1 scanner = scanner(Robolectric.buildActivity(AccountingActivity.class, intent).setup().visible().get());
		ScanFrames.showNothing(CameraManager1.get());
		// A frame without a code leaves the scanner waiting for the next frame.
		waitFor(() -> ScanFrames.waiting(CameraManager1.get()));

		ScanFrames.show(CameraManager1.get(), "6912345678902", BarcodeFormat.EAN_13);
		// The unknown code goes to the server, and its answer is shown as a message.
		waitForText("没有找到条码为6912345678902的商品");
		// Scanning goes on, and nothing was added.
		waitFor(() -> ScanFrames.waiting(CameraManager1.get()));
		// bottom_layout stays hidden and the list has no adapter, which shows that no goods were
		// listed.
		assertEquals(View.GONE, scanner.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals(null, scanner.<android.widget.ListView>findViewById(R.id.myListView).getAdapter());
	}
}
