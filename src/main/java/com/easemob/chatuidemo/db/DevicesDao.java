/*
 * Names the gpsdevices table and its columns, and forwards device storage calls to the
 * DemoDBManager singleton. Each getInstance call builds a new DevicesDao whose constructor runs
 * onInit with the given context, so the manager is initialised before any forwarded call. The
 * static instance only keeps the most recent object; nothing is cached or reused. All reads and
 * writes, including deletes by IMEI and the existence check by device number, happen in
 * DemoDBManager.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.applib.model.gps_devices;

import java.util.ArrayList;

public class DevicesDao {
	/**
	 * Table and column names are public constants, so the database code and this DAO refer to one
	 * set of spellings.
	 */
	public static final String TABLE_ = "gpsdevices";
	public static final String COLUMN_DEVICES_ID = "ID";
	public static final String COLUMN_DEVICES_DEVICENO="DeviceNO";
	public static final String COLUMN_DEVICES_TELNO="TELNO";
	public static final String COLUMN_DEVICES_SIMNO="SIMNO";
	public static final String COLUMN_DEVICES_DEVICETYPE="DeviceType";
	public static final String COLUMN_DEVICES_ICONTYPE = "IconType";
	public static final String COLUMN_DEVICES_NAME = "Name";

	public static final String COLUMN_DEVICES_CLIENTID="ClientID";
	public static final String COLUMN_DEVICES_AREAID="AreaID";
	public static final String COLUMN_DEVICES_DEPARTMENTID="DepartmentID";
	public static final String COLUMN_DEVICES_UNITID="UnitID";
	public static final String COLUMN_DEVICES_GROUPID="GroupID";
	public static final String COLUMN_DEVICES_PROXYID="ProxyID";

	public static final String COLUMN_DEVICES_NO = "NO";//序号
	public static final String COLUMN_DEVICES_SEX = "Sex";
	public static final String COLUMN_DEVICES_GRADE = "Grade";
	public static final String COLUMN_DEVICES_HEIGHT = "Height";
	public static final String COLUMN_DEVICES_WEIGHT = "Weight";
	public static final String COLUMN_DEVICES_TIMEZONE = "TimeZone";
	public static final String COLUMN_DEVICES_ADDTIME = "AddTime";
	public static final String COLUMN_DEVICES_EXPIRETIME = "ExpireTime";
	public static final String COLUMN_DEVICES_LASTUPDATETIME = "LastUpdateTime";
	public static final String COLUMN_DEVICES_ISSETAREA = "IsSetArea";
	public static final String COLUMN_DEVICES_MILEAGE = "Mileage";
	public static final String COLUMN_DEVICES_STATE = "State";
	public static final String COLUMN_DEVICES_BIRTHDAY = "Birthday";
	public static final String COLUMN_DEVICES_ISBIND = "IsBind";
	public static final String COLUMN_DEVICES_HEADIMAGE = "HeadImg";
	public static final String COLUMN_DEVICES_REMARK = "Remark";
	public static final String COLUMN_DEVICES_COUNTRY = "Country";
	/**
	 * The unread column pairs with gps_devices.getUnread, which the menu adapter compares with
	 * "true".
	 */
	public static final String COLUMN_DEVICES_UNREAD = "unread";
	/**
	 * Same string as SafeZoneDao.COLUMN_OWER_USER, so both tables name their owner column alike.
	 */
	public static final String COLUMN_DEVICES_OWER_USER = "OWER_UERS";

	public static final String COLUMN_DEVICES_FLOWER = "flower";//flower总数
	public static final String COLUMN_DEVICES_MOBILE = "mobile";//mobile
	public static final String COLUMN_DEVICES_ZDTJ = "zdtj";//zdtj
	public static final String COLUMN_DEVICES_TJF = "tjf";//tjf
	public static final String COLUMN_DEVICES_JF = "jf";//jf
	public static final String COLUMN_DEVICES_JFALL = "jfall";//jfall
	public static final String COLUMN_DEVICES_RING = "ring";//ring
	public static final String COLUMN_DEVICES_GAME = "game";//game


	private static DevicesDao instance = null;

	/**
	 * Every construction calls onInit with the caller's context before any delegate method can
	 * run.
	 */
	public DevicesDao(Context context) {
		DemoDBManager.getInstance().onInit(context);
	}
	/**
	 * Always builds a fresh object, then overwrites the static field with it.
	 */
	public static DevicesDao getInstance(Context context) {
		instance = new DevicesDao(context);
		return instance;
	}
	public void saveDevicestList(ArrayList<gps_devices> DevicestList) {
		DemoDBManager.getInstance().saveDevicestList(DevicestList);
	}
	public void delDevices(String imei){
		DemoDBManager.getInstance().delDevices(imei);
	}
	public void updateDevices(gps_devices device) {
		DemoDBManager.getInstance().updateDevices(device);
	}
	/**
	 * Forwards to IsDevicesUserExist with the device number and returns its result boxed as
	 * Boolean.
	 */
	public Boolean IsDevicesNoExist(String  DevicesNo){
		return DemoDBManager.getInstance().IsDevicesUserExist(DevicesNo);
	}
	public ArrayList<gps_devices>  getAllDevices(){
		return DemoDBManager.getInstance().getAllDevices();
	}
}
