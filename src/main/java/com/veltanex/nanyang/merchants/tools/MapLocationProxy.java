package com.veltanex.nanyang.merchants.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one source of the device's position (Baidu location, bd09ll coordinates): screens
 * start it, read the last position and stop it. The position is 0, 0 until a first fix arrives.
 */
public class MapLocationProxy implements BDLocationListener {
	/**
	 * Created eagerly. All screens share this one client and the last position.
	 */
	private static final MapLocationProxy INSTANCE = new MapLocationProxy();
	private LocationClient mClient;
	private double mGeoLat;
	private double mGeoLng;

	public static MapLocationProxy getInstance() {
		return INSTANCE;
	}

	public void startLocation(Context context) {
		// The client is built and configured only once. Later calls only start it again with the
		// same options and listener.
		if (mClient == null) {
			// Only the application context is kept, so the long-lived singleton never holds on to
			// an activity.
			mClient = new LocationClient(context.getApplicationContext());
			mClient.registerLocationListener(this);
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setOpenGps(true);
			mClient.setLocOption(option);
		}
		mClient.start();
	}

	/**
	 * The last position stays readable after stopping. Called before any start, this does nothing.
	 */
	public void stopLocation() {
		if (mClient != null) {
			mClient.stop();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix leaves the previous position unchanged.
		if (location == null) {
			return;
		}
		// The values are in bd09ll as set in the options, not raw GPS coordinates.
		mGeoLat = location.getLatitude();
		mGeoLng = location.getLongitude();
	}

	public double getGeoLat() {
		return mGeoLat;
	}

	public double getGeoLng() {
		return mGeoLng;
	}
}
