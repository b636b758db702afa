/*
 * Holds a city's id and name, both fixed at construction; only the name can be read back.
 */
package com.gs.DataBean;

/**
 * A city: id and name.
 */
public class CityBean {

	private String cityID;
	private String cityName;

	public CityBean(String cityID, String cityName) {
		this.cityID = cityID;
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
