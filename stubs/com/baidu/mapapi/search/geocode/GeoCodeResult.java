// Stand-in for the Baidu map SDK's GeoCodeResult (not served by a registry): the app asks for no
// address-to-point search, so it carries nothing.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
