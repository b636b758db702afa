// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the point asked for and the address known for it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {
	private final LatLng location;
	private final AddressComponent addressDetail;
	private final List<PoiInfo> poiList;

	ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail, List<PoiInfo> poiList) {
		this.location = location;
		this.addressDetail = addressDetail;
		this.poiList = poiList;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}
}
