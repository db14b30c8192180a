/*
 * Robolectric tests of the goods library screen opened in library mode, each logged in as the
 * owner after warmUp(). One picks the second brand, checks its goods and price, searches "天行" and
 * checks that the chosen result starts WebViewGoods with that goods' URL. The other searches for a
 * name that matches nothing and waits for the empty hint.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.BookkeepScreens.*;
import static com.veltanex.nanyang.merchants.activity.StockScreens.click;
import static com.veltanex.nanyang.merchants.activity.StockScreens.next;
import static com.veltanex.nanyang.merchants.activity.StockScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import standin.server.AppTestRunner;

/** The goods library ("烟品大全" on the home grid): browse the brands' goods, search, open a goods' page. */
@RunWith(AppTestRunner.class)
public class SmokeTypeActivityTest {
	@Before
	public void login() throws Exception {
		OrderScreens.loginOwner();
		warmUp();
	}

	/**
	 * Passes open() the builder and the check that the brand list has at least one row.
	 */
	private static SmokeTypeActivity library() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmokeTypeActivity.class);
		intent.putExtra("library", "library");
		intent.putExtra("key_title", "烟品库");
		return open(() -> Robolectric.buildActivity(SmokeTypeActivity.class, intent).setup().visible().get(),
				a -> ((ListView) a.findViewById(R.id.smoke_type_list_view)).getCount() > 0);
	}

	@Test
	public void browseABrandThenSearchAndOpenAGoodsPage() {
		SmokeTypeActivity library = library();
		// The first brand's goods are listed first; 红旗渠(银河之光) belongs to another brand, so it is
		// not shown yet.
		waitForText("黄金叶(天叶)");
		assertNull(text("红旗渠(银河之光)"));
		ListView brands = (ListView) library.findViewById(R.id.smoke_type_list_view);
		// Position 1 and id 1 pick the second brand, whose goods include 红旗渠(银河之光) at "¥230.00/条".
		brands.performItemClick(brands.getChildAt(1), 1, 1);
		waitForText("红旗渠(银河之光)");
		assertTrue(text("¥230.00/条") != null);

		click(library.findViewById(R.id.smoke_search_text));
		SearchActivity search = next(library, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit)).setText("天行");
		click(search.findViewById(R.id.search_head_text));
		// The tapped view is the items_list_layout row that holds the name 红旗渠(天行健).
		click(row(search, "红旗渠(天行健)", R.id.items_list_layout));
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(WebViewGoods.class.getName(), page.getComponent().getClassName());
		// The goods page URL ends with the owner's userId 10001 and that goods' smokeId 202.
		assertTrue(page.getStringExtra(WebViewGoods.KEY_WEBVIEW_URL).endsWith("web/GETH5PRODUCTDETAIL?userId=10001&smokeId=202"));
	}

	@Test
	public void aSearchThatFindsNothingShowsTheHint() {
		SmokeTypeActivity library = library();
		click(library.findViewById(R.id.smoke_search_text));
		SearchActivity search = next(library, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit)).setText("没有这种烟");
		click(search.findViewById(R.id.search_head_text));
		// With no match, no_data_hint becomes shown; waitFor keeps the looper running until it is.
		waitFor(() -> search.findViewById(R.id.no_data_hint).isShown());
	}
}
