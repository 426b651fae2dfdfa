/*
 * Holds one safe zone's name, centre text, radius and coordinates as strings through JsonBase,
 * plus its owner, imei, id, status and alarm. The accessors named getStr_safezone_* read and write
 * the shorter fields display_name, location, radiu, lat and lon, and getStates/setStates map to
 * status. The no-argument constructor also records the new object in a static field that
 * getInstance returns.
 */
package com.easemob.applib.model;

import com.gps.jsom.JsonBase;

public class SafeZoneMode extends JsonBase {
	/**
	 * Unlike the other strings it has no initializer, so it stays null until set, and alarm
	 * behaves the same way.
	 */
	String src_display_name;
	// 安全区域名称
	String display_name = "";
	// 安全区域中心位置
	String location = "";
	// 安全区域半径
	String radiu = "";
	// 安全区域中心点纬度
	String lat = "";
	// 安全区域中心点经度
	String lon = "";

	String ower_user = "";
	String imei = "";
	String id = "";

	/**
	 * Both constructors leave this default of "0" in place.
	 */
	String status = "0";
	public String alarm;
	// set only by the no-argument constructor
	private static SafeZoneMode instance;

	public SafeZoneMode() {
		instance = this;
		display_name = "";
		location = "";
		radiu = "";
		lat = "";
		lon = "";
	}

	/**
	 * Stores the arguments as passed, nulls included, and leaves owner, imei and id empty. Unlike
	 * the no-argument constructor, it does not update the static instance.
	 */
	public SafeZoneMode(String str_safezone_name, String str_safezone_loc,
			String str_safezone_radius, String str_safezone_latitude,
			String str_safezone_longitude) {
		this.display_name = str_safezone_name;
		this.location = str_safezone_loc;
		this.radiu = str_safezone_radius;
		this.lat = str_safezone_latitude;
		this.lon = str_safezone_longitude;
	}

	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	public String getStates() {
		return status;
	}

	public void setStates(String state) {
		this.status = state;
	}

	public String getSrc_display_name() {
		return src_display_name;
	}

	public void setSrc_display_name(String src_display_name) {
		this.src_display_name = src_display_name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwer_user() {
		return ower_user;
	}

	public void setOwer_user(String ower_user) {
		this.ower_user = ower_user;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Returns null until the first no-argument construction, and each later one replaces the
	 * earlier reference.
	 */
	public static SafeZoneMode getInstance() {
		return instance;
	}

	public String getStr_safezone_name() {
		return display_name;
	}

	public void setStr_safezone_name(String str_safezone_name) {
		this.display_name = str_safezone_name;
	}

	public String getStr_safezone_loc() {
		return location;
	}

	public void setStr_safezone_loc(String str_safezone_loc) {
		this.location = str_safezone_loc;
	}

	public String getStr_safezone_radius() {
		return radiu;
	}

	public void setStr_safezone_radius(String str_safezone_radius) {
		this.radiu = str_safezone_radius;
	}

	public String getStr_safezone_latitude() {
		return lat;
	}

	public void setStr_safezone_latitude(String str_safezone_latitude) {
		this.lat = str_safezone_latitude;
	}

	public String getStr_safezone_longitude() {
		return lon;
	}

	public void setStr_safezone_longitude(String str_safezone_longitude) {
		this.lon = str_safezone_longitude;
	}
}
