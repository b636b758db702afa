// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String addrStr, province, city, district;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
