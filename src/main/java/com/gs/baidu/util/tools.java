/*
 * Converts a GPS latitude and longitude given as text into a Baidu map point in two steps; the
 * helpers take the point's distance from longitude 105 and latitude 35 and return a polynomial
 * plus sine-term offset.
 */
package com.gs.baidu.util;

import com.baidu.mapapi.model.LatLng;

/**
 * 坐标转换.
 */
public class tools {

	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/** Krasovsky 1940 ellipsoid */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/**
	 * 把GPS坐标(WGS-84)转成百度坐标(BD-09), through the national GCJ-02 offset. Points outside
	 * China carry no offset and stay as they are. No point (null) when a value is not a number,
	 * e.g. nothing located yet (MapActivity.Location then leaves it to setLocation's check).
	 */
	public static LatLng gpsToBaidu(String latitude, String longitude) {
		double lat, lon;
		try {
			lat = Double.parseDouble(latitude);
			lon = Double.parseDouble(longitude);
		} catch (NumberFormatException | NullPointerException e) {
			// Text that is not a number, such as "abc", or a null string ends here with null
			// rather than throwing.
			return null;
		}
		// Outside this longitude and latitude box the point is returned unconverted, e.g. 0, 0
		// fails the latitude test and comes back as 0, 0.
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new LatLng(lat, lon);
		}
		// WGS-84 -> GCJ-02
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		// Helper results become degree offsets through A, EE and the point's latitude; the
		// longitude offset is divided by the cosine of the latitude, so one helper value shifts
		// longitude further the further north the point lies.
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		double gcjLat = lat + dLat;
		double gcjLon = lon + dLon;
		// GCJ-02 -> BD-09
		double z = Math.sqrt(gcjLon * gcjLon + gcjLat * gcjLat) + 0.00002
				* Math.sin(gcjLat * X_PI);
		double theta = Math.atan2(gcjLat, gcjLon) + 0.000003 * Math.cos(gcjLon * X_PI);
		// The point is built latitude first, as LatLng takes it.
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2
				* Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
				* Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
