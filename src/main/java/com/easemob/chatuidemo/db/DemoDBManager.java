/*
 * Maps the app's model objects to rows and back, using ContentValues for writes and cursors for
 * reads, behind one synchronized singleton. A Dao constructor must call onInit first, because
 * every method reaches the database through dbHelper. Devices, messages and safe zones are
 * filtered or stamped with the logged-in account from getOwner, while GPS points and watch
 * settings are shared across accounts. Saves come in two kinds: update-then-insert for devices,
 * and plain inserts everywhere else.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.model.LatLng;
import com.easemob.applib.model.Gps_Cmd;
import com.easemob.applib.model.Gps_info;
import com.easemob.applib.model.SafeZoneMode;
import com.easemob.applib.model.gps_devices;
import com.easemob.chatuidemo.domain.Message;
import com.google.gson.Gson;
import com.torvomex.babywhere.DemoApplication;

import java.util.ArrayList;

/**
 * 本地数据库的全部读写, 各 Dao 都交给这里. 设备, 消息和安全区域按登录账号(ower_user)分开.
 */
public class DemoDBManager {
	/**
	 * The singleton is created eagerly but has no database until onInit sets dbHelper.
	 */
	private static DemoDBManager dbMgr = new DemoDBManager();
	// 本地消息每页条数
	private static final int PAGE_SIZE = 20;
	/**
	 * dbHelper is set once and shared. Every public method is synchronized on this singleton, so
	 * database calls run one at a time.
	 */
	private DbOpenHelper dbHelper;

	private DemoDBManager() {
	}

	public static DemoDBManager getInstance() {
		return dbMgr;
	}

	/** 每个 Dao 构造时都会调用, 只在第一次打开数据库 */
	public synchronized void onInit(Context context) {
		// Later calls keep the first helper, even if they pass a different context.
		if (dbHelper == null) {
			// The application context is kept instead of the caller's, so an Activity passed in is
			// not held for the life of the process.
			dbHelper = new DbOpenHelper(context.getApplicationContext());
		}
	}

	/** 当前登录的账号 */
	private String getOwner() {
		String name = DemoApplication.getInstance().getUserName();
		// A missing user name becomes an empty string, because a null query argument would make
		// SQLite's bind throw. The empty owner then matches only rows saved while no one was
		// logged in.
		return name == null ? "" : name;
	}

	private boolean exists(String table, String selection, String[] args) {
		// Null columns means every column is selected; the method only asks whether a first row
		// exists.
		Cursor cursor = dbHelper.getReadableDatabase().query(table, null, selection, args, null, null, null);
		// moveToFirst is false on an empty result, so no match gives false. The cursor is closed
		// before returning in either case.
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}

