/*
 * Tests of the forum screens against the test server: hot threads and one section's threads, a
 * thread with its replies, a reply to a thread and a reply to a reply, and a new thread with a
 * camera picture. Each test logs in as the owner with the main screen on its first tab. Screens
 * are built from the intents the app uses (threads builds the thread list with the section extras)
 * or taken with next after a click. Results are checked twice: on the server's stored entries
 * through stored, and by reopening the list screen to see the new text.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.fragment.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.MyPopupWindows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.AppTestRunner;
import standin.server.TestGold;

/** The forum: hot threads, a section's threads, a thread with its replies, a reply, a new thread. */
@RunWith(AppTestRunner.class)
public class ForumTest {

	@Before
	public void login() throws IOException {
		loginOwner();
		mainOnTab(R.id.radio_button0);
	}

	/** The thread list, as BBSAdapter opens a section (or the hot threads with forum_type true). */
	private static ForumThreadsActivity threads(long section, boolean hot) {
		// The extras are the ones the thread list reads: a title, a long section id and whether to
		// list hot threads instead of a section.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumThreadsActivity.class);
		intent.putExtra("activity_title", "论坛");
		intent.putExtra("section_id", section);
		intent.putExtra("forum_type", hot);
		return Robolectric.buildActivity(ForumThreadsActivity.class, intent).setup().visible().get();
	}

