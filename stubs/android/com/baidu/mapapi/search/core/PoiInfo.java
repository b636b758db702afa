// Stand-in for the Baidu search SDK's PoiInfo: a place near a geocoded point.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String address;
	public LatLng location;
}
