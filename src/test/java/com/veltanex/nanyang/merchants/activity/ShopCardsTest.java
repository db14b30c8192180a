/*
 * Exercises the store card screens for a logged-in owner against the coupons test server. It
 * covers issuing a card from the home grid with a preview, the in-use and expired tabs with a
 * card's detail and terms, editing, deleting and reissuing cards, and the form's checks. Each
 * screen is built from the intent the previous screen started, read with started, so every step
 * follows the app's own navigation. form waits until a card form's four amount choices have
 * arrived before a test clicks them. Results are checked on screen and in the server's cards table
 * through TestCoupons.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.CardYuLanFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

import standin.server.AppTestRunner;
import standin.server.TestCoupons;

/**
 * The shop's store cards (发卡券 on the home grid): issue and preview a card, the in-use and expired
 * tabs, a card's detail, edit, delete and issue again; the form's rules.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShopCardsTest {

	@Before
	public void login() throws IOException {
		// Messages queued by earlier tests are cancelled, so waitForText sees this test's own.
		Crouton.cancelAllCroutons();
		loginOwner();
	}

	@Test
	public void issueACardFromTheHomeGridPreviewItAndFindItInUse() {
		MainFragmentActivity main = mainOnTab(R.id.radio_button0);
		TextView tile = waitForText("发卡券");
		GridView grid = (GridView) main.findViewById(R.id.nsgv_buttons);
		// The tile is a grid item, so it is clicked through performItemClick with its position and
		// id, which is what the grid's item listener receives.
		int position = grid.getPositionForView(tile);
		grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
		AddCardActivity add = form(AddCardActivity.class, started(main, AddCardActivity.class));
		LinearLayout tiers = (LinearLayout) add.findViewById(R.id.add_card_edu_layout);
		LinearLayout days = (LinearLayout) add.findViewById(R.id.add_card_usedate_layout);
		// Children are indexed in layout order: index 1 in each row is the second choice.
		click(tiers.getChildAt(1).findViewById(R.id.add_card_edu)); // 满200元减10元
		click(days.getChildAt(1).findViewById(R.id.add_card_edu)); // 15天
		((EditText) add.findViewById(R.id.card_detail_num)).setText("30");

		click(add.findViewById(R.id.add_card_yulan));
		Intent preview = started(add, GeneralSubActivity.class);
		assertEquals(CardYuLanFragment.class.getName(), preview.getStringExtra("key_class"));
		// The preview is built from its intent so its text can be searched.
		Robolectric.buildActivity(GeneralSubActivity.class, preview).setup().visible();
		assertNotNull(text("满200元可用"));
		assertNotNull(text("30张"));
		assertNotNull(text("有效期15天"));

		click(add.findViewById(R.id.add_card_save));
		// Saving starts the card list, which is built so the new card's row can be waited for,
		// with 0 of 30 taken.
		Robolectric.buildActivity(ShopCardsActivity.class, started(add, ShopCardsActivity.class)).setup().visible();
		waitForText("已领取：0/30");
		assertEquals("30", TestCoupons.last("cards", "amount"));
		assertEquals("10.00", TestCoupons.last("cards", "decValue"));
		// The end date is today plus the 15 days chosen above.
		assertEquals(LocalDate.now().plusDays(15).toString(), TestCoupons.last("cards", "validEndDate"));
	}

	@Test
	public void theTabsListTheCardsInUseAndExpiredAndOpenACardsDetail() {
		ShopCardsActivity cards = cards();
		// Rows are found by their claimed count, here 2 of 50.
		click(row("已领取：2/50", R.id.list_item_inuse_layout_height));
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, started(cards, CardDetailActivity.class))
				.setup().visible().get();
		assertEquals("5", ((TextView) detail.findViewById(R.id.card_detail_price)).getText().toString());
		assertEquals("使用中", ((TextView) detail.findViewById(R.id.card_detail_status)).getText().toString());
		assertEquals("已使用：1", ((TextView) detail.findViewById(R.id.card_detail_price_num2)).getText().toString());
		click(detail.findViewById(R.id.card_detail_mzsm));
		Robolectric.buildActivity(GeneralSubActivity.class, started(detail, GeneralSubActivity.class)).setup().visible();
		waitForText("卡券由店铺自行发放并承担优惠，平台只提供发放和核销服务；卡券过期作废，不能兑换现金。");

		// The expired tab's label begins with its count in parentheses.
		click(cards.findViewById(R.id.tab_rb_2));
		waitForText("已领取：1/10");
		assertTrue(((TextView) cards.findViewById(R.id.tab_rb_2)).getText().toString().startsWith("已过期("));
	}

	@Test
	public void aCardNoCustomerHoldsIsEditedFromItsDetail() {
		ShopCardsActivity cards = cards();
		click(row("已领取：0/20", R.id.list_item_inuse_layout_height));
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, started(cards, CardDetailActivity.class))
				.setup().visible().get();
		click(text("修改"));
		EditOrAgainCardActivity edit = form(EditOrAgainCardActivity.class, started(detail, EditOrAgainCardActivity.class));
		EditText count = (EditText) edit.findViewById(R.id.card_detail_num);
		assertEquals("20", count.getText().toString());
		count.setText("25");
		click(((LinearLayout) edit.findViewById(R.id.add_card_edu_layout)).getChildAt(2).findViewById(R.id.add_card_edu)); // 满500元减25元
		click(edit.findViewById(R.id.add_card_save));

		// Saving an edit finishes both the edit form and the detail screen behind it.
		waitFor(() -> edit.isFinishing() && detail.isFinishing());
		assertEquals("25", TestCoupons.get("cards", "couponId", "31002", "amount"));
		// Picking tier index 2 stores a threshold of 500.00 together with the new count of 25.
		assertEquals("500.00", TestCoupons.get("cards", "couponId", "31002", "enoughValue"));
	}

	@Test
	public void aCardIsDeletedFromTheInUseTab() {
		cards();
		// status2 in an in-use row asks for confirmation in a dialog before deleting.
		click(row("已领取：0/15", R.id.list_item_inuse_layout_height).findViewById(R.id.list_item_inuse_status2));
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		click(sure.findViewById(R.id.btn_sure));
		waitFor(() -> text("已领取：0/15") == null);
		// Deleting sets Isdel to "Y" on card 31004; the row leaves the list but the record
		// remains.
		assertEquals("Y", TestCoupons.get("cards", "couponId", "31004", "Isdel"));
	}

	@Test
	public void anExpiredCardIsIssuedAgain() {
		ShopCardsActivity cards = cards();
		click(cards.findViewById(R.id.tab_rb_2));
		click(row("已领取：1/10", R.id.list_item_overdue_layout).findViewById(R.id.list_item_overdue_again));
		EditOrAgainCardActivity again = form(EditOrAgainCardActivity.class, started(cards, EditOrAgainCardActivity.class));
		// The count is taken before saving, to show that reissuing adds a record rather than
		// changing the expired one.
		int before = TestCoupons.count("cards");
		click(again.findViewById(R.id.add_card_save));

		waitFor(again::isFinishing);
		assertEquals(before + 1, TestCoupons.count("cards"));
		assertEquals("500.00", TestCoupons.last("cards", "enoughValue"));
		assertEquals("10", TestCoupons.last("cards", "amount"));
		// The reissued card keeps the expired card's threshold and count and runs 30 days from
		// today.
		assertEquals(LocalDate.now().plusDays(30).toString(), TestCoupons.last("cards", "validEndDate"));
	}

	@Test
	public void theFormRefusesAReductionOverItsShareOfTheThresholdAndAnEmptyCount() {
		AddCardActivity add = form(AddCardActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCardActivity.class));
		// Child index 3 is the custom tier, which opens a dialog with two fields.
		click(((LinearLayout) add.findViewById(R.id.add_card_edu_layout)).getChildAt(3).findViewById(R.id.add_card_edu)); // 自定义
		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) custom.findViewById(R.id.add_card_ed1)).setText("100");
		((EditText) custom.findViewById(R.id.add_card_ed2)).setText("6");
		click(custom.findViewById(R.id.add_card_ed_yes));
		// For a threshold of 100, the message caps the reduction at 5.0, so 6 is refused and the
		// dialog stays open. 5 then passes that check but is refused as a duplicate of an existing
		// tier.
		assertEquals("减免额不能大于5.0！", ShadowToast.getTextOfLatestToast());
		((EditText) custom.findViewById(R.id.add_card_ed2)).setText("5");
		click(custom.findViewById(R.id.add_card_ed_yes));
		assertEquals("卡券额度不能重复定义！", ShadowToast.getTextOfLatestToast());
		custom.dismiss();

		click(((LinearLayout) add.findViewById(R.id.add_card_edu_layout)).getChildAt(0).findViewById(R.id.add_card_edu));
		((EditText) add.findViewById(R.id.card_detail_num)).setText("");
		click(add.findViewById(R.id.add_card_save));
		waitForText("请输入发放数量！");
	}

	/** The card list as AddCardActivity opens it after an issue. */
	private static ShopCardsActivity cards() {
		// Opened without extras, the list starts on its in-use tab.
		return Robolectric.buildActivity(ShopCardsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopCardsActivity.class))
				.setup().visible().get();
	}

	/** A card form, once its choices have come from the server. */
	private static <T extends BaseHttpActivity> T form(Class<T> type, Intent intent) {
		T form = Robolectric.buildActivity(type, intent).setup().visible().get();
		LinearLayout tiers = (LinearLayout) form.findViewById(R.id.add_card_edu_layout);
		// The tiers arrive from the server; the tests index children 0 to 3, so all four must be
		// present first.
		waitFor(() -> tiers.getChildCount() == 4);
		return form;
	}
}
