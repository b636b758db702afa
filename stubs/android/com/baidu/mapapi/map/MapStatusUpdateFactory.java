// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(new MapStatus(Float.NaN, target, Float.NaN, Float.NaN));
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(new MapStatus(zoom, null, Float.NaN, Float.NaN));
	}
}
