/*
 * Holds a city id and name together with the name of its state or province, all fixed at
 * construction. Only the id and the city name have getters.
 */
package com.gs.DataBean;

/**
 * A city with the name of its state/province.
 */
public class StateAndCityBean {

	private String cityID;
	private String cityName;
	private String stateName;

	public StateAndCityBean(String cityID, String cityName, String stateName) {
		this.cityID = cityID;
		this.cityName = cityName;
		this.stateName = stateName;
	}

	public String getCityID() {
		return cityID;
	}

	public String getCityName() {
		return cityName;
	}
}
