/*
 * Holds a city id and a city name as strings, filled through its two setters.
 */
package com.beltebex.privatebultler.bean;

/**
 * 城市
 */
public class City {
	/** 城市编号 */
	private String cityId;
	/** 城市名称 */
	private String cityName;

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
