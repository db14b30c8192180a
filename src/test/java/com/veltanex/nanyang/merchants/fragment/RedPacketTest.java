package com.veltanex.nanyang.merchants.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.activity.UserSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppTestRunner;

/** Publish a red packet from the sign-in page, see it in the records and its detail, grab it as another user. */
@RunWith(AppTestRunner.class)
public class RedPacketTest {

	@Test
	public void publishRecordsDetailAndGrab() throws Exception {
		// crouton's queue is static: messages left by an earlier test would hold up this one's
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		OrderScreens.loginOwner();
		UserSignInActivity signIn = Robolectric.buildActivity(UserSignInActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserSignInActivity.class)).setup().visible().get();
		OrderScreens.click(signIn.findViewById(R.id.btn_tuhao));
		GeneralSubActivity publish = OrderScreens.next(signIn, GeneralSubActivity.class);
		// Waits for a leaf count of at least 1 (no leading zero), so the publish below can
		// succeed.
		OrderScreens.waitFor(() -> ((TextView) publish.findViewById(R.id.leaf_count)).getText().toString().matches("当前可用金叶数量：[1-9]\\d*"));

		// an empty leaf count is refused with the code's message
		OrderScreens.click(publish.findViewById(R.id.btn_send_redpacket));
		OrderScreens.waitForText("请输入红包金叶数");

		((EditText) publish.findViewById(R.id.edit_leaf)).setText("2");
		((EditText) publish.findViewById(R.id.edit_people)).setText("2");
		((EditText) publish.findViewById(R.id.edit_yxjl)).setText("5");
		// 2 leaves for 2 people.
		OrderScreens.click(publish.findViewById(R.id.btn_send_redpacket));
		OrderScreens.waitForText("红包发布成功");

		// the records list shows the sent packet; ("发")
		GeneralSubActivity logs = host(RedPacketLogsFragment.class, new Intent());
		// The records have loaded once this count is filled in.
		OrderScreens.waitFor(() -> ((TextView) logs.findViewById(R.id.red_leave_num)).getText().length() > 0);
		OrderScreens.waitForText("发");

		// the clerk grabs one of the owner's packets
		OrderScreens.loginClerk();
		// 10001 is the owner, whose packets are grabbed.
		GeneralSubActivity grab = host(PacketResultFragment.class, new Intent().putExtra("user_id", 10001L));
		OrderScreens.waitFor(() -> grab.findViewById(R.id.layout_result).getVisibility() == View.VISIBLE);
		// performClick directly, without click()'s one-second wait.
		grab.findViewById(R.id.open_image).performClick();
		OrderScreens.waitFor(() -> grab.findViewById(R.id.layout_result1).getVisibility() == View.VISIBLE);
		// Two leaves shared by two people: the clerk's share is 1 or 2.
		assertTrue(((TextView) grab.findViewById(R.id.leaf)).getText().toString().matches("抢到[12]金叶"));
	}

	/**
	 * Hosts the fragment in a GeneralSubActivity through the key_class extra. The Intent passed in
	 * is modified.
	 */
	private static GeneralSubActivity host(Class<?> fragment, Intent intent) {
		intent.setClassName("com.veltanex.nanyang.merchants", GeneralSubActivity.class.getName()).putExtra("key_class", fragment.getName());
		return Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
	}
}
