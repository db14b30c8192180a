/*
 * Tests the recommended activities' screens. The recommendation list opens a detail activity class
 * chosen by each row's activity type. The detail loads, joins its activity after a confirmation
 * dialog, lists the joined shop with stars chosen by its level, and opens its comments. A reply is
 * refused when empty and stored when written. The detail adapter is also built directly from
 * parsed JSON to check that each group's header follows its own list. Fragments are hosted in
 * GeneralSubActivity, which is handed the fragment's class name in the "key_class" extra.
 */
package com.veltanex.nanyang.merchants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.ProDetailsAdapter;
import com.veltanex.nanyang.merchants.network.response.ProDetailsEntity;
import com.veltanex.nanyang.merchants.fragment.OrderScreens;
import com.veltanex.nanyang.merchants.fragment.ProCommentsFragment;
import com.veltanex.nanyang.merchants.fragment.RecommendFragment;
import com.veltanex.nanyang.merchants.fragment.MerchantsFragment;
import com.veltanex.nanyang.merchants.fragment.WriteCommentFragment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppTestRunner;

/** A recommended activity's detail, opened as RecommendFragment opens it, and its comments. */
@RunWith(AppTestRunner.class)
public class ProDetailsTest {

	/** The recommendations (RecommendFragment, in the screen that hosts fragments): a row opens its activity's detail by its type. */
	@Test
	public void recommendationsOpenTheDetailOfTheirType() throws Exception {
		GeneralSubActivity host = Robolectric.buildActivity(GeneralSubActivity.class, new Intent().setClassName("com.veltanex.nanyang.merchants",
				GeneralSubActivity.class.getName()).putExtra("key_class", RecommendFragment.class.getName())).setup().visible().get();
		ListView list = host.findViewById(R.id.lv_comment);
		// the banner header and the server's two activities
		OrderScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		android.support.v4.view.ViewPager banner = host.findViewById(R.id.pager);
		// The banner's one page comes with the recommendations.
		OrderScreens.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
		// a tap on the banner header opens nothing
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The header row starts nothing.
		assertNull(shadowOf(host).getNextStartedActivity());
		// The header shifts the server's activities to positions 1 and 2: 30001 opens
		// ProDetailsActivity and 30002 opens ProDetailsActivity2, by their types.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("30001", OrderScreens.started(host, ProDetailsActivity.class).getStringExtra("activity_id"));
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("30002", OrderScreens.started(host, ProDetailsActivity2.class).getStringExtra("activity_id"));
	}

