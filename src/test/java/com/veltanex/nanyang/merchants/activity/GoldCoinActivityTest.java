package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.GoldDetailFragment;
import com.veltanex.nanyang.merchants.fragment.MyGoldFragment;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestGold;

/** 金币 (GoldCoinActivity, opened by the mall page's getGold()): sign-in, tasks, gold detail, the survey. */
@RunWith(AppTestRunner.class)
public class GoldCoinActivityTest {
	/**
	 * Built afresh by every test's setup; only the controller returned by openPage is kept.
	 */
	private ActivityController<GoldCoinActivity> page;

	@Before
	public void open() throws IOException {
		// Messages left from earlier tests would queue before this test's own.
		Crouton.cancelAllCroutons();
		// gold() reads shop 10001's balance from the test server, and the tests compare it with
		// what this login's page shows.
		loginOwner("13800000001");
		page = openPage();
	}

	/** Opens the page as WebViewFragment's getGold() does and waits for the balance. */
	static ActivityController<GoldCoinActivity> openPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldCoinActivity.class);
		ActivityController<GoldCoinActivity> c = Robolectric.buildActivity(GoldCoinActivity.class, intent).setup().visible();
		// The balance layout turns visible only once the balance has been shown, so it marks the
		// first reply as handled.
		java.util.function.BooleanSupplier loaded = () -> c.get().findViewById(R.id.gold_layout).getVisibility() == View.VISIBLE;
		firstLoad(loaded);
		if (!loaded.getAsBoolean()) {
			// loopj 1.4.4 holds a response's handler weakly: a garbage collection while the reply is on
			// its way (likeliest in a run's first request) drops the reply. The page reloads on resume.
			c.pause().resume();
			firstLoad(loaded);
		}
		// Two tries of up to 30 seconds each; a page that still has no balance fails here and not
		// in a later step.
		assertTrue("the page did not load", loaded.getAsBoolean());
		return c;
	}

	/** Waits for a screen's first reply; the first request of a test run takes longer (the HTTP client's classes load). */
	static void firstLoad(java.util.function.BooleanSupplier done) {
		// The wait is capped at 30 seconds and never fails itself; callers check the condition
		// afterwards.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/**
	 * The server's balance, not the screen's: assertions check both, so that a screen showing a
	 * stale number fails.
	 */
	static int gold() {
		return TestGold.gold("10001");
	}

	private String shown(int id) {
		return ((TextView) page.get().findViewById(id)).getText().toString();
	}

	/** The row of the gold list whose name is the text. */
	private View row(String name) {
		return row(page.get(), name);
	}

	static View row(GoldCoinActivity page, String name) {
		ListView list = (ListView) page.findViewById(R.id.pull_refresh_list);
		// Rows come from the adapter, built fresh for every position, so rows scrolled out of view
		// are found too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView n = (TextView) v.findViewById(R.id.recommend_name);
			if (n != null && n.getText().toString().equals(name)) return v;
		}
		// A missing row fails the test here and is never returned as null.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void pageShowsBalanceAndTasksAndSignsInOnceADay() {
		assertEquals(String.valueOf(gold()), shown(R.id.gold_num_text));
		// Five bound customers are still to come; the card redemption's gold was taken.
		assertEquals("去完成", shown(R.id.complete_btn3));
		assertEquals("已完成", shown(R.id.complete_btn4));
		assertNotNull(row("便利店经营调查"));

		// A second page, opened before the sign-in, still offers it; the server answers that it was taken.
		ActivityController<GoldCoinActivity> stale = openPage();
		int before = gold();
		click(page.get().findViewById(R.id.box_img_btn));
		// Both the server and the page must show the 5 gold; waiting for only one would let the
		// other lag behind the assertions.
		waitFor(() -> gold() == before + 5 && shown(R.id.gold_num_text).equals(String.valueOf(before + 5)));
		assertEquals("金币+5", shown(R.id.sign_gold_count));

		click(stale.get().findViewById(R.id.box_img_btn));
		waitForText("今天已经签到过了，明天再来吧");
		// The refused second sign-in leaves the balance at the single +5.
		assertEquals(before + 5, gold());
	}

	@Test
	public void fetchingATaskGoldPaysOnceAndShowsInTheGoldDetail() {
		// Bookkeeping is done (the shop has a record) and its gold waits.
		assertEquals("领取", shown(R.id.complete_btn1));
		int before = gold();
		click(page.get().findViewById(R.id.complete_btn1));
		waitForText("已完成");
		// The 20 gold of the first bookkeeping; the detail list's first row shows the same +20.
		waitFor(() -> shown(R.id.gold_num_text).equals(String.valueOf(before + 20)));
		assertEquals(before + 20, gold());
		// The fetched task's button stays disabled, so it cannot be paid twice.
		assertTrue(!((TextView) page.get().findViewById(R.id.complete_btn1)).isEnabled());

		// My gold (the action bar's left button), then its detail list.
		click(page.get().findViewById(R.id.right_left_action_bar));
		GeneralSubActivity mine = next(page.get(), GeneralSubActivity.class).get();
		assertEquals(MyGoldFragment.class.getName(), mine.getIntent().getStringExtra("key_class"));
		waitFor(() -> String.valueOf(before + 20).equals(((TextView) mine.findViewById(R.id.glod_count)).getText().toString()));
		assertEquals("车站路便利店", ((TextView) mine.findViewById(R.id.shop_name)).getText().toString());
		click(mine.findViewById(R.id.gold_detail_text));
		GeneralSubActivity detail = next(mine, GeneralSubActivity.class).get();
		assertEquals(GoldDetailFragment.class.getName(), detail.getIntent().getStringExtra("key_class"));
		waitFor(() -> ((ListView) detail.findViewById(R.id.details_gold_list)).getAdapter() != null);
		assertEquals("我的金币：" + (before + 20), ((TextView) detail.findViewById(R.id.my_gold_count)).getText().toString());
		ListView list = (ListView) detail.findViewById(R.id.details_gold_list);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("首次记账", ((TextView) first.findViewById(R.id.obtain_mode)).getText().toString());
		assertEquals("+20", ((TextView) first.findViewById(R.id.obtain_count)).getText().toString());
	}

	@Test
	public void answeringTheSurveySavesTheAnswersAndPaysTheirGold() {
		int before = gold();
		click(row("便利店经营调查").findViewById(R.id.understand_text));
		// The survey popup is held in a field of the activity and is null until the row's tap
		// opens it.
		waitFor(() -> page.get().questionnaireSurveyWindows != null && page.get().questionnaireSurveyWindows.isShowing());
		View window = page.get().questionnaireSurveyWindows.getContentView();
		click(window.findViewById(R.id.start_text));
		// "1/3": three questions; the first takes one answer.
		assertEquals("1/3您的店铺每天客流大约多少？（单选）", ((TextView) window.findViewById(R.id.problem_text)).getText().toString());
		answer(window, "50-200人");
		click(window.findViewById(R.id.sub_text));
		answer(window, "香烟");
		answer(window, "饮料");
		click(window.findViewById(R.id.sub_text));
		// The third question is skipped; its answer is not stored.
		click(window.findViewById(R.id.skip_text));
		// Two of three answered pay 10 gold in all, which is what the balance is then expected to
		// grow by.
		assertEquals("您已答完2/3题，共得10金币", ((TextView) window.findViewById(R.id.q_rules_text)).getText().toString());
		// On the summary, the start button sends the answers.
		click(window.findViewById(R.id.start_text));

		waitFor(() -> gold() == before + 10);
		// Each question's answers end with ";" and several answers are joined by ", ": "50-200人;"
		// then "香烟, 饮料;", and nothing for the skipped one.
		assertEquals("50-200人;香烟, 饮料;", TestGold.surveyAnswers("10001", "Q1"));
		waitFor(() -> ((TextView) row("便利店经营调查").findViewById(R.id.gold_count)).getText().toString().equals("已领取+10金币"));
	}

	/** Taps the answer of the current question. */
	private static void answer(View window, String name) {
		View option = text(window, name);
		assertNotNull(name, option);
		// The tap goes to the label's parent, the option's row.
		click((View) option.getParent());
	}
}
