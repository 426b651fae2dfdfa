/*
 * Holds one contact or message-center record built on JsonBase, with string fields that default to
 * empty. The shown code writes id, imei, cmd, username, phone number, image id and message text.
 * It only reads sender, voice seconds, direction flag, send time and read flag, so those must come
 * already filled in.
 */
package com.easemob.applib.model;

import com.gps.jsom.JsonBase;

/** 联系人及消息中心记录 */
public class GpsMessageCenter extends JsonBase {
	private String id = "";
	private String imei = "";
	private String cmd = "";	// 0 增 1 改 2 删 3 查
	private String username = "";
	private String phone_num = "";
	private String img_id = "";	// relationship_type_N
	private String msgtype = "";	// 16进制: 2 文本 3 图片 4 语音, 其余为报警
	private String message = "";	// 文本或文件名
	private String gpsuser = "";	// 发送者
	/**
	 * Seconds stay a string, so anyone parsing them must handle the empty default.
	 */
	private String second = "";	// 语音秒数
	private String r_s_flag = "";	// "0" 手表发出
	private String send_time = "";	// yyyy-MM-dd HH:mm:ss
	private String isread = "";

	public GpsMessageCenter() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getImg_id() {
		return img_id;
	}

	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getGpsuser() {
		return gpsuser;
	}

	public String getSecond() {
		return second;
	}

	public String getR_s_flag() {
		return r_s_flag;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getIsread() {
		return isread;
	}

}