	private static String get(Cursor cursor, String column) {
		// Throws IllegalArgumentException if the column is not in the cursor. A SQL NULL comes
		// back as null.
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	/******************** 设备 ********************/
	private static final String DEVICE_WHERE = DevicesDao.COLUMN_DEVICES_DEVICENO + " = ? and "
			+ DevicesDao.COLUMN_DEVICES_OWER_USER + " = ?";

	/**
	 * Only these fourteen columns are written. The other device columns stay NULL on insert and
	 * keep their old values on update.
	 */
	private ContentValues devicesValues(gps_devices device) {
		ContentValues values = new ContentValues();
		values.put(DevicesDao.COLUMN_DEVICES_DEVICENO, device.getDeviceno());
		values.put(DevicesDao.COLUMN_DEVICES_SIMNO, device.getSimNO());
		values.put(DevicesDao.COLUMN_DEVICES_NAME, device.getName());
		values.put(DevicesDao.COLUMN_DEVICES_HEADIMAGE, device.getHead_photo());
		values.put(DevicesDao.COLUMN_DEVICES_OWER_USER, device.getOwer_user());
		values.put(DevicesDao.COLUMN_DEVICES_SEX, device.getSex());
		values.put(DevicesDao.COLUMN_DEVICES_GRADE, device.getGrade());
		values.put(DevicesDao.COLUMN_DEVICES_HEIGHT, device.getHeight());
		values.put(DevicesDao.COLUMN_DEVICES_WEIGHT, device.getWeight());
		values.put(DevicesDao.COLUMN_DEVICES_BIRTHDAY, device.getBirthday());
		values.put(DevicesDao.COLUMN_DEVICES_UNREAD, device.getUnread());
		values.put(DevicesDao.COLUMN_DEVICES_FLOWER, device.getFlower());
		values.put(DevicesDao.COLUMN_DEVICES_MOBILE, device.getMobile());
		values.put(DevicesDao.COLUMN_DEVICES_RING, device.getRing());
		return values;
	}

	/** 整个列表存入: 已有的设备更新, 新的插入 */
	public synchronized void saveDevicestList(ArrayList<gps_devices> devicesList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (gps_devices device : devicesList) {
			ContentValues values = devicesValues(device);
			// An update that touches no row means the device is new for that owner, so it is
			// inserted. For example, a list of three where two are already stored gives two
			// updates and one insert. The owner comes from each device object, not from the login.
			if (db.update(DevicesDao.TABLE_, values, DEVICE_WHERE,
					new String[] { device.getDeviceno(), device.getOwer_user() }) == 0) {
				db.insert(DevicesDao.TABLE_, null, values);
			}
		}
	}

	public synchronized void delDevices(String imei) {
		// Removes only the logged-in account's row for this imei; another account's copy of the
		// same watch stays.
		dbHelper.getWritableDatabase().delete(DevicesDao.TABLE_, DEVICE_WHERE, new String[] { imei, getOwner() });
	}

	public synchronized void updateDevices(gps_devices device) {
		// Matches on the owner carried in the device object, not on the logged-in account as
		// delDevices does.
		dbHelper.getWritableDatabase().update(DevicesDao.TABLE_, devicesValues(device), DEVICE_WHERE,
				new String[] { device.getDeviceno(), device.getOwer_user() });
	}

	public synchronized boolean IsDevicesUserExist(String devicesNo) {
		return exists(DevicesDao.TABLE_, DEVICE_WHERE, new String[] { devicesNo, getOwner() });
	}

	public synchronized ArrayList<gps_devices> getAllDevices() {
		ArrayList<gps_devices> list = new ArrayList<gps_devices>();
		// Reads only the logged-in account's rows, in table order.
		Cursor cursor = dbHelper.getReadableDatabase().query(DevicesDao.TABLE_, null,
				DevicesDao.COLUMN_DEVICES_OWER_USER + " = ?", new String[] { getOwner() }, null, null, null);
		while (cursor.moveToNext()) {
			gps_devices device = new gps_devices();
			device.setDeviceno(get(cursor, DevicesDao.COLUMN_DEVICES_DEVICENO));
			// imei has no column of its own, so it is filled from deviceno.
			device.setImei(device.getDeviceno());
			device.setSimNO(get(cursor, DevicesDao.COLUMN_DEVICES_SIMNO));
			device.setName(get(cursor, DevicesDao.COLUMN_DEVICES_NAME));
			device.setHead_photo(get(cursor, DevicesDao.COLUMN_DEVICES_HEADIMAGE));
			device.setOwer_user(get(cursor, DevicesDao.COLUMN_DEVICES_OWER_USER));
			device.setSex(get(cursor, DevicesDao.COLUMN_DEVICES_SEX));
			device.setGrade(get(cursor, DevicesDao.COLUMN_DEVICES_GRADE));
			device.setHeight(get(cursor, DevicesDao.COLUMN_DEVICES_HEIGHT));
			device.setWeight(get(cursor, DevicesDao.COLUMN_DEVICES_WEIGHT));
			device.setBirthday(get(cursor, DevicesDao.COLUMN_DEVICES_BIRTHDAY));
			device.setUnread(get(cursor, DevicesDao.COLUMN_DEVICES_UNREAD));
			device.setFlower(get(cursor, DevicesDao.COLUMN_DEVICES_FLOWER));
			device.setMobile(get(cursor, DevicesDao.COLUMN_DEVICES_MOBILE));
			device.setRing(get(cursor, DevicesDao.COLUMN_DEVICES_RING));
			list.add(device);
		}
		cursor.close();
		return list;
	}

	/******************** gps点 ********************/
	public synchronized void saveGPSInfoList(ArrayList<Gps_info> infoList) {
		// Every point is appended with no check on its id, so saving the same list twice stores
		// each point twice.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (Gps_info info : infoList) {
			ContentValues values = new ContentValues();
			values.put(GPSInfoDao.COLUMN_GPSINFO_ID, info.getId());
			values.put(GPSInfoDao.COLUMN_GPSINFO_STA, info.getSta());
			values.put(GPSInfoDao.COLUMN_GPSINFO_PIC, info.getPic());
			values.put(GPSInfoDao.COLUMN_GPSINFO_SIM, info.getSim());
			values.put(GPSInfoDao.COLUMN_GPSINFO_DIR, info.getDir());
			values.put(GPSInfoDao.COLUMN_GPSINFO_VOL, info.getVol());
			values.put(GPSInfoDao.COLUMN_GPSINFO_TITLE, info.getTitle());
			values.put(GPSInfoDao.COLUMN_GPSINFO_DEVICENO, info.getDeviceno());
			values.put(GPSInfoDao.COLUMN_GPSINFO_PAS, info.getPas());
			values.put(GPSInfoDao.COLUMN_GPSINFO_SN, info.getSn());
			values.put(GPSInfoDao.COLUMN_GPSINFO_GPSTIME, info.getGpstime());
			values.put(GPSInfoDao.COLUMN_GPSINFO_LON, info.getLon());
			values.put(GPSInfoDao.COLUMN_GPSINFO_LAT, info.getLat());
			values.put(GPSInfoDao.COLUMN_GPSINFO_SMS, info.getSms());
			values.put(GPSInfoDao.COLUMN_GPSINFO_SPE, info.getSpe());
			values.put(GPSInfoDao.COLUMN_GPSINFO_MOB, info.getMob());
			values.put(GPSInfoDao.COLUMN_GPSINFO_MIL, info.getMil());
			values.put(GPSInfoDao.COLUMN_GPSINFO_TEM, info.getTem());
			values.put(GPSInfoDao.COLUMN_GPSINFO_ISSTATE, info.getIsstate());
			values.put(GPSInfoDao.COLUMN_GPSINFO_ISLAC, info.getIslac());
			values.put(GPSInfoDao.COLUMN_GPSINFO_ADDTIME, info.getAddTime());
			values.put(GPSInfoDao.COLUMN_GPSINFO_TIMEZOOM, info.getTimezoom());
			values.put(GPSInfoDao.COLUMN_GPSINFO_NEWLAT, info.getNewLat());
			values.put(GPSInfoDao.COLUMN_GPSINFO_NEWLON, info.getNewLon());
			db.insert(GPSInfoDao.TABLE_, null, values);
		}
	}

