/*
 * Checks the self-made goods form on the second tab of PutawayGoodsColaActivity. One test fills
 * every field, picks a category in a dialog and a picture from the album, submits, then follows
 * the picture through the goods test server and opens the new goods' detail. The other test
 * submits missing or wrong values and reads each refusal. openForm logs in, opens the shelf and
 * this screen, switches tab and keeps the tab fragment's root view in form, which type and the
 * tests search for fields. picker walks a view tree for its nth NumberPicker, and close shuts the
 * shelves after each test.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.GoodsScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.fragment.GoodsPutawayFragment;
import com.veltanex.nanyang.merchants.network.Protocol;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import standin.server.AppTestRunner;
import standin.server.TestGoods;

/** 上架商品, its second page: the shop's own goods, made with a picture, and the rules of its form. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PutawayGoodsColaActivityTest {
	/** A 1×1 PNG, as a gallery would hand it over. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	private PutawayGoodsColaActivity putaway;
	/**
	 * Set in openForm from the GoodsPutawayFragment's view; if no such fragment is found it stays
	 * null, and the wait in openForm then fails.
	 */
	private View form;

	@Before
	public void openForm() throws IOException {
		// Messages left queued by an earlier test would hold back this one's.
		Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		// Camera and storage are granted up front, so choosing the album in the picture dialog
		// leads straight to a pick intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		GoodsManagmentNewActivity shelf = shelf().get();
		tap("上架商品");
		putaway = next(shelf, PutawayGoodsColaActivity.class);
		// The second tab's fragment is looked for only after this click, which shows that tab.
		click(putaway.findViewById(R.id.tab_rl_2));
		// If several GoodsPutawayFragments are present, the last one in the list supplies form.
		for (Object f : putaway.getSupportFragmentManager().getFragments())
			if (f instanceof GoodsPutawayFragment) form = ((GoodsPutawayFragment) f).getView();
		// The category picker works once the categories came.
		waitFor(() -> form.findViewById(R.id.bt_category_choose).hasOnClickListeners());
	}

	private void type(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/**
	 * seen counts NumberPickers in depth-first order, and n is zero-based: n = 0 returns the first
	 * picker met.
	 */
	private static NumberPicker picker(View v, int n) {
		int[] seen = {0};
		return picker(v, n, seen);
	}

	/**
	 * Children are visited in index order. With picker A under the first child and B under the
	 * second, n = 1 counts A (seen goes from 0 to 1) and returns B. seen is a one-element array so
	 * that every recursive call advances the same count.
	 */
	private static NumberPicker picker(View v, int n, int[] seen) {
		if (v instanceof NumberPicker && seen[0]++ == n) return (NumberPicker) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				NumberPicker p = picker(((ViewGroup) v).getChildAt(i), n, seen);
				if (p != null) return p;
			}
		return null;
	}

	@After
	public void close() {
		closeShelves();
	}

	@Test
	public void ownGoodsAreMadeWithTheirPicture() throws IOException {
		type(R.id.et_goods_name, "自制酸梅汤");
		type(R.id.et_marked, "店里自己熬的");
		type(R.id.et_goods_price, "6");
		type(R.id.et_stock_amount, "12");
		// Category: the second parent (便利商品) and its first category (未分类).
		click(form.findViewById(R.id.bt_category_choose));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Only the parent picker is moved; the child picker stays at index 0.
		picker(picker.getWindow().getDecorView(), 0).setValue(1);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("便利商品>未分类", ((android.widget.TextView) form.findViewById(R.id.bt_category_choose)).getText().toString());
		// Picture: from the album.
		click(form.findViewById(R.id.imageshangpin_layout));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The album pick was started for a result, and its intent is needed to deliver the result
		// back to that same request.
		Intent pick = shadowOf(putaway).getNextStartedActivityForResult().intent;
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The content resolver is told to serve the PNG bytes for this URI, so the screen reads a
		// real image when the result arrives.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(PNG));
		shadowOf(putaway).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

		click(form.findViewById(R.id.ll_submit_click_erea));
		// Saving is asynchronous, so the test polls the server until goods with this name exist.
		waitFor(() -> TestGoods.goodsId("自制酸梅汤") != null);
		String id = TestGoods.goodsId("自制酸梅汤");
		// A price typed as 6 is stored with two decimals.
		assertEquals("6.00", TestGoods.goods(id, "price"));
		assertEquals("12", TestGoods.goods(id, "stock"));
		assertEquals(TestGoods.category("未分类", "categoryId"), TestGoods.goods(id, "categoryId"));
		// The picture went up, is kept and is served back.
		String pic = TestGoods.goods(id, "pic");
		byte[] kept = TestGoods.picture(pic);
		assertTrue(kept != null && kept.length > 0);
		try (InputStream in = new URL(Protocol.PIC_HOST + Protocol.ProtocolType.PIC_URL_JOINT + pic).openStream()) {
			ByteArrayOutputStream served = new ByteArrayOutputStream();
			in.transferTo(served);
			assertArrayEquals(kept, served.toByteArray());
		}
		// The new goods' detail opens.
		waitFor(() -> putaway.isFinishing());
		// The form finishes into the new goods' detail screen.
		next(putaway, GoodsInfoActivity.class);
		assertNotNull(text("商品名：自制酸梅汤"));
	}

	@Test
	public void theFormSaysWhatIsMissingOrWrong() {
		click(form.findViewById(R.id.ll_submit_click_erea));
		// With every field empty, the name is the first thing refused.
		waitForText("请输入商品名");
		type(R.id.et_goods_name, "规则测试糖");
		type(R.id.et_marked, "水果糖");
		click(form.findViewById(R.id.ll_submit_click_erea));
		waitForText("请输入价格");
		// The money watcher keeps two decimals, and the form refuses five digits before the point.
		type(R.id.et_goods_price, "12.345");
		// The third decimal is dropped while typing, not rounded: 12.345 becomes 12.34.
		assertEquals("12.34", ((EditText) form.findViewById(R.id.et_goods_price)).getText().toString());
		type(R.id.et_goods_price, "12345");
		click(form.findViewById(R.id.ll_submit_click_erea));
		waitForText("不支持四位以上价格");
		// None of the refused submits created goods on the server.
		assertNull(TestGoods.goodsId("规则测试糖"));
	}
}
