/*
 * Names the gps_safezone fence table and forwards its saves, updates and list read to
 * DemoDBManager. getInstance builds a new object each time, whose constructor runs onInit before
 * any call.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.applib.model.SafeZoneMode;

import java.util.ArrayList;

/**
 * 安全围栏表
 */
public class SafeZoneDao {
    public static final String TABLE_NAME = "gps_safezone";

    // 安全围栏表
    public static final String COLUMN_SAFE_ZONE_ID = "id";
    public static final String COLUMN_SAFE_ZONE_NAME = "name";
    public static final String COLUMN_SAFE_ZONE_RADIUS = "radius";
    public static final String COLUMN_SAFE_ZONE_LATITUDE = "latitude";
    public static final String COLUMN_SAFE_ZONE_LONGTIUDE = "longitude";
    public static final String COLUMN_SAFE_ZONE_LOC = "loc";
    public static final String COLUMN_IMEI = "imei";
    /**
     * Same column string as DevicesDao.COLUMN_DEVICES_OWER_USER.
     */
    public static final String COLUMN_OWER_USER = "OWER_UERS";

    private static SafeZoneDao instance = null;

    /**
     * Always builds a fresh object; onInit runs on every call.
     */
    public static SafeZoneDao getInstance(Context context){
        instance =new SafeZoneDao(context);
        return instance;
    }

    public SafeZoneDao(Context context) {
        DemoDBManager.getInstance().onInit(context);
    }

    public void saveSafeZoneList(ArrayList<SafeZoneMode> SafeZoneModeList) {
        DemoDBManager.getInstance().saveSafeZoneList(SafeZoneModeList);
    }

    public void saveSafeZone(SafeZoneMode SafeZoneMode) {
        DemoDBManager.getInstance().saveSafeZone(SafeZoneMode);
    }

    /**
     * Takes no owner or IMEI argument, so which rows are returned is decided entirely by
     * DemoDBManager.
     */
    public ArrayList<SafeZoneMode> getSafeZoneList(){
        return DemoDBManager.getInstance().getSafeZoneList();
    }

    public void updateSafeZone(SafeZoneMode mSafeZoneMode){
        DemoDBManager.getInstance().updateSafeZone(mSafeZoneMode);
    }
}