	/** 设备最近的一个点, 没有时为 null */
	public synchronized LatLng GetDeviceGPSInfo(String deviceno) {
		LatLng latLng = null;
		// "Newest" means last inserted, i.e. the highest rowid, not the latest gpstime. The limit
		// of one keeps only that row.
		Cursor cursor = dbHelper.getReadableDatabase().query(GPSInfoDao.TABLE_, null,
				GPSInfoDao.COLUMN_GPSINFO_DEVICENO + " = ?", new String[] { deviceno }, null, null, "rowid desc", "1");
		if (cursor.moveToFirst()) {
			// A stored lat or lon that is null or not a number makes parseDouble throw. LatLng
			// takes latitude first.
			latLng = new LatLng(Double.parseDouble(get(cursor, GPSInfoDao.COLUMN_GPSINFO_LAT)),
					Double.parseDouble(get(cursor, GPSInfoDao.COLUMN_GPSINFO_LON)));
		}
		cursor.close();
		return latLng;
	}

	/******************** 消息 ********************/
	public synchronized void saveMessageList(ArrayList<Message> messageList) {
		// Each message goes through saveMessage, so each one is stamped with the current account.
		// The nested synchronized call re-enters the lock this thread already holds.
		for (Message message : messageList) {
			saveMessage(message);
		}
	}

