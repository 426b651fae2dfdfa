/*
 * Names the gpsinfo table for pushed GPS point status and forwards its calls to DemoDBManager. As
 * with the other DAOs, getInstance builds a new object whose constructor runs onInit first. Saving
 * takes a whole list of Gps_info. Reading returns one AMap LatLng for a device number.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.easemob.applib.model.Gps_info;

import java.util.ArrayList;

/**APP推送的gps点状态信息保存表*/
public class GPSInfoDao {
	public static final String TABLE_ = "gpsinfo";
	public static final String COLUMN_GPSINFO_ID = "id";
	public static final String COLUMN_GPSINFO_STA="sta";
	public static final String COLUMN_GPSINFO_PIC="pic";
	public static final String COLUMN_GPSINFO_SIM="sim";
	public static final String COLUMN_GPSINFO_DIR="dir";
	public static final String COLUMN_GPSINFO_VOL="vol";
	public static final String COLUMN_GPSINFO_TITLE="title";
	public static final String COLUMN_GPSINFO_DEVICENO="deviceno";
	public static final String COLUMN_GPSINFO_PAS="pas";

	public static final String COLUMN_GPSINFO_SN = "sn";
	public static final String COLUMN_GPSINFO_GPSTIME = "gpstime";
	public static final String COLUMN_GPSINFO_LON = "LON";
	public static final String COLUMN_GPSINFO_LAT = "lat";
	public static final String COLUMN_GPSINFO_SMS = "sms";
	public static final String COLUMN_GPSINFO_SPE = "spe";
	public static final String COLUMN_GPSINFO_MOB = "mob";
	public static final String COLUMN_GPSINFO_MIL = "mil";
	public static final String COLUMN_GPSINFO_TEM = "tem";
	public static final String COLUMN_GPSINFO_ISSTATE = "isstate";
	public static final String COLUMN_GPSINFO_ISLAC = "islac";
	public static final String COLUMN_GPSINFO_ADDTIME = "AddTime";
	public static final String COLUMN_GPSINFO_TIMEZOOM = "timezoom";
	/**
	 * The corrected coordinates are stored next to the raw lat and LON columns, so both versions
	 * are kept.
	 */
	public static final String COLUMN_GPSINFO_NEWLAT = "newLat";//校正后Lat坐标
	public static final String COLUMN_GPSINFO_NEWLON = "newLon";//校正后LON坐标


	private static GPSInfoDao instance = null;

	public GPSInfoDao(Context context) {
		DemoDBManager.getInstance().onInit(context);
	}
	/**
	 * Always builds a fresh object, so onInit runs on every call.
	 */
	public static GPSInfoDao getInstance(Context context) {
		instance = new GPSInfoDao(context);
		return instance;
	}
	public void saveGPSInfoList(ArrayList<Gps_info> GPS_infoList) {
		DemoDBManager.getInstance().saveGPSInfoList(GPS_infoList);
	}
	/**
	 * Returns a LatLng for the given device number, built by DemoDBManager from the stored rows.
	 */
	public LatLng GetDeviceGPSInfo(String deviceno){
		return DemoDBManager.getInstance().GetDeviceGPSInfo(deviceno);
	}
}
