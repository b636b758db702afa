package com.gs.googlemaps.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * 谷歌/GPS定位服务: feeds the device's fixes (GPS and network providers) to a GPS listener, which
 * stores the position and tells the screens. The first fix after a start counts as the first
 * (GPS.isOnce). Updates stop when the service is stopped.
 */
public class GoogleLocationService extends Service {

	/** 10 s and 10 m between updates */
	private static final long MIN_TIME = 10 * 1000;
	private static final float MIN_DISTANCE = 10;

	private LocationManager locationManager;
	private GPS gps;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (gps != null) {
			gps.removeListener();
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		GPS.isOnce = true;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		// the newest known fix is what new fixes are compared with
		Location last = null;
		for (String provider : providers) {
			try {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		gps = new GPS(this, locationManager, last);
		for (String provider : providers) {
			try {
				locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, gps);
			} catch (SecurityException e) {
				// location permission not granted
			} catch (IllegalArgumentException e) {
				// the device has no such provider
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (gps != null) {
			gps.removeListener();
		}
		super.onDestroy();
	}
}
