/*
 * Drives the category management screen opened from the goods shelf, checking each change both on
 * screen and in the test server's TestGoods records. The setup logs in, grants camera and storage
 * permissions, opens the shelf and the screen, and keeps its ActivityController. name() pauses the
 * screen, builds the category form from the intent the screen started for a result, and saves a
 * name. back() waits for the form to close and resumes the screen, which then reloads. The tall
 * screen qualifier lets every row be laid out, since findViewHolderForAdapterPosition returns
 * holders only for laid-out rows.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.GoodsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.adapter.RvAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestGoods;

/** 分类管理 from the shelf: categories added, renamed, sorted by dragging and deleted. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ClassManageActivityTest {
	/**
	 * Kept so the screen can be paused while a form is in front and resumed after it closes.
	 */
	private ActivityController<ClassManageActivity> controller;
	private ClassManageActivity manage;

	@Before
	public void open() throws IOException {
		// Messages left queued by an earlier test would hold back this one's.
		Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		GoodsManagmentNewActivity shelf = shelf().get();
		tap("分类管理");
		controller = nextController(shelf, ClassManageActivity.class);
		manage = controller.get();
		// The existing category 饮料 shows once the list has loaded; the duplicate-name test relies
		// on it.
		waitForText("饮料");
	}

	/** Saves a name on the category form that the screen opened; the screen pauses under it. */
	private EstablishCategoryActivity name(String text) {
		controller.pause();
		// The form is built from the intent the screen started for a result, as the system would
		// build it.
		EstablishCategoryActivity form = Robolectric.buildActivity(EstablishCategoryActivity.class,
				shadowOf(manage).getNextStartedActivityForResult().intent).setup().visible().get();
		((EditText) form.findViewById(R.id.tab_user_set_mygold)).setText(text);
		click(form.findViewById(R.id.Btnbaocun));
		return form;
	}

	/** The form closed: the screen comes back and reloads. */
	private void back(EstablishCategoryActivity form) {
		// Resuming only after the form finishes lets the reload see the saved change.
		waitFor(form::isFinishing);
		controller.resume();
	}

	@After
	public void close() {
		closeShelves();
	}

	@Test
	public void categoriesAreAddedRenamedSortedAndDeleted() {
		// 未分类 exists on the server as the target of deletions but is not listed as a row.
		assertNull(text(manage, "未分类"));
		click(manage.findViewById(R.id.action_bar_rigth_text));
		back(name("水果"));
		assertNotNull(TestGoods.category("水果", "categoryId"));
		waitFor(() -> text(manage, "水果") != null);

		// Rename: the row's edit button.
		click(row(manage, "水果", R.id.hsc_container).findViewById(R.id.btn_edit));
		back(name("鲜果"));
		String fruit = TestGoods.category("鲜果", "categoryId");
		assertNotNull(fruit);
		waitFor(() -> text(manage, "鲜果") != null);

		// Sort: drag the last row (鲜果) one up, as the screen's drag helper does.
		RecyclerView rv = (RecyclerView) manage.findViewById(R.id.rv);
		RvAdapter adapter = (RvAdapter) rv.getAdapter();
		// With four rows, last is 3, and the row at 2 becomes the one above.
		int last = adapter.getItemCount() - 1;
		String above = adapter.getDataList().get(last - 1).getCategoryName();
		DragItem drag = new DragItem(adapter);
		// onMove swaps the two rows and clearView ends the drag; the wait then checks the new
		// order on the server.
		drag.onMove(rv, rv.findViewHolderForAdapterPosition(last), rv.findViewHolderForAdapterPosition(last - 1));
		drag.clearView(rv, rv.findViewHolderForAdapterPosition(last - 1));
		// Sort values are stored as strings and compared as ints; a smaller sort comes first.
		waitFor(() -> Integer.parseInt(TestGoods.category("鲜果", "sort")) < Integer.parseInt(TestGoods.category(above, "sort")));

		// Delete: its goods move to 未分类.
		String goodsId = TestGoods.add("分类测试苹果", "2.00", fruit);
		click(row(manage, "鲜果", R.id.hsc_container).findViewById(R.id.btn_delete));
		click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.queren));
		waitFor(() -> TestGoods.category("鲜果", "categoryId") == null);
		assertEquals(TestGoods.category("未分类", "categoryId"), TestGoods.goods(goodsId, "categoryId"));
	}

	@Test
	public void aCategoryNameMustBeTwoToFourCharactersAndNew() throws IOException {
		click(manage.findViewById(R.id.action_bar_rigth_text));
		// An empty name is refused and the form stays open, so back() cannot be used and the
		// screen is resumed directly.
		EstablishCategoryActivity form = name("");
		controller.resume();
		waitForText("请输入分类名称");
		((EditText) form.findViewById(R.id.tab_user_set_mygold)).setText("茶");
		click(form.findViewById(R.id.Btnbaocun));
		waitForText("分类名称2~4个字");
		((EditText) form.findViewById(R.id.tab_user_set_mygold)).setText("饮料");
		click(form.findViewById(R.id.Btnbaocun));
		waitForText("分类名称已存在");
		assertEquals(false, form.isFinishing());

		// a save that no server answers leaves the button to try again
		((EditText) form.findViewById(R.id.tab_user_set_mygold)).setText("水果");
		// withoutServer runs the block with the server unreachable, so the save fails with the
		// no-network message.
		AppTestRunner.withoutServer(() -> {
			click(form.findViewById(R.id.Btnbaocun));
			waitForText(form.getString(R.string.common_no_network));
		});
		// After the failed save the button is clickable again for a retry.
		assertTrue(form.findViewById(R.id.Btnbaocun).isClickable());
	}
}