	@Test
	public void detailShowsAndOpensItsComments() throws Exception {
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		// crouton's queue is static: messages left by an earlier test would hold up this one's
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		// activity_id picks which activity the detail loads.
		Intent intent = new Intent().putExtra("activity_id", "30001");
		ProDetailsActivity detail = Robolectric.buildActivity(ProDetailsActivity.class,
				intent.setClassName("com.veltanex.nanyang.merchants", ProDetailsActivity.class.getName())).setup().visible().get();
		View bottom = detail.findViewById(R.id.lay_pro_details);
		// The bottom bar becomes visible only once the detail has loaded.
		OrderScreens.waitFor(() -> bottom.getVisibility() == View.VISIBLE);
		assertTrue(((TextView) detail.findViewById(R.id.iv_item_timer)).getText().toString().startsWith("活动时间"));
		// Before joining, the join button shows.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pro_details_gift_buy).getVisibility());

		// join: confirm the dialog; the join button hides and the shop is listed among the activity's shops
		OrderScreens.click(detail.findViewById(R.id.pro_details_gift_buy));
		OrderScreens.click(OrderScreens.waitForText("确定"));
		OrderScreens.waitFor(() -> detail.findViewById(R.id.pro_details_gift_buy).getVisibility() == View.GONE);
		// MerchantsFragment lists the shops of the activity named by activity_id, now including
		// the joined shop.
		GeneralSubActivity shops = Robolectric.buildActivity(GeneralSubActivity.class, new Intent().setClassName("com.veltanex.nanyang.merchants",
				GeneralSubActivity.class.getName()).putExtra("key_class", MerchantsFragment.class.getName()).putExtra("activity_id", "30001")).setup().visible().get();
		// the shop's level (3 in its data) picks its stars
		View shop = (View) OrderScreens.waitForText("车站路便利店").getParent();
		// getCreatedFromResId tells which drawable was set: level 3 gives iv_xinglevel_3.
		assertEquals(R.drawable.iv_xinglevel_3, shadowOf(shop.findViewById(R.id.iv_comments_stage).getBackground()).getCreatedFromResId());

		// The lambda clicks once and answers true, so waitFor returns on its first check.
		OrderScreens.waitFor(() -> { detail.findViewById(R.id.pro_details_see_commends).performClick(); return true; });
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertNotNull(next);
		// The comments open in the same host, with ProCommentsFragment named in key_class.
		assertEquals(ProCommentsFragment.class.getName(), next.getStringExtra("key_class"));
		GeneralSubActivity comments = Robolectric.buildActivity(GeneralSubActivity.class, next).setup().visible().get();
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		OrderScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/** Replying to a comment: an empty text is refused with the code's message; a text is stored and listed. */
	@Test
	public void replyToAComment() throws Exception {
		// crouton's queue is static: messages left by an earlier test would hold up this one's
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		GeneralSubActivity comments = comments();
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		// The count before the reply; the stored reply must add exactly one row.
		int before = list.getAdapter().getCount();
		// getView builds the first comment's row directly so its reply button can be clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comments_reply).performClick();
		Intent next = shadowOf(comments).getNextStartedActivity();
		assertEquals(WriteCommentFragment.class.getName(), next.getStringExtra("key_class"));
		GeneralSubActivity write = Robolectric.buildActivity(GeneralSubActivity.class, next).setup().visible().get();
		// An empty text is refused, and the code's message shows.
		write.findViewById(R.id.btn_comments_submit).performClick();
		OrderScreens.waitForText("请输入内容");
		((EditText) write.findViewById(R.id.et_commnets_evaluation)).setText("同意，活动很好");
		write.findViewById(R.id.btn_comments_submit).performClick();
		// Right after a valid submit the button is disabled.
		assertTrue(!write.findViewById(R.id.btn_comments_submit).isEnabled());
		// A freshly opened comment list must hold one more row than before.
		OrderScreens.waitFor(() -> ((ListView) comments().findViewById(R.id.lv_comment)).getAdapter().getCount() == before + 1);
	}

	/** A detail with brands and no prizes: the brands' group shows its header, the prizes' group hides its own. */
	@Test
	public void eachGroupsHeaderFollowsItsOwnList() {
		// One brand and an empty prize list, parsed with Gson into the entity the adapter reads.
		ProDetailsEntity.ProDetails detail = new com.google.gson.Gson().fromJson(
				"{\"result\":{\"brands\":[{\"brandName\":\"南洋\"}],\"prizes\":[]}}", ProDetailsEntity.class).result;
		// The adapter reads the groups from this map under the keys brands and prizes.
		java.util.Map<String, java.util.List> map = new java.util.HashMap<>();
		map.put("brands", detail.brands);
		map.put("prizes", detail.prizes);
		ProDetailsAdapter adapter = new ProDetailsAdapter(RuntimeEnvironment.getApplication(), map);
		android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
		// Group 0 holds the single brand and group 1 the empty prizes.
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(0, adapter.getChildrenCount(1));
		// A null convertView makes the adapter inflate a new group view; the FrameLayout only
		// serves as its parent.
		TextView brands = adapter.getGroupView(0, true, null, parent).findViewById(R.id.tv_post_details_title);
		assertEquals(View.VISIBLE, brands.getVisibility());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pro_details_activity_smoking), brands.getText().toString());
		// The empty prize group hides its header.
		assertEquals(View.GONE, adapter.getGroupView(1, true, null, parent).findViewById(R.id.tv_post_details_title).getVisibility());
	}

	private static GeneralSubActivity comments() {
		// Opens the comments of activity 30001 with the isin extra set to 1.
		Intent intent = new Intent().setClassName("com.veltanex.nanyang.merchants", GeneralSubActivity.class.getName())
				.putExtra("key_class", ProCommentsFragment.class.getName()).putExtra("activity_id", "30001").putExtra("isin", 1);
		GeneralSubActivity comments = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		// Callers use row 0, so this waits until at least one comment has loaded.
		OrderScreens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return comments;
	}
}
