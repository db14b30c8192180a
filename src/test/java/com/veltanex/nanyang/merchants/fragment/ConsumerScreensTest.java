package com.veltanex.nanyang.merchants.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.server.AppTestRunner;

/** The reward rules, an activity's customers, the award pick-up shops and a red packet's detail. */
@RunWith(AppTestRunner.class)
public class ConsumerScreensTest {

	@Before
	public void clearMessages() {
		// crouton's queue is static: messages left by an earlier test would hold up this one's
		Crouton.cancelAllCroutons();
	}

	@Test
	public void rewardRulesShowPrizesAndWinners() {
		// as NearByUsersActivity opens it
		host(RulesFragment.class, new Intent().putExtra("key_title", "奖励规则"));
		OrderScreens.waitForText("香烟一条");
		OrderScreens.waitForText("张伟  13800000003  1");
		OrderScreens.waitForText("0377-63000001");
	}

	@Test
	public void activityCustomersOfTheShop() throws Exception {
		OrderScreens.loginOwner();
		// as MyPromotionsAdapter opens it for an activity of type 1
		host(PromotionUserFragment.class, new Intent().putExtra("activity_id", 90001L));
		OrderScreens.waitForText("刘洋");
		OrderScreens.waitForText("张伟");
	}

	@Test
	public void awardShopsAreTheLocatedOnes() throws Exception {
		OrderScreens.loginOwner();
		// the header of the gifts list (MyIntegralFragment) opens the award shops
		GeneralSubActivity gifts = host(MyIntegralFragment.class, new Intent());
		OrderScreens.click(OrderScreens.waitForText("收奖地址"));
		GeneralSubActivity shops = OrderScreens.next(gifts, GeneralSubActivity.class);
		assertEquals(ReceiveAddresFragment.class.getName(), shops.getIntent().getStringExtra("key_class"));
		View row = (View) OrderScreens.waitForText("车站路便利店").getParent();
		assertNull(OrderScreens.text("新华路便民店"));
		// a shop's location icon shows it on the map, beside the user's own position
		OrderScreens.click(row.findViewById(R.id.iv_receive_location));
		GeneralSubActivity map = OrderScreens.next(shops, GeneralSubActivity.class);
		// no position yet: the screen asks to locate, then draws both around the position found
		System.setProperty("merchants.lat", "32.9900");
		System.setProperty("merchants.lng", "112.5280");
		OrderScreens.click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		com.amap.api.maps2d.AMap amap = ((com.amap.api.maps2d.MapView) map.findViewById(R.id.map)).getMap();
		OrderScreens.waitFor(() -> amap.getMapScreenMarkers().size() == 2);
		assertEquals("车站路便利店", amap.getMapScreenMarkers().get(0).getTitle());
	}

	@Test
	public void packetDetailFromTheRecords() throws Exception {
		OrderScreens.loginOwner();
		GeneralSubActivity logs = host(RedPacketLogsFragment.class, new Intent());
		View row = (View) OrderScreens.waitForText("-3").getParent();
		OrderScreens.click(row.findViewById(R.id.layout_item_red));
		GeneralSubActivity detail = OrderScreens.next(logs, GeneralSubActivity.class);
		OrderScreens.waitFor(() -> ((TextView) detail.findViewById(R.id.detail_fa_num)).getText().length() > 0);
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.detail_fa_num)).getText().toString());
		OrderScreens.waitForText("李小梅");
	}

	private static GeneralSubActivity host(Class<?> fragment, Intent intent) {
		intent.setClassName("com.veltanex.nanyang.merchants", GeneralSubActivity.class.getName()).putExtra("key_class", fragment.getName());
		return Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
	}
}
