/*
 * Tests of the activity centre, an activity's web page and its share popup, a plain web page
 * screen, and the shop's news feed. Each test logs in as the owner with the main screen on its
 * first tab, builds its screen directly from the intent the app would use, and checks the result
 * against the test server's data. For web pages, the URL that the web view last loaded, read
 * through Robolectric's shadow, shows which page and query parameters were asked for.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.LunBoXiangQing;
import com.veltanex.nanyang.merchants.tools.MyPopupWindowShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppTestRunner;

/** 活动中心 on the home grid, an activity's page and its share; the shop's feed. */
@RunWith(AppTestRunner.class)
public class EventActivityTest {

	@Before
	public void login() throws IOException {
		loginOwner();
		mainOnTab(R.id.radio_button0);
	}

	/**
	 * Built with an explicit intent to EventActivity and brought up to visible, as the home grid's
	 * cell does.
	 */
	private static EventActivity centre() {
		// As TabUserHomeFragment's "活动中心" opens it.
		return Robolectric.buildActivity(EventActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventActivity.class))
				.setup().visible().get();
	}

	@Test
	public void theCentreListsRunningActivitiesAndOpensOnesPage() {
		EventActivity centre = centre();
		// waitForText returns the view that shows the text, and that view later serves as the
		// clicked row.
		View row = waitForText("五一大促");
		// An ended activity is not listed.
		assertNull(text("往期活动"));
		ListView list = (ListView) centre.findViewById(R.id.lv_activity);
		// Position 0 is the list's first row.
		list.performItemClick(row, 0, 0);
		LunBoXiangQing page = next(centre, LunBoXiangQing.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The first activity's page is requested by its id, 1.
		assertTrue(url, url.contains("ACTIVITY_PAGE?id=1"));
	}

	@Test
	public void anActivityPageSharesToTheTargetsTheCodeNames() {
		EventActivity centre = centre();
		View row = waitForText("分享有礼");
		ListView list = (ListView) centre.findViewById(R.id.lv_activity);
		// Position 1 is the second row, the activity whose page asks for the user.
		list.performItemClick(row, 1, 1);
		LunBoXiangQing page = next(centre, LunBoXiangQing.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// needUser "1": the page gets the user.
		assertTrue(url, url.endsWith("&userId=10001"));
		click(page.findViewById(R.id.right_action_bar));
		// Each of the four share targets, including cancel, must be shown in the popup.
		for (String target : new String[] {"QQ", "微信好友", "微信朋友圈", "取消"}) assertTrue(target, text(target) != null);
		// top looks in the topmost window, which here is the share popup.
		click(top(R.id.wechat_session_btn));
		// The share goes to WeChat's SDK with no gold for this screen, and the popup closes.
		assertEquals("0", com.veltanex.nanyang.merchants.wxapi.WXEntryActivity.IsGold);
		assertNull(text("微信朋友圈"));
	}

	@Test
	public void aWebPageScreenWithoutTitleShowsItsBackButton() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		// The page is served by the local test server on its own port, for activity id 2.
		String url = "http://localhost:" + AppTestRunner.server().port() + "/web/ACTIVITY_PAGE?id=2";
		intent.putExtra(WebViewActivity.KEY_WEBVIEW_URL, url);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.activity_webview_back).getVisibility());
		click(web.findViewById(R.id.activity_webview_back));
		// The back button finishes the screen.
		assertTrue(web.isFinishing());
	}

	@Test
	public void theShopFeedShowsTheShopsNews() {
		// As the home screen's news line opens it.
		DynamicActivity feed = Robolectric.buildActivity(DynamicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DynamicActivity.class)).setup().visible().get();
		// A news line from the feed's data; once it shows, the list has entries.
		waitForText("订单240430002已取消");
		// The empty-list text stays hidden when the feed has entries.
		assertEquals(View.GONE, feed.findViewById(R.id.tv_no_data).getVisibility());
	}
}
