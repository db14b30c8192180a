// Stand-in for the Baidu map SDK's Projection (not served by a registry): converts between map
// points and screen pixels.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public interface Projection {
	Point toScreenLocation(LatLng point);

	LatLng fromScreenLocation(Point point);
}
