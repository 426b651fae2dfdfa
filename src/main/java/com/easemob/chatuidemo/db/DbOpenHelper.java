/*
 * Defines the five local tables as CREATE statements built from the Dao column constants, and
 * creates them all when the database file is first made. SQLiteOpenHelper opens gps.db lazily, on
 * the first getReadableDatabase or getWritableDatabase call. DemoDBManager makes those calls
 * through the single helper it keeps. Renaming a Dao column constant changes the schema only where
 * the file is created fresh.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 本地数据库: 设备, gps点, 消息, 安全区域, 手表设置 */
public class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * The file sits in the app's private database directory, and every table lives in this one
	 * file.
	 */
	private static final String DATABASE_NAME = "gps.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in the file. onCreate runs
	 * only for a new file, so a schema change reaches an existing file only if this number is
	 * raised.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every device column is TEXT and there is no key. One row per device and account is kept only
	 * by DemoDBManager's update-then-insert on deviceno and ower_user.
	 */
	private static final String DEVICES_TABLE_CREATE = "CREATE TABLE " + DevicesDao.TABLE_ + " ("
			+ DevicesDao.COLUMN_DEVICES_ID + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_DEVICENO + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_TELNO + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_SIMNO + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_DEVICETYPE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_ICONTYPE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_NAME + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_CLIENTID + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_AREAID + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_DEPARTMENTID + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_UNITID + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_GROUPID + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_PROXYID + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_NO + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_SEX + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_GRADE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_HEIGHT + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_WEIGHT + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_TIMEZONE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_ADDTIME + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_EXPIRETIME + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_LASTUPDATETIME + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_ISSETAREA + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_MILEAGE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_STATE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_BIRTHDAY + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_ISBIND + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_HEADIMAGE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_REMARK + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_COUNTRY + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_UNREAD + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_OWER_USER + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_FLOWER + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_MOBILE + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_ZDTJ + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_TJF + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_JF + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_JFALL + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_RING + " TEXT, "
			+ DevicesDao.COLUMN_DEVICES_GAME + " TEXT);";

	/**
	 * This table has no key and no owner column. Points are only ever appended, and the newest
	 * point for a device is found by rowid.
	 */
	private static final String GPSINFO_TABLE_CREATE = "CREATE TABLE " + GPSInfoDao.TABLE_ + " ("
			+ GPSInfoDao.COLUMN_GPSINFO_ID + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_STA + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_PIC + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_SIM + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_DIR + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_VOL + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_TITLE + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_DEVICENO + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_PAS + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_SN + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_GPSTIME + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_LON + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_LAT + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_SMS + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_SPE + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_MOB + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_MIL + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_TEM + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_ISSTATE + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_ISLAC + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_ADDTIME + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_TIMEZOOM + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_NEWLAT + " TEXT, "
			+ GPSInfoDao.COLUMN_GPSINFO_NEWLON + " TEXT);";

	// id 是本地行号, msg_id 是服务器的消息id
	private static final String MESSAGE_TABLE_CREATE = "CREATE TABLE " + MessageDao.TABLE_NAME + " ("
			+ MessageDao.COLUMN_MESSAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ MessageDao.COLUMN_MESSAGE_CONTENT + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_DATE + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_IS_SEND + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_TO_USER_NAME + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_TO_USER_AVATER + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_ISCOME + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_MSGTYPE + " INTEGER, "
			+ MessageDao.COLUMN_MESSAGE_STATE + " INTEGER, "
			+ MessageDao.COLUMN_MESSAGE_MSGID + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_OWER_USER + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_IMG + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_VOCIE_LENGTH + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_VOICE_LOCURL + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_VOICE_NETURL + " TEXT, "
			+ MessageDao.COLUMN_MESSAGE_VOICE_FILE_NAME + " TEXT);";

	/**
	 * The zone id is TEXT without a key, so the same id can be stored twice. Each row carries imei
	 * and ower_user, so one table serves every watch and account.
	 */
	private static final String SAFEZONE_TABLE_CREATE = "CREATE TABLE " + SafeZoneDao.TABLE_NAME + " ("
			+ SafeZoneDao.COLUMN_SAFE_ZONE_ID + " TEXT, "
			+ SafeZoneDao.COLUMN_SAFE_ZONE_NAME + " TEXT, "
			+ SafeZoneDao.COLUMN_SAFE_ZONE_RADIUS + " TEXT, "
			+ SafeZoneDao.COLUMN_SAFE_ZONE_LATITUDE + " TEXT, "
			+ SafeZoneDao.COLUMN_SAFE_ZONE_LONGTIUDE + " TEXT, "
			+ SafeZoneDao.COLUMN_SAFE_ZONE_LOC + " TEXT, "
			+ SafeZoneDao.COLUMN_IMEI + " TEXT, "
			+ SafeZoneDao.COLUMN_OWER_USER + " TEXT);";

	// 一只手表一行, 设置存为 Gps_Cmd 的 JSON
	private static final String ALLCMD_TABLE_CREATE = "CREATE TABLE " + AllCmdDao.TABLE_NAME + " ("
			+ AllCmdDao.COLUMN_IMEI + " TEXT PRIMARY KEY, "
			+ AllCmdDao.COLUMN_CMD + " TEXT);";

	/**
	 * The null factory means the default cursor is used. Nothing is opened here.
	 */
	public DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement leaves no
		// partial set of tables behind.
		db.execSQL(DEVICES_TABLE_CREATE);
		db.execSQL(GPSINFO_TABLE_CREATE);
		db.execSQL(MESSAGE_TABLE_CREATE);
		db.execSQL(SAFEZONE_TABLE_CREATE);
		db.execSQL(ALLCMD_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
