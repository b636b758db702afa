// Stand-in for the Baidu map SDK's BaiduMap: draws nothing; keeps the markers, info window, status and
// settings the code gives, and tells the status listener of each change (on the main looper).
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(12, new LatLng(39.915, 116.404), 0, 0);
	private InfoWindow infoWindow;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean traffic;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	BaiduMap() {
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create(this);
		markers.add(marker);
		return marker;
	}

	/** What the code has added and not removed. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** Does what a tap on the marker does. */
	public boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus old = status;
		final MapStatus now = old.merge(update.status);
		status = now;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (statusListener != null) {
					statusListener.onMapStatusChangeStart(old);
					statusListener.onMapStatusChange(now);
					statusListener.onMapStatusChangeFinish(now);
				}
			}
		});
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Nothing animates here: the status changes at once, and the listener hears one start, one
		// change and one finish, whereas Baidu's map moves over time with many change calls.
		setMapStatus(update);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}
}
