/*
 * Forwards every call about the per-watch settings table to the shared DemoDBManager. The
 * constructor makes sure that manager has opened the database before any of these calls run.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.applib.model.Gps_Cmd;

/** 手表设置表: 每只手表(imei)保存最近一次发送的设置 */
public class AllCmdDao {
	public static final String TABLE_NAME = "gps_allcmd";
	public static final String COLUMN_IMEI = "imei";
	public static final String COLUMN_CMD = "cmd";

	private static AllCmdDao instance = null;

	public AllCmdDao(Context context) {
		DemoDBManager.getInstance().onInit(context);
	}
	public static AllCmdDao getInstance(Context context) {
		// Each call builds a new object. What matters is the constructor's onInit, since the
		// manager singleton does all the work.
		instance = new AllCmdDao(context);
		return instance;
	}
	public boolean IsCmdExist(String imei) {
		return DemoDBManager.getInstance().IsCmdExist(imei);
	}
	public Gps_Cmd getAllCmd(String imei) {
		return DemoDBManager.getInstance().getAllCmd(imei);
	}
	public void updateAllCmd(Gps_Cmd cmd) {
		DemoDBManager.getInstance().updateAllCmd(cmd);
	}
	/**
	 * This is a plain insert. imei is the table's primary key, so a caller should check IsCmdExist
	 * first and use updateAllCmd for a watch that is already stored.
	 */
	public void saveAllCmd(Gps_Cmd cmd) {
		DemoDBManager.getInstance().saveAllCmd(cmd);
	}
}
