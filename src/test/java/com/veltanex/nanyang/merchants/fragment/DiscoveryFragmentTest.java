package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;

import com.amap.api.maps2d.MapView;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.server.AppTestRunner;

/** The discovery map: after a reload, the markers of the user and of the packets around. */
@RunWith(AppTestRunner.class)
public class DiscoveryFragmentTest {

	@Test
	public void mapShowsThePacketsAround() throws Exception {
		OrderScreens.loginOwner();
		// GeneralSubActivity hosts the fragment whose class name is in the key_class extra.
		Intent intent = new Intent().setClassName("com.veltanex.nanyang.merchants", GeneralSubActivity.class.getName())
				.putExtra("key_class", DiscoveryFragment.class.getName());
		GeneralSubActivity host = Robolectric.buildActivity(GeneralSubActivity.class, intent).setup().visible().get();
		MapView map = (MapView) host.findViewById(R.id.map);
		// the app posts this event after a packet changes; the map then reloads the packets
		de.greenrobot.event.EventBus.getDefault().post(DiscoveryFragment.EVENT_PAKET);
		// Markers come only with the reload's reply, so this waits rather than asserting at once.
		OrderScreens.waitFor(() -> map.getMap().getMapScreenMarkers().size() > 0);
	}
}
