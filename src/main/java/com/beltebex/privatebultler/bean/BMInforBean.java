/*
 * Extends NearBeen with latitude and longitude. Both are kept as strings, so callers must parse
 * them before doing any numeric map work.
 */
package com.beltebex.privatebultler.bean;

/**
 * 地图上的任务标注：附近任务的全部属性加上经纬度
 */
public class BMInforBean extends NearBeen {
	/** 纬度 */
	private String lat;
	/** 经度 */
	private String lng;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
