// Stand-in for the AMap location SDK's AMapLocation (not served; the 2D map SDK is): a position
// fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}
}
