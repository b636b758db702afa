// Stand-in for the Baidu map SDK's Marker: draws nothing, keeps its position, icon and extras.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	private final BaiduMap map;
	private LatLng position;
	private final BitmapDescriptor icon;
	private Bundle extraInfo;
	private int zIndex;
	private boolean visible = true;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
		this.map = map;
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.markers.remove(this);
	}
}
