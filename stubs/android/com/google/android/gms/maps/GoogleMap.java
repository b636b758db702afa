// Stand-in for Google maps' GoogleMap: draws nothing; keeps the markers, camera, settings and the location
// its LocationSource reports.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean traffic;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private Location myLocation;
	private CameraUpdate camera;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public void clear() {
		markers.clear();
	}

	/** Does what a tap on the marker's info window does: the adapter builds the window, the listener gets the click. */
	public View clickInfoWindow(Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
		return window;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public CameraUpdate getCamera() {
		return camera;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(locationListener);
		}
	}

	/**
	 * With no LocationSource set nothing ever reports a location, so getMyLocation stays null; the
	 * real map falls back to its built-in location provider.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.activate(locationListener);
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	public Location getMyLocation() {
		return myLocation;
	}
}