	private static void tapRow(Activity screen, int listId, String text) {
		View row = waitForText(text);
		View list = screen.findViewById(listId);
		// A PullToRefreshListView wraps the real ListView, so item clicks must go to its
		// refreshable view; a plain ListView is used as it is.
		ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		// The position is taken from the row itself, so it matches the index the list gives that
		// row.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	/** The field of the server's stored entry whose key has the value ("" when there is none). */
	private static String stored(String list, String key, String value, String field) {
		// Looks up, in the server's list, the entry whose key field equals the value and returns
		// the wanted field.
		return TestGold.field(list, key, value, field);
	}

	@Test
	public void hotThreadsAndASectionsThreads() {
		// Section 0 with the hot flag set lists the hot threads across sections.
		ForumThreadsActivity hot = threads(0, true);
		waitForText("新店开业求经验");
		waitForText("这款烟卖得好");
		// Closed, so that only the section's list is on screen.
		hot.getWindowManager().removeViewImmediate(hot.getWindow().getDecorView());
		// Section 2 lists its own thread but not one from another section.
		threads(2, false);
		waitForText("这款烟卖得好");
		assertNull(text("配送小技巧"));
	}

	@Test
	public void aThreadShowsItsRepliesAndTakesAReply() {
		ForumThreadsActivity list = threads(1, false);
		tapRow(list, R.id.pull_refresh_list, "新店开业求经验");
		GeneralSubActivity thread = next(list, GeneralSubActivity.class);
		waitForText("大家的店铺是怎么做促销的？");
		// The reply count opens the thread's replies screen.
		click(thread.findViewById(R.id.tv_post_details_number));
		ThdRepliesActivity replies = next(thread, ThdRepliesActivity.class);
		waitForText("可以试试满减活动");
		waitForText("谢谢，我试试");

		// The comment button opens a second GeneralSubActivity for writing the reply.
		click(thread.findViewById(R.id.tv_post_details_comments));
		GeneralSubActivity write = next(thread, GeneralSubActivity.class);
		// An empty reply is refused on the screen.
		click(write.findViewById(R.id.btn_reply_publish));
		waitForText("请输入内容");
		((EditText) write.findViewById(R.id.edit_reply_content)).setText("周末做了满减，效果不错");
		click(write.findViewById(R.id.btn_reply_publish));
		// The reply is stored once the server answers, and its postId of "1" shows it went to the
		// thread opened above.
		waitFor(() -> !stored("bbsReplies", "reply", "周末做了满减，效果不错", "postId").isEmpty());
		assertEquals("1", stored("bbsReplies", "reply", "周末做了满减，效果不错", "postId"));
		// The replies screen is rebuilt from the same intent so it loads the replies again, new
		// one included.
		Robolectric.buildActivity(ThdRepliesActivity.class, replies.getIntent()).setup().visible();
		waitForText("周末做了满减，效果不错");
	}

	@Test
	public void aReplyToAReplyShowsWithTheOneItAnswers() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThdRepliesActivity.class);
		intent.putExtra("post_id", 2L);
		ThdRepliesActivity replies = Robolectric.buildActivity(ThdRepliesActivity.class, intent).setup().visible().get();
		View answered = waitForText("送货前先打电话");
		// The reply button sits in the same row as the answered text, which is the text view's
		// parent.
		click(((View) answered.getParent()).findViewById(R.id.btn_reply));
		GeneralSubActivity write = next(replies, GeneralSubActivity.class);
		((EditText) write.findViewById(R.id.et_commnets_evaluation)).setText("好主意");
		click(write.findViewById(R.id.btn_comments_submit));
		waitFor(() -> !stored("bbsReplies", "reply", "好主意", "replyId").isEmpty());
		// The new reply's parantReplyId (as spelled) must equal the replyId of the reply it
		// answers.
		assertEquals(stored("bbsReplies", "reply", "送货前先打电话", "replyId"), stored("bbsReplies", "reply", "好主意", "parantReplyId"));
		Robolectric.buildActivity(ThdRepliesActivity.class, intent).setup().visible();
		// A reply to a reply is listed with the answered one as author:text.
		waitForText("李小梅:送货前先打电话");
	}

	@Test
	public void aNewThreadWithAPictureShowsInItsSection() throws Exception {
		ForumThreadsActivity list = threads(1, false);
		waitForText("新店开业求经验");
		click(list.findViewById(R.id.right_action_bar));
		// The add button starts PostThreadActivity; its intent is caught and the screen built from
		// it.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PostThreadActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PostThreadActivity> c = Robolectric.buildActivity(PostThreadActivity.class, intent).setup().visible();
		PostThreadActivity post = c.get();

		// An empty post shows the code's message.
		click(post.findViewById(R.id.btn_submit));
		waitForText("标题和内容不能为空");

		// A photo from the camera. The add button's listener hides the keyboard of the focused view
		// first (Robolectric's window reports none), then opens this popup over the grid.
		new MyPopupWindows(post.getApplicationContext(), post.findViewById(R.id.noScrollgridview), post);
		// The camera item in the popup starts an image capture.
		click(top(R.id.item_popupwindows_camera));
		Intent camera = shadowOf(post).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An 8 by 8 JPEG is written to the path the popup uses for the camera's photo before the
		// OK result is delivered, so the screen finds a picture there.
		try (FileOutputStream out = new FileOutputStream(MyPopupWindows.path)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		// The screen goes through stop, restart and resume, as when coming back from the camera
		// app.
		c.pause().stop().restart().start().resume();

		((EditText) post.findViewById(R.id.edit_subject)).setText("进货渠道讨论");
		((EditText) post.findViewById(R.id.edit_content)).setText("大家都从哪里进货？");
		click(post.findViewById(R.id.btn_submit));
		waitFor(() -> !stored("bbsPosts", "title", "进货渠道讨论", "postId").isEmpty());
		// The thread is stored in section 1, the section whose list started the post.
		assertEquals("1", stored("bbsPosts", "title", "进货渠道讨论", "sectionId"));
		// The picture went up with it and is served.
		String id = stored("bbsPosts", "title", "进货渠道讨论", "postId");
		// Pictures are served under /pic/bbs/ as postId_1.jpg, so a 200 reply shows the photo was
		// uploaded with the thread.
		HttpURLConnection pic = (HttpURLConnection) new URL("http://localhost:" + AppTestRunner.server().port() + "/pic/bbs/" + id + "_1.jpg").openConnection();
		assertEquals(200, pic.getResponseCode());

		// Opening section 1 again lists the new thread.
		threads(1, false);
		waitForText("进货渠道讨论");
	}
}
