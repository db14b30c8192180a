// Stand-in for the Baidu map SDK's PoiDetailResult (not served by a registry): the app asks for no
// place details, so it carries nothing.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
