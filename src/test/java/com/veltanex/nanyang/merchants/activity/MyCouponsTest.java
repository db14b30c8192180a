/*
 * Tests the coupon screens against the test server. Issuing goes from the list to the form, then
 * to a preview hosted in GeneralSubActivity, whose confirm issues the coupon and closes both the
 * preview and the form. Redeeming feeds the list a scanned code through onActivityResult, as the
 * scanner would hand it back. Other tests check the form's checks in order and the server's
 * refusals. Each test starts with no queued croutons and the owner logged in.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.ReviewCouponFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;

import standin.server.AppTestRunner;
import standin.server.TestCoupons;

/**
 * The shop's promotion coupons (我的卡券 on the "mine" tab): issue and preview one, redeem a
 * customer's coupon by its code and see it counted as used; the form's rules and the refusals.
 */
@RunWith(AppTestRunner.class)
public class MyCouponsTest {

	/**
	 * Croutons queued by an earlier test would show before this test's messages.
	 */
	@Before
	public void login() throws IOException {
		Crouton.cancelAllCroutons();
		loginOwner();
	}

	@Test
	public void aCouponIsIssuedAfterItsPreviewAndListed() {
		ActivityController<MyCouponsActivity> list = coupons();
		waitForText("10元代金券");
		click(list.get().findViewById(R.id.right_action_bar));
		// The form is the activity the list started last.
		SubCouponActivity sub = Robolectric.buildActivity(SubCouponActivity.class, shadowOf(list.get()).getNextStartedActivity())
				.setup().visible().get();
		((EditText) sub.findViewById(R.id.sub_coupon_prize)).setText("20");
		// The end date is ten days ahead, so the date check passes.
		pickEndDate(sub, LocalDate.now().plusDays(10));
		((EditText) sub.findViewById(R.id.sub_coupon_num)).setText("50");
		((EditText) sub.findViewById(R.id.sub_yxjl_num)).setText("5");
		((EditText) sub.findViewById(R.id.sub_coupon_desc)).setText("满100元可用");

		click(sub.findViewById(R.id.sub_coupon_review));
		// The preview is started as GeneralSubActivity with key_class naming the fragment it
		// hosts.
		Intent preview = shadowOf(sub).getNextStartedActivity();
		assertEquals(ReviewCouponFragment.class.getName(), preview.getStringExtra("key_class"));
		ActivityController<GeneralSubActivity> review = Robolectric.buildActivity(GeneralSubActivity.class, preview).setup().visible();
		waitForText("20元代金券");
		waitForText("发放50张");
		click(review.get().findViewById(R.id.review_coupon));

		// Confirming in the preview finishes the preview and the form.
		waitFor(() -> review.get().isFinishing() && sub.isFinishing());
		review.pause().stop().destroy();
		// The list is stopped and restarted as if the form had covered it, so it loads again and
		// shows the new coupon.
		list.pause().stop().restart().resume();
		waitForText("20元代金券");
	}

	@Test
	public void aCustomersCouponIsRedeemedByItsCodeAndCountedAsUsed() {
		// The coupon list is opened from the "mine" tab's entry, as a user would open it.
		MainFragmentActivity main = mainOnTab(R.id.radio_button3);
		click(main.findViewById(R.id.my_card));
		ActivityController<MyCouponsActivity> list = Robolectric.buildActivity(MyCouponsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible();
		MyCouponsActivity my = list.get();
		waitForText("已领取3张，已使用1张");
		// The scan button opens the scanner, which hands back the code it read; then the list shows again.
		list.pause().stop();
		redeem(my, "YH4000100002");
		// The server marks the code used before the list comes back.
		waitFor(() -> "true".equals(TestCoupons.get("couponCodes", "barcode", "YH4000100002", "used")));
		list.restart().resume();
		// The list shows the redeemed coupon and its higher used count.
		waitForText("核销成功：10元代金券");
		waitForText("已领取3张，已使用2张");
	}

	@Test
	public void aUsedAnExpiredOrUnknownCodeIsRefused() {
		// The refusals are shown in order as croutons, each waited for in turn.
		MyCouponsActivity my = coupons().get();
		waitForText("10元代金券");
		redeem(my, "YH4000100001");
		waitForText("该券已使用过");
		redeem(my, "YH4000200001");
		waitForText("该券已过期");
		redeem(my, "NO-SUCH-CODE");
		waitForText("无效的券码");
	}

	@Test
	public void theFormAsksForEmptyFieldsAndRefusesAnEndDateBeforeToday() {
		ActivityController<MyCouponsActivity> list = coupons();
		click(list.get().findViewById(R.id.right_action_bar));
		SubCouponActivity sub = Robolectric.buildActivity(SubCouponActivity.class, shadowOf(list.get()).getNextStartedActivity())
				.setup().visible().get();
		// An empty form stops first at the amount, then once the amount is set at the end date.
		click(sub.findViewById(R.id.sub_coupon));
		waitForText("请输入代金券金额");
		((EditText) sub.findViewById(R.id.sub_coupon_prize)).setText("20");
		click(sub.findViewById(R.id.sub_coupon));
		waitForText("请选择截止日期");

		// Two days ago, so every field is filled and only the date check fails.
		pickEndDate(sub, LocalDate.now().minusDays(2));
		((EditText) sub.findViewById(R.id.sub_coupon_num)).setText("50");
		((EditText) sub.findViewById(R.id.sub_yxjl_num)).setText("5");
		((EditText) sub.findViewById(R.id.sub_coupon_desc)).setText("满100元可用");
		click(sub.findViewById(R.id.sub_coupon));
		waitForText("截止日期不能早于今天");
	}

	/** The list as the "mine" tab (TabUserFragment) opens it. */
	private static ActivityController<MyCouponsActivity> coupons() {
		return Robolectric.buildActivity(MyCouponsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class))
				.setup().visible();
	}

	private static void pickEndDate(SubCouponActivity sub, LocalDate day) {
		click(sub.findViewById(R.id.sub_coupon_endtime));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0 while LocalDate's count from 1, so May, month 5, is
		// passed as 4.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The scanner's result: the code of a customer's coupon. */
	private static void redeem(MyCouponsActivity my, String code) {
		// Called directly with the list's request code and the extra the scanner sets.
		my.onActivityResult(MyCouponsActivity.CODE, Activity.RESULT_OK, new Intent().putExtra("key_barcode", code));
	}
}