	/**
	 * Shared by insert and update. ower_user and the local id are not included, so an update never
	 * changes the owner or the key.
	 */
	private ContentValues messageValues(Message message) {
		ContentValues values = new ContentValues();
		values.put(MessageDao.COLUMN_MESSAGE_CONTENT, message.getMessage());
		values.put(MessageDao.COLUMN_MESSAGE_DATE, message.getDate());
		values.put(MessageDao.COLUMN_MESSAGE_IS_SEND, message.getIsSend());	// 存为 "1"/"0"
		values.put(MessageDao.COLUMN_MESSAGE_TO_USER_NAME, message.getToUserName());
		values.put(MessageDao.COLUMN_MESSAGE_TO_USER_AVATER, message.getToUserAvatar());
		values.put(MessageDao.COLUMN_MESSAGE_ISCOME, message.getIsCome());
		values.put(MessageDao.COLUMN_MESSAGE_MSGTYPE, message.getType());
		values.put(MessageDao.COLUMN_MESSAGE_STATE, message.getState());
		values.put(MessageDao.COLUMN_MESSAGE_MSGID, message.getMsg_id());
		values.put(MessageDao.COLUMN_MESSAGE_IMG, message.getFromUserAvatar());
		values.put(MessageDao.COLUMN_MESSAGE_VOCIE_LENGTH, message.getVoice_length());
		values.put(MessageDao.COLUMN_MESSAGE_VOICE_LOCURL, message.getLocalUrl());
		values.put(MessageDao.COLUMN_MESSAGE_VOICE_NETURL, message.getNetUrl());
		values.put(MessageDao.COLUMN_MESSAGE_VOICE_FILE_NAME, message.getFileName());
		return values;
	}

	public synchronized void saveMessage(Message message) {
		ContentValues values = messageValues(message);
		// The owner is whoever is logged in at save time.
		values.put(MessageDao.COLUMN_MESSAGE_OWER_USER, getOwner());
		dbHelper.getWritableDatabase().insert(MessageDao.TABLE_NAME, null, values);
	}

	/** 按本地 id 更新 (id 来自 getMessageList) */
	public synchronized void updateMessage(Message message) {
		// Matches on the local id alone, not on the owner.
		dbHelper.getWritableDatabase().update(MessageDao.TABLE_NAME, messageValues(message),
				MessageDao.COLUMN_MESSAGE_ID + " = ?", new String[] { message.getId() });
	}

	/** 清空该账号的全部聊天记录 */
	public synchronized void delMessage(String owerUser) {
		// Only the given account's rows are removed; other accounts' history is kept.
		dbHelper.getWritableDatabase().delete(MessageDao.TABLE_NAME, MessageDao.COLUMN_MESSAGE_OWER_USER + " = ?",
				new String[] { owerUser });
	}

	public synchronized boolean IsExistMsgId(String id, String tousername) {
		// A server msg_id counts as already stored only for the same chat partner and the
		// logged-in account. The same id under another partner or account is not treated as a
		// duplicate.
		return exists(MessageDao.TABLE_NAME, MessageDao.COLUMN_MESSAGE_MSGID + " = ? and "
				+ MessageDao.COLUMN_MESSAGE_TO_USER_NAME + " = ? and " + MessageDao.COLUMN_MESSAGE_OWER_USER + " = ?",
				new String[] { id, tousername, getOwner() });
	}

