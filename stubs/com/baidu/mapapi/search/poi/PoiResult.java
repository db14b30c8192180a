// Stand-in for the Baidu map SDK's PoiResult (not served by a registry): with no map data a
// search finds no place, and the list is null as for a search without match (the app checks).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

	public List<PoiInfo> getAllPoi() {
		return null;
	}
}
