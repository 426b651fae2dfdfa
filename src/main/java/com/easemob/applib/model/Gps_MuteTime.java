/*
 * Holds one do-not-disturb period for a watch, with string fields defaulting to empty. imei can
 * only be set, while start time, end time and on/off status can be both read and written.
 */
package com.easemob.applib.model;

import com.gps.jsom.JsonBase;

/** 免打扰时段 */
public class Gps_MuteTime extends JsonBase {
	private String imei = "";
	private String star_time = "";	// HH:mm
	private String end_time = "";	// HH:mm
	private String status = "";	// "1" 开, "0" 关

	public Gps_MuteTime() {
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getStar_time() {
		return star_time;
	}

	public void setStar_time(String star_time) {
		this.star_time = star_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