	/** 第 pager 页(从0起), 每页 PAGE_SIZE 条, 页内按时间先后 */
	public synchronized ArrayList<Message> getMessageList(String tousername, int pager) {
		ArrayList<Message> list = new ArrayList<Message>();
		// Rows come newest first by local id. The limit string is "offset,count": pager 2 gives
		// "40,20", which is the 41st to 60th newest messages.
		Cursor cursor = dbHelper.getReadableDatabase().query(MessageDao.TABLE_NAME, null,
				MessageDao.COLUMN_MESSAGE_TO_USER_NAME + " = ? and " + MessageDao.COLUMN_MESSAGE_OWER_USER + " = ?",
				new String[] { tousername, getOwner() }, null, null, MessageDao.COLUMN_MESSAGE_ID + " desc",
				pager * PAGE_SIZE + "," + PAGE_SIZE);
		while (cursor.moveToNext()) {
			Message message = new Message();
			message.setId(get(cursor, MessageDao.COLUMN_MESSAGE_ID));
			message.setContent(get(cursor, MessageDao.COLUMN_MESSAGE_CONTENT));
			message.setDate(get(cursor, MessageDao.COLUMN_MESSAGE_DATE));
			String isSend = get(cursor, MessageDao.COLUMN_MESSAGE_IS_SEND);
			// A NULL is_send leaves the Message's own default in place instead of overwriting it
			// with null.
			if (isSend != null) {
				message.setIsSend(isSend);
			}
			message.setToUserName(get(cursor, MessageDao.COLUMN_MESSAGE_TO_USER_NAME));
			message.setToUserAvatar(get(cursor, MessageDao.COLUMN_MESSAGE_TO_USER_AVATER));
			message.setIsCome(get(cursor, MessageDao.COLUMN_MESSAGE_ISCOME));
			int type = cursor.getColumnIndexOrThrow(MessageDao.COLUMN_MESSAGE_MSGTYPE);
			// msg_type and state are INTEGER columns. isNull is checked first so that a NULL keeps
			// the Message's default instead of being read as a number.
			if (!cursor.isNull(type)) {
				message.setType(cursor.getInt(type));
			}
			int state = cursor.getColumnIndexOrThrow(MessageDao.COLUMN_MESSAGE_STATE);
			if (!cursor.isNull(state)) {
				message.setState(cursor.getInt(state));
			}
			message.setMsg_id(get(cursor, MessageDao.COLUMN_MESSAGE_MSGID));
			message.setFromUserAvatar(get(cursor, MessageDao.COLUMN_MESSAGE_IMG));
			message.setVoice_length(get(cursor, MessageDao.COLUMN_MESSAGE_VOCIE_LENGTH));
			message.setLocalUrl(get(cursor, MessageDao.COLUMN_MESSAGE_VOICE_LOCURL));
			message.setNetUrl(get(cursor, MessageDao.COLUMN_MESSAGE_VOICE_NETURL));
			message.setFileName(get(cursor, MessageDao.COLUMN_MESSAGE_VOICE_FILE_NAME));
			// Inserting at index 0 reverses the newest-first cursor order. The page therefore
			// comes back oldest first, and page 0 holds the latest twenty.
			list.add(0, message);
		}
		cursor.close();
		return list;
	}

	/******************** 安全区域 ********************/
	public synchronized void saveSafeZoneList(ArrayList<SafeZoneMode> safeZoneList) {
		// Each zone goes through saveSafeZone, so each one is always inserted.
		for (SafeZoneMode safeZone : safeZoneList) {
			saveSafeZone(safeZone);
		}
	}

	private ContentValues safeZoneValues(SafeZoneMode safeZone) {
		ContentValues values = new ContentValues();
		values.put(SafeZoneDao.COLUMN_SAFE_ZONE_ID, safeZone.getId());
		values.put(SafeZoneDao.COLUMN_SAFE_ZONE_NAME, safeZone.getStr_safezone_name());
		values.put(SafeZoneDao.COLUMN_SAFE_ZONE_RADIUS, safeZone.getStr_safezone_radius());
		values.put(SafeZoneDao.COLUMN_SAFE_ZONE_LATITUDE, safeZone.getStr_safezone_latitude());
		values.put(SafeZoneDao.COLUMN_SAFE_ZONE_LONGTIUDE, safeZone.getStr_safezone_longitude());
		values.put(SafeZoneDao.COLUMN_SAFE_ZONE_LOC, safeZone.getStr_safezone_loc());
		values.put(SafeZoneDao.COLUMN_IMEI, safeZone.getImei());
		// The owner always comes from the login, not from the SafeZoneMode, so updateSafeZone also
		// rewrites the owner to the current account.
		values.put(SafeZoneDao.COLUMN_OWER_USER, getOwner());
		return values;
	}

	public synchronized void saveSafeZone(SafeZoneMode safeZone) {
		// Always inserts; with no key, saving a zone id that is already stored adds a second row.
		dbHelper.getWritableDatabase().insert(SafeZoneDao.TABLE_NAME, null, safeZoneValues(safeZone));
	}

