/*
 * Tests that the owner's address, edited in MyInfoEditActivity and saved from the action bar, is
 * stored at the test server. The Intent carries the title, the current value and the field type as
 * the "mine" page would pass them.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.veltanex.nanyang.merchants.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/** The owner's profile, one field at a time, as the "mine" page opens it. */
@RunWith(AppTestRunner.class)
public class MyInfoEditActivityTest {

	@Test
	public void theAddressIsChangedAtTheServer() throws IOException {
		clearMessages();
		loginOwner("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoEditActivity.class);
		intent.putExtra("title", "修改地址");
		// The current address from the server is what the editor starts with.
		intent.putExtra("value", TestShop.user("10001", "address"));
		intent.putExtra("type", "addr");
		MyInfoEditActivity edit = Robolectric.buildActivity(MyInfoEditActivity.class, intent).setup().visible().get();
		type(edit, R.id.edit_info_edit, "南阳市卧龙区车站路18号二楼");
		click(edit.findViewById(R.id.right_action_bar));
		// The editor finishes once the server has stored the value.
		waitFor(edit::isFinishing);
		assertEquals("南阳市卧龙区车站路18号二楼", TestShop.user("10001", "address"));
	}
}
