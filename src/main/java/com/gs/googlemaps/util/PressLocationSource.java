package com.gs.googlemaps.util;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.LocationSource;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

/**
 * 地图的"我的位置"来源: reports the stored position ("G_latitude"/"G_longitude") to the map while
 * the screen is resumed.
 */
public class PressLocationSource implements LocationSource {

	private Context context;
	private OnLocationChangedListener listener;
	private boolean paused;

	public PressLocationSource(Context context) {
		this.context = context;
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void deactivate() {
		listener = null;
	}

	/** Reports the stored position, when there is one, the map is attached and not paused. */
	public void setLocation() {
		String lat = UtilTool.getString(context, "G_latitude");
		String lon = UtilTool.getString(context, "G_longitude");
		if (listener == null || paused || !StrUtils.isNotNull(lat) || !StrUtils.isNotNull(lon)) {
			return;
		}
		Location location = new Location("stored");
		location.setLatitude(Double.parseDouble(lat));
		location.setLongitude(Double.parseDouble(lon));
		location.setAccuracy(100);
		location.setTime(System.currentTimeMillis());
		listener.onLocationChanged(location);
	}

	public void onPause() {
		paused = true;
	}

	/** Resumes and reports the stored position again, which may have changed meanwhile. */
	public void onResume() {
		paused = false;
		setLocation();
	}
}