	public synchronized ArrayList<SafeZoneMode> getSafeZoneList() {
		ArrayList<SafeZoneMode> list = new ArrayList<SafeZoneMode>();
		// Returns only the logged-in account's zones.
		Cursor cursor = dbHelper.getReadableDatabase().query(SafeZoneDao.TABLE_NAME, null,
				SafeZoneDao.COLUMN_OWER_USER + " = ?", new String[] { getOwner() }, null, null, null);
		while (cursor.moveToNext()) {
			// The constructor takes name, loc, radius, latitude and longitude in that order, which
			// differs from the column order of the table.
			SafeZoneMode safeZone = new SafeZoneMode(get(cursor, SafeZoneDao.COLUMN_SAFE_ZONE_NAME),
					get(cursor, SafeZoneDao.COLUMN_SAFE_ZONE_LOC), get(cursor, SafeZoneDao.COLUMN_SAFE_ZONE_RADIUS),
					get(cursor, SafeZoneDao.COLUMN_SAFE_ZONE_LATITUDE), get(cursor, SafeZoneDao.COLUMN_SAFE_ZONE_LONGTIUDE));
			safeZone.setId(get(cursor, SafeZoneDao.COLUMN_SAFE_ZONE_ID));
			safeZone.setImei(get(cursor, SafeZoneDao.COLUMN_IMEI));
			safeZone.setOwer_user(get(cursor, SafeZoneDao.COLUMN_OWER_USER));
			list.add(safeZone);
		}
		cursor.close();
		return list;
	}

	/** 按 id 更新 */
	public synchronized void updateSafeZone(SafeZoneMode safeZone) {
		// Matches on zone id alone, across all owners, and rewrites every column, including imei
		// and owner.
		dbHelper.getWritableDatabase().update(SafeZoneDao.TABLE_NAME, safeZoneValues(safeZone),
				SafeZoneDao.COLUMN_SAFE_ZONE_ID + " = ?", new String[] { safeZone.getId() });
	}

	/******************** 手表设置 (一只手表一行) ********************/
	public synchronized boolean IsCmdExist(String imei) {
		// Finds any row for this imei, whoever is logged in; the settings table is not split by
		// account.
		return exists(AllCmdDao.TABLE_NAME, AllCmdDao.COLUMN_IMEI + " = ?", new String[] { imei });
	}

	/** 没有时为 null */
	public synchronized Gps_Cmd getAllCmd(String imei) {
		Gps_Cmd cmd = null;
		Cursor cursor = dbHelper.getReadableDatabase().query(AllCmdDao.TABLE_NAME, null,
				AllCmdDao.COLUMN_IMEI + " = ?", new String[] { imei }, null, null, null);
		if (cursor.moveToFirst()) {
			// The whole Gps_Cmd is stored as one JSON string and rebuilt by Gson. A NULL cmd
			// column yields null.
			cmd = new Gson().fromJson(get(cursor, AllCmdDao.COLUMN_CMD), Gps_Cmd.class);
		}
		cursor.close();
		return cmd;
	}

	public synchronized void saveAllCmd(Gps_Cmd cmd) {
		ContentValues values = new ContentValues();
		values.put(AllCmdDao.COLUMN_IMEI, cmd.getImei());
		values.put(AllCmdDao.COLUMN_CMD, new Gson().toJson(cmd));
		// imei is the primary key, so inserting an imei that is already present is rejected.
		// SQLiteDatabase.insert reports this by returning -1 rather than throwing, and the stored
		// settings stay unchanged.
		dbHelper.getWritableDatabase().insert(AllCmdDao.TABLE_NAME, null, values);
	}

	public synchronized void updateAllCmd(Gps_Cmd cmd) {
		ContentValues values = new ContentValues();
		values.put(AllCmdDao.COLUMN_CMD, new Gson().toJson(cmd));
		// Only cmd is rewritten, on the row found by the imei inside the object. When no row has
		// that imei yet, nothing changes.
		dbHelper.getWritableDatabase().update(AllCmdDao.TABLE_NAME, values, AllCmdDao.COLUMN_IMEI + " = ?",
				new String[] { cmd.getImei() });
	}
}
