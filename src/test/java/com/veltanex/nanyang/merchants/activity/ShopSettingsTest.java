/*
 * Drives the shop settings page, ShopInfoFragment hosted in GeneralSubActivity, for the owner of
 * shop 20001. row() clicks a row and returns the screen it started. That screen is edited and
 * saved, and the test waits for it to finish. reopen() then pauses and resumes the page, which
 * reloads the shop, and waits for a row to show the saved value. Stored values are read back
 * through TestShop. Further tests cover refused inputs, the sign picture upload with and without a
 * server, and the business settings of UserDzWanshan.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.ShopInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/** 店铺设置 (ShopInfoFragment, opened from the home grid) and the screens its rows open. */
@RunWith(AppTestRunner.class)
public class ShopSettingsTest {
	/**
	 * Kept so the page can be paused and resumed, which makes it load the shop again.
	 */
	private ActivityController<GeneralSubActivity> page;

	@Before
	public void open() throws IOException {
		clearMessages();
		// This phone's account owns shop 20001, whose stored fields the tests check.
		loginOwner("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "店铺设置");
		intent.putExtra("key_class", ShopInfoFragment.class.getName());
		page = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible();
		// The alias from the server shows once the page has loaded.
		waitForText(TestShop.store("20001", "alias"));
	}

	/** Opens the row's screen. */
	private <T extends Activity> T row(int id, Class<T> type) {
		click(page.get().findViewById(id));
		// next builds the activity that the page started last.
		return next(page.get(), type).get();
	}

	/** Comes back to the page, which loads the shop again, and waits for the row to show the text. */
	private void reopen(int id, String text) {
		page.pause().resume();
		// The reload answers asynchronously, so the row is polled until it shows the text.
		waitFor(() -> shown(id).equals(text));
	}

	private String shown(int id) {
		return ((TextView) page.get().findViewById(id)).getText().toString();
	}

	@Test
	public void nameTelephoneAndDeliveryFeeChangeAndShowAgain() {
		ShopAnotherNameActivity name = row(R.id.fragment_shopinfo_another_shopname, ShopAnotherNameActivity.class);
		type(name, R.id.fragment_shopphone_et_alias, "王记便利店");
		click(name.findViewById(R.id.fragment_shopphone_save));
		waitFor(name::isFinishing);

		ShopPhoneActivity phone = row(R.id.fragment_shopinfo_telphone, ShopPhoneActivity.class);
		type(phone, R.id.fragment_shopphone_et, "13912345678");
		click(phone.findViewById(R.id.fragment_shopphone_save));
		waitFor(phone::isFinishing);

		ShopSendFeeSetActivity fee = row(R.id.fragment_shopinfo_deliver_fee, ShopSendFeeSetActivity.class);
		type(fee, R.id.fragment_shopphone_et_fee, "3.5");
		type(fee, R.id.fragment_shopphone_delivery_start_fee, "15");
		type(fee, R.id.fragment_shopphone_delevery_distance, "2.5");
		click(fee.findViewById(R.id.fragment_shopphone_save));
		waitFor(fee::isFinishing);

		reopen(R.id.fragment_shopinfo_another_shopname_tv, "王记便利店");
		assertEquals("13912345678", shown(R.id.fragment_shopinfo_telphone_tv));
		// The fee row prefixes ¥ to the saved fee.
		assertEquals("¥3.5", shown(R.id.fragment_shopinfo_deliver_fee_tv));
		// The start fee typed as 15 is stored as 15.0.
		assertEquals("15.0", TestShop.store("20001", "startFee"));
		// The distance typed as 2.5 is stored as 2500, a factor of 1000.
		assertEquals("2500", TestShop.store("20001", "range"));
	}

	@Test
	public void areaAndDeliveryHoursChangeAndShowAgain() {
		UserDzWsjyInfo info = row(R.id.fragment_shopinfo_area, UserDzWsjyInfo.class);
		click(info.findViewById(R.id.shop_area_70_img));
		click(info.findViewById(R.id.guding_img));
		click(info.findViewById(R.id.guding_et_left));
		// pickTime sets 9:00 in the time dialog, shown as 09:00.
		pickTime(9, 0);
		click(info.findViewById(R.id.guding_et_right));
		pickTime(20, 30);
		click(info.findViewById(R.id.wsjy_submit));
		waitFor(info::isFinishing);

		// The area row joins the delivery hours and the area range, 50-70平, picked with the 70
		// image.
		reopen(R.id.fragment_shopinfo_area_tv, "固定时间09:00-20:30配送，50-70平");
		assertEquals("固定时间09:00-20:30配送", shown(R.id.fragment_shopinfo_deliver_support_tv));
	}

	@Test
	public void theNoticeIsCheckedSentAndShownAgain() {
		GeneralSubActivity notice = row(R.id.fragment_shopinfo_anouncement, GeneralSubActivity.class);
		// A notice of only a space is refused.
		type(notice, R.id.fragment_shop_gonggao_et, " ");
		click(notice.findViewById(R.id.fragment_shop_gonggao_submit));
		waitForText("请输入店铺公告内容！");
		// The surrogate pair is an emoji, which the notice refuses with the no_emoji message.
		type(notice, R.id.fragment_shop_gonggao_et, "周末全场九折\uD83D\uDE00");
		click(notice.findViewById(R.id.fragment_shop_gonggao_submit));
		waitForText(notice.getString(R.string.no_emoji));

		type(notice, R.id.fragment_shop_gonggao_et, "周末全场九折，欢迎新老顾客光临");
		click(notice.findViewById(R.id.fragment_shop_gonggao_submit));
		waitFor(notice::isFinishing);
		// The row shows the first 10 characters of the 15-character notice, followed by "...".
		reopen(R.id.fragment_shopinfo_anouncement_tv, "周末全场九折，欢迎新...");
	}

	@Test
	public void theShopSignPictureIsUploadedAndShownAgain() throws IOException {
		GeneralSubActivity sign = signPage();
		click(sign.findViewById(R.id.fragment_shop_picture_shophead_btn));

		Intent picked = pickedPicture();
		ShadowActivity shadow = shadowOf(sign);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// The sign button opens the gallery with ACTION_PICK; the picked file comes back through
		// receiveResult.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, picked);
		waitForText(sign.getString(R.string.shop_picture_shophead_true));
		// The stored front image address shows the file was uploaded.
		assertTrue(TestShop.store("20001", "frontImgUrl").contains("/pic/upload/"));

		reopen(R.id.fragment_shopinfo_picture_tv, page.get().getString(R.string.shop_info_shopping_picture_yes));
	}

	@Test
	public void aFailedSignUploadLeavesTheButtonToSendItAgain() throws IOException {
		GeneralSubActivity sign = signPage();
		View button = sign.findViewById(R.id.fragment_shop_picture_shophead_btn);
		click(button);
		Intent picked = pickedPicture();
		ShadowActivity shadow = shadowOf(sign);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// The upload runs with the server unreachable, so the no-network message shows and the
		// button is enabled again.
		AppTestRunner.withoutServer(() -> {
			shadow.receiveResult(pick, Activity.RESULT_OK, picked);
			waitForText(sign.getString(R.string.common_no_network));
		});
		assertTrue(button.isEnabled());
	}

	/** What the gallery hands back: a small picture. */
	private static Intent pickedPicture() throws IOException {
		// A 40 x 30 PNG is written to the cache directory and handed back as a file Uri, as a
		// gallery would return it.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().setData(Uri.fromFile(picked));
	}

	/** The sign picture page: its entry opens it once the pictures page has the shop's data. */
	private GeneralSubActivity signPage() {
		GeneralSubActivity pictures = row(R.id.fragment_shopinfo_picture, GeneralSubActivity.class);
		// The entry starts nothing until the pictures page has the shop's data, so the click is
		// repeated until an activity starts.
		waitFor(() -> {
			click(pictures.findViewById(R.id.fragment_shop_picture_shophead));
			return shadowOf(pictures).peekNextStartedActivity() != null;
		});
		return next(pictures, GeneralSubActivity.class).get();
	}

	/** 经营设置 of 完善信息 (UserDzWanshan), opened again in a new run of the app: a save keeps the shop's delivery. */
	@Test
	public void businessSettingsSavedAgainKeepTheShopsDelivery() {
		// The summary ends with 配送 while the shop delivers; hide_img is clicked before the save,
		// which stores curSendType 3.
		UserDzWsjy settings = businessSettings("配送");
		click(settings.findViewById(R.id.hide_img));
		click(settings.findViewById(R.id.wsjy_submit));
		waitFor(settings::isFinishing);
		assertEquals("3", TestShop.store("20001", "curSendType"));

		// The static runTimeType is set before the second opening; the save must still leave
		// curSendType at 3.
		UserDzWsjy.runTimeType = "24Send";
		settings = businessSettings("，不配送");
		click(settings.findViewById(R.id.wsjy_submit));
		waitFor(settings::isFinishing);
		assertEquals("3", TestShop.store("20001", "curSendType"));
	}

	private static UserDzWsjy businessSettings(String delivery) {
		UserDzWanshan details = Robolectric.buildActivity(UserDzWanshan.class,
				new Intent(RuntimeEnvironment.getApplication(), UserDzWanshan.class)).setup().visible().get();
		// The summary text is polled until it ends with the expected delivery wording, which marks
		// the loaded state.
		waitFor(() -> ((TextView) details.findViewById(R.id.jingying_chose)).getText().toString().endsWith(delivery));
		click(details.findViewById(R.id.jingying));
		return next(details, UserDzWsjy.class).get();
	}

	@Test
	public void refusedInputShowsTheMessageTheCodeHasForIt() {
		ShopAnotherNameActivity name = row(R.id.fragment_shopinfo_another_shopname, ShopAnotherNameActivity.class);
		// A name of only spaces is refused.
		type(name, R.id.fragment_shopphone_et_alias, "  ");
		click(name.findViewById(R.id.fragment_shopphone_save));
		waitForText("请输入店铺名称");

		ShopPhoneActivity phone = row(R.id.fragment_shopinfo_telphone, ShopPhoneActivity.class);
		// Five digits are refused as a phone number.
		type(phone, R.id.fragment_shopphone_et, "12345");
		click(phone.findViewById(R.id.fragment_shopphone_save));
		waitForText(phone.getString(R.string.shop_info_shopping_telphone_message));

		ShopSendFeeSetActivity fee = row(R.id.fragment_shopinfo_deliver_fee, ShopSendFeeSetActivity.class);
		// 120 is outside the fee range of 0 to 99.99.
		type(fee, R.id.fragment_shopphone_et_fee, "120");
		click(fee.findViewById(R.id.fragment_shopphone_save));
		waitForText("配送费范围0~99.99");
	}
}
