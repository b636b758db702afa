// Stand-in for the Baidu search SDK's GeoCoder: answers a reverse geocode, on the main looper, with the point
// asked for and the address known from the system properties location.province, location.city,
// location.district and location.addr (unset ones stay null; location.addr gives the one nearby PoiInfo).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.province = System.getProperty("location.province");
		detail.city = System.getProperty("location.city");
		detail.district = System.getProperty("location.district");
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		String address = System.getProperty("location.addr");
		if (address != null) {
			PoiInfo poi = new PoiInfo();
			poi.address = address;
			poi.location = option.location;
			pois.add(poi);
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, detail, pois);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
