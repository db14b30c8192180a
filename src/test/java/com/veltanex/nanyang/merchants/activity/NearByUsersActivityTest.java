package com.veltanex.nanyang.merchants.activity;

import com.veltanex.nanyang.merchants.fragment.OrderScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.server.AppTestRunner;

/** The nearby users list shows the users the server knows, with their names. */
@RunWith(AppTestRunner.class)
public class NearByUsersActivityTest {

	@Test
	public void listsTheNearbyUsers() throws Exception {
		OrderScreens.loginOwner();
		// No extras are passed; the names come from the server's user list.
		Robolectric.buildActivity(NearByUsersActivity.class).setup().visible().get();
		OrderScreens.waitForText("王建国");
	}
}
