// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (not served by a registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng centre, float zoom) {
		return new MapStatusUpdate(centre, zoom);
	}
}
