// Stand-in for the Baidu map SDK's PoiCitySearchOption (not served by a registry): a keyword search
// in one city, one page at a time.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String keyword;
	String city;
	int pageCapacity;
	int pageNum;

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}
}
