/*
 * Holds one watch device record built on JsonBase. Every field is a string, so numeric values such
 * as battery, signal, flower count and ring arrive as text. bangdinghao can only be set, and vol
 * and sms can only be read, in the shown code.
 */
package com.easemob.applib.model;

import com.gps.jsom.JsonBase;

/**
 * 手表设备. Field names are the wire keys; every field starts as "" and unread as the literal
 * "false" (MenuLeftFragment compares it with ==).
 */
public class gps_devices extends JsonBase {
	private String imei = "";
	private String deviceno = "";	// 设备编号, 取imei
	/**
	 * A name of exactly "+" marks the add entry, so a real device must not carry that name.
	 */
	private String name = "";	// 备注名, "+" 为添加项
	private String head_photo = "";	// 头像名 user1..user9
	private String main_user = "";	// 管理员账号
	private String mobile = "";	// 监护人手机
	/**
	 * A fresh record counts as having nothing unread.
	 */
	private String unread = "false";	// "true"/"false" 未读标记, 须为字面量
	private String ower_user = "";	// 本机登录账号
	private String bangdinghao = "";	// 绑定号
	/**
	 * Numbers are kept as text and default to empty, so Integer.parseInt on a fresh record throws
	 * NumberFormatException; check for empty first.
	 */
	private String vol = "";	// 电量
	private String sms = "";	// 信号
	private String flower = "";	// 小红花数
	private String simNO = "";	// 手表SIM号
	private String ring = "";	// 铃声 1..5
	private String birthday = "";
	/**
	 * Any value other than "0", the empty default included, counts as female.
	 */
	private String sex = "";	// "0" 男, 其他 女
	private String height = "";
	private String weight = "";
	private String grade = "";
	/**
	 * The settings are stored as a JSON string inside the record, so reaching them needs a second
	 * parse into Gps_Cmd.
	 */
	private String device_set = "";	// Gps_Cmd 的 JSON 字符串

	public gps_devices() {
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

	public String getMain_user() {
		return main_user;
	}

	public void setMain_user(String main_user) {
		this.main_user = main_user;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public String getOwer_user() {
		return ower_user;
	}

	public void setOwer_user(String ower_user) {
		this.ower_user = ower_user;
	}

	public void setBangdinghao(String bangdinghao) {
		this.bangdinghao = bangdinghao;
	}

	public String getVol() {
		return vol;
	}

	public String getSms() {
		return sms;
	}

	public String getFlower() {
		return flower;
	}

	public void setFlower(String flower) {
		this.flower = flower;
	}

	public String getSimNO() {
		return simNO;
	}

	public void setSimNO(String simNO) {
		this.simNO = simNO;
	}

	public String getRing() {
		return ring;
	}

	public void setRing(String ring) {
		this.ring = ring;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDevice_set() {
		return device_set;
	}

}
