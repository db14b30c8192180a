/*
 * Robolectric tests of the shop settings page hosted in GeneralSubActivity, each starting from
 * open(), which logs the owner in and waits until the page shows shop 20001's alias. One test
 * moves the map on the location screen and confirms, then checks the shop record's lat and lng and
 * the page's "已定位" label. The other picks a delivery mode and checks the stored curSendType and
 * the page's label. After each change the page is paused and resumed before the new label is
 * awaited.
 */
package com.veltanex.nanyang.merchants.activity;

import static com.veltanex.nanyang.merchants.activity.ShopScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.fragment.ShopInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import standin.server.AppTestRunner;
import standin.server.TestShop;

/** The shop's location on the map and its delivery mode, from the shop settings page. */
@RunWith(AppTestRunner.class)
public class ShopInfoLocationActivityTest {
	/**
	 * Settings page controller: tests reach the page through get() and drive its lifecycle through
	 * pause() and resume().
	 */
	private ActivityController<GeneralSubActivity> page;

	@Before
	public void open() throws IOException {
		// Croutons still queued from an earlier test would hold up the messages this page shows.
		clearMessages();
		loginOwner("13800000001");
		// Set before the page is built, so they are in place when a location is asked for.
		System.setProperty("merchants.lat", "32.9950");
		System.setProperty("merchants.lng", "112.5300");
		System.setProperty("merchants.city", "南阳市");
		// Fine location is granted up front so the location screen does not stop at a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralSubActivity.class);
		intent.putExtra("key_title", "店铺设置");
		intent.putExtra("key_class", ShopInfoFragment.class.getName());
		// setup() runs create, start and resume; visible() attaches the window so views can be
		// clicked and found by their text.
		page = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible();
		// TestShop.store reads shop 20001's alias from the server's record; the page is ready once
		// it shows that text.
		waitForText(TestShop.store("20001", "alias"));
	}

	@Test
	public void theShopIsLocatedWhereTheMapIsMovedTo() {
		click(page.get().findViewById(R.id.fragment_shopinfo_location));
		ShopInfoLocationActivity location = next(page.get(), ShopInfoLocationActivity.class).get();
		// Before the map is moved, the confirm button reads "重新定位".
		assertEquals("重新定位", ((TextView) location.findViewById(R.id.sure_text)).getText().toString());
		ShadowLooper.idleMainLooper();

		// The user drags the map: its new centre is looked up and becomes the point to save.
		MapView map = (MapView) location.findViewById(R.id.main_bdmap);
		// Acts as the drag: centre 33.0012, 112.5511 at zoom 18, the values the record must hold
		// after confirming.
		map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(33.0012, 112.5511), 18));
		ShadowLooper.idleMainLooper();
		click(location.findViewById(R.id.sure_text));
		// Confirming saves and closes the screen, so the record is only read once isFinishing is
		// true.
		waitFor(location::isFinishing);

		assertEquals("33.0012", TestShop.store("20001", "lat"));
		assertEquals("112.5511", TestShop.store("20001", "lng"));
		// Brings the settings page back to the front, as returning from the location screen does.
		page.pause().resume();
		waitFor(() -> "已定位".equals(((TextView) page.get().findViewById(R.id.fragment_shopinfo_location_tv)).getText().toString()));
	}

	@Test
	public void theDeliveryModeIsSetAndShownAgain() {
		click(page.get().findViewById(R.id.fragment_shopinfo_deliver_support));
		UserDzWsjyInfo delivery = next(page.get(), UserDzWsjyInfo.class).get();
		// hide_img picks the mode the page then shows as "不配送" and stores as curSendType "3".
		click(delivery.findViewById(R.id.hide_img));
		click(delivery.findViewById(R.id.wsjy_submit));
		waitFor(delivery::isFinishing);

		page.pause().resume();
		waitFor(() -> "不配送".equals(((TextView) page.get().findViewById(R.id.fragment_shopinfo_deliver_support_tv)).getText().toString()));
		assertEquals("3", TestShop.store("20001", "curSendType"));
	}
}
