/*
 * Tests that editing a shelf goods from its detail screen changes the goods at the test server and
 * what the detail then shows. Each test opens the shelf, taps the goods' row to open
 * GoodsInfoActivity, and taps the edit label, which starts an editor for a result. The editor is
 * built from that captured Intent, which is kept in editorIntent so backTo can hand the editor's
 * result Intent back to the detail with RESULT_OK. Login and permissions come first, and the
 * shelves a test opened are closed after it.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.GoodsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestGoods;

/** A shelf goods' detail and its editors: other goods (EditGoodsActivity) and cigarettes (EditCigActivity). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class GoodsInfoActivityTest {
	/**
	 * The shelf the detail was opened from; next() takes the screen this shelf started last.
	 */
	private GoodsManagmentNewActivity shelf;
	/**
	 * Set by editor() and read by backTo(), so a test has to open the editor before it hands a
	 * result back.
	 */
	private Intent editorIntent;

	@Before
	public void openShelf() throws IOException {
		// Messages left queued by an earlier test would hold back this one's.
		Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	private GoodsInfoActivity openDetail(String name) {
		// A fresh shelf each time; shelf() returns once its goods list has rows.
		shelf = shelf().get();
		click(row(name, R.id.lay));
		return next(shelf, GoodsInfoActivity.class);
	}

	/** Opens the editor that the detail starts for a result. */
	private <T extends Activity> T editor(GoodsInfoActivity info, Class<T> type) {
		click(info.findViewById(R.id.bian_text));
		// The editor is the activity the detail started last for a result, and its class is
		// checked before it is built from the same Intent.
		editorIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), editorIntent.getComponent().getClassName());
		return Robolectric.buildActivity(type, editorIntent).setup().visible().get();
	}

	/** The detail gets what the editor handed back. */
	private void backTo(GoodsInfoActivity info, Activity edit) {
		// Delivers the editor's result Intent to the detail's onActivityResult, as the platform
		// would after the editor finishes.
		shadowOf(info).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@After
	public void close() {
		closeShelves();
	}

	@Test
	public void editedGoodsAreStoredAndShown() {
		// Puts a goods of its own on the shelf under the snack category and keeps its id, so the
		// checks read that record at the server.
		String id = TestGoods.add("编辑测试面包", "4.00", TestGoods.category("零食", "categoryId"));
		GoodsInfoActivity info = openDetail("编辑测试面包");
		EditGoodsActivity edit = editor(info, EditGoodsActivity.class);
		assertEquals("编辑测试面包", ((EditText) edit.findViewById(R.id.name_edit1)).getText().toString());
		type(edit, R.id.name_edit1, "全麦面包");
		type(edit, R.id.jiage_edit, "4.5");
		type(edit, R.id.kucun_edit, "25");
		click(edit.findViewById(R.id.shangjiaxinshangpin));

		// Saving finishes the editor only after the server's reply, so the stored fields are read
		// after that.
		waitFor(edit::isFinishing);
		assertEquals("全麦面包", TestGoods.goods(id, "name"));
		// The price typed as 4.5 is stored with two decimals, 4.50.
		assertEquals("4.50", TestGoods.goods(id, "price"));
		assertEquals("25", TestGoods.goods(id, "stock"));
		// The detail shows what the editor hands back.
		backTo(info, edit);
		assertNotNull(text("4.50元"));
		assertNotNull(text("25件"));
	}

	@Test
	public void theGoodsEditorRefusesAnEmptyNameOrPrice() {
		String id = TestGoods.add("规则测试饮品", "3.00", TestGoods.category("饮料", "categoryId"));
		EditGoodsActivity edit = editor(openDetail("规则测试饮品"), EditGoodsActivity.class);
		type(edit, R.id.name_edit1, "");
		click(edit.findViewById(R.id.shangjiaxinshangpin));
		// With the name empty, the editor refuses before it checks the price.
		assertEquals("请输入商品名", ShadowToast.getTextOfLatestToast());
		// The name is filled in again so the next save reaches the price check.
		type(edit, R.id.name_edit1, "规则测试饮品");
		type(edit, R.id.jiage_edit, "");
		click(edit.findViewById(R.id.shangjiaxinshangpin));
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the server, so the price is still the 3.00 it was added
		// with.
		assertEquals("3.00", TestGoods.goods(id, "price"));
	}

	@Test
	public void editedCigarettesAreStored() {
		String id = TestGoods.goodsId("黄金叶(天叶)");
		// Stock before the edit; one tap on the strip add button should raise it by one, so 10
		// becomes 11.
		int stock = Integer.parseInt(TestGoods.goods(id, "stock"));
		GoodsInfoActivity info = openDetail("黄金叶(天叶)");
		EditCigActivity edit = editor(info, EditCigActivity.class);
		click(edit.findViewById(R.id.strip_btn_add));
		type(edit, R.id.et_box_single_price, "11");
		click(edit.findViewById(R.id.tv_cig_edit_save));

		waitFor(edit::isFinishing);
		assertEquals(String.valueOf(stock + 1), TestGoods.goods(id, "stock"));
		assertEquals("11.00", TestGoods.goods(id, "heMoney"));
		backTo(info, edit);
		String price = ((android.widget.TextView) info.findViewById(R.id.moneyText)).getText().toString();
		// Only the end of the text is checked, the box price with its unit.
		assertEquals(true, price.endsWith("11元/盒"));
	}
}
