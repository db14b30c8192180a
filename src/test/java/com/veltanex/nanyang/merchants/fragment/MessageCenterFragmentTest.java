/*
 * Drives the message centre from the main screen under Robolectric: centre opens it through the
 * main screen's header entry, group waits until a named row is in its list, and open taps that row
 * and builds the activity it started. The first test logs the owner in, checks the unread marks,
 * reads all four groups' lists, then reopens the centre and a new main screen to see every mark
 * gone. The other tests cover a group with no messages for the clerk, and an ended token, which
 * sends the centre to the login screen. Every check waits on the main looper, because lists fill
 * only after replies arrive on other threads.
 */
package com.veltanex.nanyang.merchants.fragment;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.MainFragmentActivity;
import com.veltanex.nanyang.merchants.activity.MessageEventActivity;
import com.veltanex.nanyang.merchants.activity.MessageGoldActivity;
import com.veltanex.nanyang.merchants.activity.MessageKeepActivity;
import com.veltanex.nanyang.merchants.activity.MessageSystemActivity;
import com.veltanex.nanyang.merchants.activity.MessageWebView;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings.SettingsField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.server.AppTestRunner;

/** The message centre (消息) of the main screen: the groups with their unread dots, each group's list. */
@RunWith(AppTestRunner.class)
public class MessageCenterFragmentTest {

	/** The message centre, opened from the main screen's message entry. */
	private static GeneralSubActivity centre(MainFragmentActivity main) {
		click(main.findViewById(R.id.head_indent));
		// next waits for the Intent that main started for a GeneralSubActivity and builds that
		// screen, so the returned centre is a new activity, not main.
		return next(main, GeneralSubActivity.class);
	}

	/** The group's row in the message centre's list. */
	private static View group(Activity centre, String name) {
		ListView list = (ListView) centre.findViewById(R.id.message_list);
		// A one-slot array lets the lambda hand the row out, since locals captured by a lambda
		// must be effectively final.
		View[] row = new View[1];
		waitFor(() -> {
			// Only the list's attached children are scanned, so a group scrolled out of view is
			// never found and waitFor fails after its 15 seconds.
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = (TextView) list.getChildAt(i).findViewById(R.id.message_name);
				// The loop does not stop at a match, so with two rows of the same name the last
				// one is kept.
				if (name.equals(n.getText().toString())) row[0] = list.getChildAt(i);
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** Taps the group's row: the list of the group opens. */
	private static <T extends Activity> T open(Activity centre, String name, Class<T> type) {
		ListView list = (ListView) centre.findViewById(R.id.message_list);
		View row = group(centre, name);
		// performItemClick does not go through click(), so the clock is moved on a second here to
		// keep this tap from counting as a fast second tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The item click needs the adapter position, not the child index: the third child (index
		// 2) of a list scrolled to position 4 is position 6.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		return next(centre, type);
	}

	@Test
	public void theGroupsShowTheirUnreadDotsAndEachListReadClearsItsDot() throws IOException {
		loginOwner();
		MainFragmentActivity main = mainOnTab(R.id.radio_button0);
		View marker = main.findViewById(R.id.message_white);
		// The marker shows only once the unread reply has been handled, so it is waited for rather
		// than asserted.
		waitFor(() -> marker.getVisibility() == View.VISIBLE);

		GeneralSubActivity centre = centre(main);
		assertEquals(View.VISIBLE, group(centre, "系统消息").findViewById(R.id.message_red).getVisibility());
		waitForText("店员李小梅已绑定本店。"); // the group's latest message

		// Opening each group's list is what the later dot checks rely on: all four groups are
		// opened here.
		open(centre, "系统消息", MessageSystemActivity.class);
		waitForText("欢迎使用商户版，订单和配送都在这里处理。");
		MessageGoldActivity gold = open(centre, "金币到账", MessageGoldActivity.class);
		waitForText("完成每日记账");
		assertEquals("+10", ((TextView) gold.findViewById(R.id.message_gold_count)).getText().toString());
		open(centre, "每日记账", MessageKeepActivity.class);
		waitForText("今天还没有记账，记得记录今日的销售和进货。");
		MessageEventActivity event = open(centre, "活动消息", MessageEventActivity.class);
		// The event row exists only after the list has loaded, so findViewById returns null until
		// then.
		waitFor(() -> event.findViewById(R.id.message_event_ll) != null);
		click(event.findViewById(R.id.message_event_ll));
		MessageWebView page = next(event, MessageWebView.class);
		assertEquals("五一金币翻倍", ((TextView) page.findViewById(R.id.action_bar_title)).getText().toString());
		// The shadow records the URL the WebView was asked to load; contains lets the host part,
		// which holds the server's port, vary.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.message_webview)).getLastLoadedUrl().contains("web/MSG_PAGE?id=5"));

		// back in the message centre (it reloads on resume), every dot is gone; so is the main screen's marker
		GeneralSubActivity again = centre(main);
		for (String name : new String[] {"系统消息", "金币到账", "每日记账", "活动消息"}) {
			View row = group(again, name);
			waitFor(() -> row.findViewById(R.id.message_red).getVisibility() == View.GONE);
		}
		// A new main screen is built so its marker comes from a fresh unread count taken after the
		// reads.
		View marker2 = mainOnTab(R.id.radio_button0).findViewById(R.id.message_white);
		waitFor(() -> marker2.getVisibility() == View.GONE);
	}

	@Test
	public void anEmptyGroupsListShowsTheNoDataHint() throws IOException {
		loginClerk(); // the bookkeeping reminders are the owner's
		GeneralSubActivity centre = centre(mainOnTab(R.id.radio_button0));
		View row = group(centre, "每日记账");
		// The row shows the empty text before its list is ever opened.
		assertEquals("暂无消息", ((TextView) row.findViewById(R.id.message_content)).getText().toString());
		MessageKeepActivity keep = open(centre, "每日记账", MessageKeepActivity.class);
		TextView hint = (TextView) keep.findViewById(R.id.no_data_hint);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", hint.getText().toString());
	}

	@Test
	public void anEndedSessionIsSentToTheLogin() throws IOException {
		loginOwner();
		// The centre's request then carries a token that does not belong to the logged-in session.
		PreferenceSettings.setSettingString(RuntimeEnvironment.getApplication(), SettingsField.TOKEN, "ended");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "消息");
		intent.putExtra("key_class", MessageCenterFragment.class.getName());
		// Built straight from an Intent, not from the main screen, so only the centre's own
		// request meets the ended token.
		GeneralSubActivity centre = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		waitForText("请先登录");
		assertEquals("com.veltanex.nanyang.merchants.activity.UserAllLoginActivity",
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}
}
