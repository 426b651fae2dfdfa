/*
 * Holds a flat set of string values and extends JsonBase. Nothing here parses, validates or
 * converts them, so numbers, times and coordinates are stored exactly as the text a caller passes.
 * Private fields are reached through getter and setter pairs. The two date-time fields and imei
 * are also public and can be read or written directly.
 */
package com.easemob.applib.model;

import com.gps.jsom.JsonBase;

public class Gps_info extends JsonBase {
	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null unless a
	 * setter was passed null.
	 */
	private String id = "";
	private String lon = "";
	private String lat = "";
	private String gpstime = "";
	private String AddTime = "";
	private String islac = "";
	private String isstate = "";
	private String newLat = "";
	private String newLon = "";
	private String mob = "";
	private String pas = "";
	private String sim = "";
	private String sn = "";
	private String sta = "";
	private String title = "";
	private String mil = "";
	private String spe = "";
	private String dir = "";
	private String vol = "";
	private String tem = "";
	private String sms = "";
	private String timezoom = "";
	private String pic = "";
	private String deviceno = "";
	private String devstate = "";
	/**
	 * These fields are public and also have accessors, so direct writes bypass the setters. Both
	 * routes touch the same field.
	 */
	public String star_datetime = "";
	public String end_datetime = "";
	public String imei = "";

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getStar_datetime() {
		return star_datetime;
	}

	public void setStar_datetime(String star_datetime) {
		this.star_datetime = star_datetime;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public String getDevstate() {
		return devstate;
	}

	public void setDevstate(String devstate) {
		this.devstate = devstate;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The value is returned as raw text, so a caller needing a number must parse it and handle the
	 * empty default.
	 */
	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getGpstime() {
		return gpstime;
	}

	public void setGpstime(String gpstime) {
		this.gpstime = gpstime;
	}

	public String getAddTime() {
		return AddTime;
	}

	/**
	 * The parameter addTime differs from the field AddTime only in case, and Java names are
	 * case-sensitive, so the unqualified assignment targets the field without needing this.
	 */
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getIslac() {
		return islac;
	}

	public void setIslac(String islac) {
		this.islac = islac;
	}

	public String getIsstate() {
		return isstate;
	}

	public void setIsstate(String isstate) {
		this.isstate = isstate;
	}

	/**
	 * newLat and newLon are stored separately from lat and lon, so setting one pair never changes
	 * the other.
	 */
	public String getNewLat() {
		return newLat;
	}

	public void setNewLat(String newLat) {
		this.newLat = newLat;
	}

	public String getNewLon() {
		return newLon;
	}

	public void setNewLon(String newLon) {
		this.newLon = newLon;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public String getPas() {
		return pas;
	}

	public void setPas(String pas) {
		this.pas = pas;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMil() {
		return mil;
	}

	public void setMil(String mil) {
		this.mil = mil;
	}

	public String getSpe() {
		return spe;
	}

	public void setSpe(String spe) {
		this.spe = spe;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getVol() {
		return vol;
	}

	public void setVol(String vol) {
		this.vol = vol;
	}

	public String getTem() {
		return tem;
	}

	public void setTem(String tem) {
		this.tem = tem;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	/**
	 * Like every other value it is stored verbatim, so an empty result means it was never set or
	 * was set to empty.
	 */
	public String getTimezoom() {
		return timezoom;
	}

	public void setTimezoom(String timezoom) {
		this.timezoom = timezoom;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
