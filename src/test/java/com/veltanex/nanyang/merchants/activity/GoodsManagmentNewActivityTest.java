/*
 * Tests the shelf screen's two changes at the test server: goods put on from the library at a
 * changed price, and goods taken off from their detail. Each test keeps the shelf's
 * ActivityController so it can pause the shelf while a screen it started is in front and resume it
 * afterwards, which makes the shelf reload. onShelf then reads the shelf's list adapter to see
 * whether a goods shows. Login and permissions come before each test, and the shelves it opened
 * are closed after it.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.GoodsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestGoods;

/** 货架管理: the shelf by category, goods from the library put on it, goods taken off it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class GoodsManagmentNewActivityTest {

	@Before
	public void login() throws IOException {
		// Messages left queued by an earlier test would hold back this one's.
		Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Scans every adapter item and compares goodsName, skipping null items. It returns false both
	 * for an empty list and for a name that isn't there.
	 */
	static boolean onShelf(GoodsManagmentNewActivity shelf, String name) {
		ListView list = (ListView) shelf.findViewById(R.id.lv_shelf_goods);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && name.equals(((GoodsManageResponseResult.CategoryWithGoods.ResultBean) item).goodsName)) return true;
		}
		return false;
	}

	@After
	public void close() {
		closeShelves();
	}

	@Test
	public void libraryGoodsGoOnTheShelfAtTheChangedPrice() {
		// The controller, not only the activity, so the test can pause and resume the shelf.
		ActivityController<GoodsManagmentNewActivity> c = shelf();
		GoodsManagmentNewActivity shelf = c.get();
		waitForText("农夫山泉550ml");
		assertNotNull(text("饮料"));
		assertNotNull(text("黄金叶(天叶)"));

		tap("上架商品");
		// The shelf is paused while the putaway screen is in front.
		c.pause();
		PutawayGoodsColaActivity putaway = next(shelf, PutawayGoodsColaActivity.class);
		// The library's first category: 康师傅绿茶 is not on the shelf yet.
		click(row("康师傅绿茶", R.id.lay));
		// The change-price button is inside the same row, so the row is looked up again after the
		// first tap.
		click(row("康师傅绿茶", R.id.lay).findViewById(R.id.tv_change_price));
		((EditText) inWindows(R.id.et_pop_goods_price)).setText("3.5");
		click(inWindows(R.id.tv_pop_sure));
		// The action bar's right text sends the chosen goods to the server.
		click(putaway.findViewById(R.id.action_bar_rigth_text));

		// The goods gets an id at the server only once the putaway is stored.
		waitFor(() -> TestGoods.goodsId("康师傅绿茶") != null);
		String id = TestGoods.goodsId("康师傅绿茶");
		assertEquals("3.50", TestGoods.goods(id, "price"));
		// It goes into the category it was listed under in the library.
		assertEquals(TestGoods.category("饮料", "categoryId"), TestGoods.goods(id, "categoryId"));
		waitFor(putaway::isFinishing);
		// Back on the shelf, which shows it.
		c.resume();
		waitFor(() -> onShelf(shelf, "康师傅绿茶"));
	}

	@Test
	public void goodsTakenOffTheShelfLeaveIt() {
		String id = TestGoods.add("下架测试饼干", "5.00", TestGoods.category("零食", "categoryId"));
		ActivityController<GoodsManagmentNewActivity> c = shelf();
		GoodsManagmentNewActivity shelf = c.get();
		click(row("下架测试饼干", R.id.lay));
		c.pause();
		GoodsInfoActivity info = next(shelf, GoodsInfoActivity.class);
		assertNotNull(text("商品名：下架测试饼干"));

		click(info.findViewById(R.id.delete_text));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The delete label asks first, and only the dialog's confirm button takes the goods off.
		click(dialog.findViewById(R.id.btn_sure));

		// A null name means the server no longer has the goods.
		waitFor(() -> TestGoods.goods(id, "name") == null);
		waitFor(info::isFinishing);
		// Back on the shelf, which reloads.
		c.resume();
		waitFor(() -> !onShelf(shelf, "下架测试饼干"));
	}
}
