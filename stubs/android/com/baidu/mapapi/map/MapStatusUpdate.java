// Stand-in for the Baidu map SDK's MapStatusUpdate: the part of the map status to change.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
