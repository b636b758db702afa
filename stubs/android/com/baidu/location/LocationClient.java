// Stand-in for the Baidu location SDK's LocationClient: reports the fix set by the system properties
// location.lat and location.lng (with location.addr, location.province, location.city, location.district
// when the option asks for the address); without them it reports no fix (Double.MIN_VALUE).
// Delivered on the main looper after start(), then every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation currentFix() {
		BDLocation location = new BDLocation();
		String lat = System.getProperty("location.lat");
		String lng = System.getProperty("location.lng");
		if (lat != null && lng != null) {
			location.latitude = Double.parseDouble(lat);
			location.longitude = Double.parseDouble(lng);
			if (option.needAddress) {
				location.addrStr = System.getProperty("location.addr");
				location.province = System.getProperty("location.province");
				location.city = System.getProperty("location.city");
				location.district = System.getProperty("location.district");
			}
		}
		return location;
	}
}
