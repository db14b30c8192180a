// Stand-in for the Baidu location SDK's LocationClient (not served by a registry): asks no device
// or server. Each start() reports one fix, on the main thread, taken from the system properties
// merchants.lat and merchants.lng (bd09ll degrees) and merchants.city; with no position set it
// reports nothing, like a device that has no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String lat = System.getProperty("merchants.lat");
			String lng = System.getProperty("merchants.lng");
			if (lat == null || lng == null) {
				return;
			}
			BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
					System.getProperty("merchants.city", ""));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored here: unlike the SDK, a scan span brings no repeated fixes.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
