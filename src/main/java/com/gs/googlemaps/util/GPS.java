/*
 * Tracks the device position through platform location callbacks, keeps only a better fix than the
 * current one, and saves each accepted fix's raw coordinates to preferences. It then converts the
 * fix with tools.gpsToBaidu and starts an asynchronous reverse geocode. The geocode callback reads
 * the lon/lat fields left by showLocation and stores city, address and region. On the first result
 * (static isOnce true) it sets the reference points. Later results re-save the region after a move
 * of at least 50 from one reference point, and broadcast position and city id after a move of at
 * least 500 from a second, independent reference point.
 */
package com.gs.googlemaps.util;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.gs.baidu.util.LocationUtil;
import com.gs.baidu.util.tools;
import com.gs.util.DBManager;
import com.gs.util.SouBaoDBManager;
import com.gs.util.UtilTool;

import fkg.client.side.activity.DataListPage;

import java.util.List;
import java.util.Map;

/***
 * 获取GPS信息帮助类
 */
public class GPS implements LocationListener, OnGetGeoCoderResultListener {
	/**
	 * Time window of 30,000 ms used by isBetterLocation to tell a clearly newer or clearly older
	 * fix apart from one that must be judged on accuracy.
	 */
	private static final int CHECK_INTERVAL = 1000 * 30;
	/**
	 * Static and shared by every instance; callers set it true so the next geocode result takes
	 * the first-run path, which then clears it.
	 */
	public static boolean isOnce;
	private Location currentLocation;
	private GeoCoder geocoder;
	private LocationManager locationManager;
	List<Address> place = null;
	private String city;
	private String province;
	private String district;
	/**
	 * Raw coordinates of the last fix passed to showLocation; the later geocode callback reads
	 * them, so they reflect the most recent fix when the result arrives.
	 */
	private double lon, lat;
	private String G_address;
	private List<PoiInfo> poiinfo;
	private Context context;
	/**
	 * Reference point for the 50 threshold; moved only when a region save happens.
	 */
	private double longitude;
	private double latitude;
	private double distance;
	private LatLng startLng;
	/**
	 * Separate reference point for the 500 threshold that controls the location broadcast.
	 */
	private double G_lon;
	private double G_lat;
	private double G_distance;

