// Stand-in for the AMap location SDK's AMapLocationListener (not served): receives AMap fixes as
// well as the platform's location calls.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
