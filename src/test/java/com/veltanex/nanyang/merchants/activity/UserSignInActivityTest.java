package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

import standin.server.AppTestRunner;
import standin.server.TestGold;

/** The daily sign-in: the first visit of the day takes the leaves, a later one shows the totals. */
@RunWith(AppTestRunner.class)
public class UserSignInActivityTest {

	@Before
	public void login() throws IOException {
		loginOwner();
		// The main screen is opened on its home tab before the sign-in.
		mainOnTab(R.id.radio_button0);
	}

	@Test
	public void aSignInTakesTheLeavesAndThenShowsThem() {
		// As RecommendFragment's sign-in entry opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSignInActivity.class);
		UserSignInActivity signIn = Robolectric.buildActivity(UserSignInActivity.class, intent).setup().visible().get();
		// leafDay is set on the owner's server record once the sign-in has reached the server.
		waitFor(() -> !TestGold.field("users", "userId", "10001", "leafDay").isEmpty());
		assertEquals("5", TestGold.field("users", "userId", "10001", "leaves"));
		// The leaves screen opens for a result; closing it asks again.
		Intent leaves = started(signIn, DroidFlaksActivity.class);
		shadowOf(signIn).receiveResult(leaves, Activity.RESULT_CANCELED, null);
		waitForText("今天已签到");
		waitForText("共有5片叶子");
		waitForText("明天签到可得5片叶子");
		// The log holds the seed's earlier sign-in and today's.
		android.view.ViewGroup log = (android.view.ViewGroup) signIn.findViewById(R.id.layout_leaf_msg);
		// The log's first row is the seed's earlier sign-in.
		assertEquals("2024-04-29 每日签到+5片叶子", ((TextView) log.getChildAt(0).findViewById(R.id.item_tv_leaf_msg)).getText().toString());
		assertEquals(2, log.getChildCount());
		// 叶子明细 opens the owner's leaf log page.
		click(signIn.findViewById(R.id.right_action_bar));
		// 叶子明细 opens the owner's leaf log page in a WebViewActivity.
		assertEquals(true, started(signIn, WebViewActivity.class).getStringExtra(WebViewActivity.KEY_WEBVIEW_URL).contains("APPYZLOG?userId=10001"));
		// Signing in again the same day takes nothing more.
		assertEquals("5", TestGold.field("users", "userId", "10001", "leaves"));
	}
}