	/**
	 * The location may be null, in which case the first update is accepted without comparison;
	 * registering this object as the geocode listener routes results back to
	 * onGetReverseGeoCodeResult.
	 */
	public GPS(Context context, LocationManager locationManager, Location location) {
		this.context = context;
		this.locationManager = locationManager;
		this.currentLocation = location;
		geocoder = GeoCoder.newInstance();
		geocoder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (currentLocation != null) {
			if (isBetterLocation(location, currentLocation)) {
				currentLocation = location;
				showLocation(location);
			}else {
				Log.v("GPSTEST", "Not very good!");
			}			
		} else {
			currentLocation = location;
			showLocation(location);
		}
		// Once any fix from the network provider arrives, all updates to this listener stop,
		// whether or not that fix was accepted.
		if (LocationManager.NETWORK_PROVIDER.equals(location.getProvider())) {
			locationManager.removeUpdates(this);
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	// 当Provider可用时的回调函数
	@Override
	public void onProviderEnabled(String provider) {
	}

	// 当Provider的状态改变时的回调函数
	@Override
	public void onStatusChanged(String arg0, int status, Bundle arg2) {
		 Log.d("Location", "onStatusChanged");
		 if (status == LocationProvider.AVAILABLE) {
             Log.e(null, "当前GPS状态：可见的");
         } else if(status == LocationProvider.OUT_OF_SERVICE) {
             Log.e(null, "当前GPS状态：服务区外");
         } else if(status == LocationProvider.TEMPORARILY_UNAVAILABLE){
             Log.e(null, "当前GPS状态：暂停服务");
         }

	}

	/***
	 * 显示GPS具体信息...
	 */
	private void showLocation(Location l) {

		lon = l.getLongitude();
		lat = l.getLatitude();
		System.out.println("========lation====>>>>>" + lon + "====sdfsdf===="
				+ lat);

		// A fix with either coordinate exactly 0 is neither stored nor geocoded, so no geocode
		// callback follows it.
		if (lon != 0 && lat != 0) {
			UtilTool.storeString(context, "G_longitude", String.valueOf(lon));
			UtilTool.storeString(context, "G_latitude", String.valueOf(lat));
			UtilTool.storeString(context, "isLocation", "true");
			// Arguments go in as latitude then longitude, both as strings.
			startLng = tools.gpsToBaidu(String.valueOf(lat),
					String.valueOf(lon));
			geocoder.reverseGeoCode(new ReverseGeoCodeOption()
					.location(startLng));
		} 
	}

	/*** 停止位置更新 **/
	public void removeListener() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult r) {
		poiinfo = r.getPoiList();

		ReverseGeoCodeResult.AddressComponent addressDetail = r.getAddressDetail();
		// Results with no POIs or no address detail are dropped entirely, so no preference or
		// reference point changes.
		if (poiinfo != null && poiinfo.size() > 0 && addressDetail != null) {
			String city = addressDetail.city;
			String province = addressDetail.province;
			String district = addressDetail.district;
			String address = poiinfo.get(0).address;
			UtilTool.storeString(context, "city", city);
			UtilTool.storeString(context, "G_address", address);
			LocationUtil.setPosition(context, province, city, district);
			if (isOnce) {// 启动的第一次
				isOnce = false;
				longitude = lon;
				latitude = lat;
				G_lat = lat;
				G_lon = lon;
				saveInstance(province, district, city);
			} else {// 非第一次启动
				// Example: last save at point A, new fix 60 from A, so A moves to the new fix and
				// the region is saved; a fix 40 away leaves A, so small moves add up against the
				// same point.
				distance = DistanceUtis.getDistance(new com.google.android.gms.maps.model.LatLng(lat, lon),
						new com.google.android.gms.maps.model.LatLng(latitude, longitude));
				if (distance >= 50) {
					longitude = lon;
					latitude = lat;
					saveInstance(province, district, city);
				}
				G_distance = DistanceUtis.getDistance(new com.google.android.gms.maps.model.LatLng(lat, lon),
						new com.google.android.gms.maps.model.LatLng(G_lat, G_lon));
				if (G_distance >= 500) {
					G_lon = lon;
					G_lat = lat;

					// Empty, blank or literal "null" city names skip the database lookup and use
					// the stored shiId_location instead.
					if (city != null && !"".equals(city.trim())&& !"null".equals(city.trim())) {
						// replaceAll drops every occurrence of the character, not only a trailing
						// one.
						if (city.contains("市")) {// 去掉后面带的市
							city = city.replaceAll("市", "");
						}
						// 转义单引号，防止拼接进SQL语句出错
						List<Map<String, Object>> result = SouBaoDBManager
								.getAreaInfos(
										context,
										"select n_shiid from ini_shi where v_shiname like '"
												+ city.replace("'", "''") + "%'");
						// When no city row matches, no broadcast is sent for this move, yet the
						// 500 reference point has already moved.
						if (result != null && result.size() > 0) {
							String shiId = (String) result.get(0).get("N_SHIID");
							Intent myintent = new Intent();
							myintent.setAction("com.liangpiaodingcan.www");
							myintent.putExtra("lon", String.valueOf(lon));
							myintent.putExtra("lat", String.valueOf(lat));
							myintent.putExtra("address", address);
							myintent.putExtra("shiId", shiId);
							context.sendBroadcast(myintent);
						}
					} else {
						Intent myintent = new Intent();
						myintent.setAction("com.liangpiaodingcan.www");

						myintent.putExtra("lon", String.valueOf(lon));
						myintent.putExtra("lat", String.valueOf(lat));
						myintent.putExtra("address", address);
						myintent.putExtra("shiId", UtilTool
								.getString(context, "shiId_location"));
						context.sendBroadcast(myintent);
					}
				}
			}
		}
	}

	/**
	 * 判断新位置是否比当前最好的位置更好 <br>
	 * 如果两个位置的时间间隔大于30秒，新位置更好 <br>
	 * 如果新位置早了30秒以上，新位置更差 <br>
	 * 否则按精度、时间先后和提供者判断
	 * 
	 * @param location
	 *            传递进来的location
	 * @param currentBestLocation
	 *            当前被认为最好的location
	 */
	protected boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}
		boolean isBetter = false;
		// Example: new fix 40 s after the current one gives 40000 > 30000, so it wins whatever its
		// accuracy.
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
		boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
		boolean isNewer = timeDelta > 0l;
		// 如果这两个位置的时间间隔大于时间间隔值
		if (isSignificantlyNewer) {
			isBetter = true;
		} else if (isSignificantlyOlder) {
			// 新位置早于时间间隔值以上，不需要更新
			isBetter = false;
		} else {
			// Accuracy difference is truncated to int; new 25.7 against old 25.2 gives 0, so the
			// fix counts as neither more nor less accurate and wins if newer.
			int accuarcy = (int) (location.getAccuracy() - currentBestLocation
					.getAccuracy());
			boolean isLessAccurate = accuarcy > 0;
			boolean isMoreAccurate = accuarcy < 0;
			// A newer fix up to 200 worse in accuracy is still taken, but only from the same
			// provider.
			boolean isSignificantlyLessAccurate = accuarcy > 200;
			boolean isFromSameProvider = isSameProvider(location.getProvider(),
					currentBestLocation.getProvider());
			if (isMoreAccurate) {
				// 精度更高，location需要更新
				isBetter = true;
			} else if (isNewer && !isLessAccurate) {
				isBetter = true;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				isBetter = true;
			}
		}
		return isBetter;
	}

	/**
	 * Null-safe equality: two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * Only reports whether the GPS provider is enabled; no settings screen is opened.
	 */
	public boolean openGPSSettings() {		
		LocationManager alm = (LocationManager)this.context.getSystemService(this.context.LOCATION_SERVICE);
		if (alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 保存经纬度信息
	 * @param district
	 * @param province
	 * @param city
	 */
	private void saveInstance(String province, String district, String city) {
		// Stores the region both through LocationUtil and as separate preference keys.
		LocationUtil.setPosition(context, province, city, district);
		UtilTool.storeString(context, "province", province);
		UtilTool.storeString(context, "city", city);
		UtilTool.storeString(context, "district", district);
		UtilTool.storeString(context, "isLocation", "true");
		// Closes the dialog held statically by DataListPage if it is showing.
		if (null != DataListPage.is_pay_ment) {
			if (DataListPage.is_pay_ment.isShowing()) {
				DataListPage.is_pay_ment.dismiss();
			}
		}
		String positionJson = province + "," + city +","+district ;
		DBManager.getCodeByName(new String[]{province,city,district}, context);
		// Both callers clear isOnce before reaching here, so from this class the broadcast is sent
		// after every save.
		if (!GPS.isOnce) {
			sendInformation();
		}
		
	}
	/**
	 * Uses the same action that MyReceiver uses for order status, with "Position" as the isSuccess
	 * value.
	 */
	private void sendInformation() {
		Intent myintent = new Intent();
		myintent.setAction("cn.maplabel.action.info");
		myintent.putExtra("isSuccess","Position");
		context.sendBroadcast(myintent);
			
	}
}
