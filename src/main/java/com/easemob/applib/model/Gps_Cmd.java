/*
 * Holds one watch settings or single-command request built on JsonBase. Each cmd_ field is a
 * switch given as a string, on_time and off_time hold HH:mm times, and disable_time joins time
 * ranges and a last field with vertical bars. serial_num, call_back_num, phone and msg can only be
 * set, not read back, in the shown code. Fields start null, so a getter for anything never set
 * returns null instead of an empty string.
 */
package com.easemob.applib.model;

import com.gps.jsom.JsonBase;

/**
 * 手表设置/单次命令. Fields stay null until set, so Gson leaves unsent ones out; switches are
 * "0"/"1".
 */
public class Gps_Cmd extends JsonBase {
	private String serial_num;
	private String imei;
	private String cmd_answer;
	private String cmd_call_position;
	private String cmd_call_somatosensory;
	private String cmd_reserve_power;
	private String cmd_disable_work;
	private String cmd_time_on_off;
	private String cmd_reject_strange;
	private String cmd_prevent_shedding;
	private String cmd_incomming_ring;
	private String cmd_incomming_vibration;
	private String cmd_sms_ring;
	private String cmd_sms_vibration;
	/**
	 * Both times are zero-padded 24-hour HH:mm, so comparing them as strings orders them like
	 * times.
	 */
	private String on_time;	// HH:mm
	private String off_time;	// HH:mm
	private String show_time;
	/**
	 * To split this value use "\\|", because a bare "|" in String.split is a regex alternation
	 * that matches the empty string.
	 */
	private String disable_time;	// 08:00-11:30|14:00-16:30|12345
	private String call_back_num;
	private String phone;
	private String msg;

	public Gps_Cmd() {
	}

	public void setSerial_num(String serial_num) {
		this.serial_num = serial_num;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Returns null until set, so test switches with "1".equals(value) instead of calling equals on
	 * the result.
	 */
	public String getCmd_answer() {
		return cmd_answer;
	}

	public void setCmd_answer(String cmd_answer) {
		this.cmd_answer = cmd_answer;
	}

	public String getCmd_call_position() {
		return cmd_call_position;
	}

	public void setCmd_call_position(String cmd_call_position) {
		this.cmd_call_position = cmd_call_position;
	}

	public String getCmd_call_somatosensory() {
		return cmd_call_somatosensory;
	}

	public void setCmd_call_somatosensory(String cmd_call_somatosensory) {
		this.cmd_call_somatosensory = cmd_call_somatosensory;
	}

	public String getCmd_reserve_power() {
		return cmd_reserve_power;
	}

	public void setCmd_reserve_power(String cmd_reserve_power) {
		this.cmd_reserve_power = cmd_reserve_power;
	}

	public String getCmd_disable_work() {
		return cmd_disable_work;
	}

	public void setCmd_disable_work(String cmd_disable_work) {
		this.cmd_disable_work = cmd_disable_work;
	}

	public String getCmd_time_on_off() {
		return cmd_time_on_off;
	}

	public void setCmd_time_on_off(String cmd_time_on_off) {
		this.cmd_time_on_off = cmd_time_on_off;
	}

	public String getCmd_reject_strange() {
		return cmd_reject_strange;
	}

	public void setCmd_reject_strange(String cmd_reject_strange) {
		this.cmd_reject_strange = cmd_reject_strange;
	}

	public String getCmd_prevent_shedding() {
		return cmd_prevent_shedding;
	}

	public void setCmd_prevent_shedding(String cmd_prevent_shedding) {
		this.cmd_prevent_shedding = cmd_prevent_shedding;
	}

	public String getCmd_incomming_ring() {
		return cmd_incomming_ring;
	}

	public void setCmd_incomming_ring(String cmd_incomming_ring) {
		this.cmd_incomming_ring = cmd_incomming_ring;
	}

	public String getCmd_incomming_vibration() {
		return cmd_incomming_vibration;
	}

	public void setCmd_incomming_vibration(String cmd_incomming_vibration) {
		this.cmd_incomming_vibration = cmd_incomming_vibration;
	}

	public String getCmd_sms_ring() {
		return cmd_sms_ring;
	}

	public void setCmd_sms_ring(String cmd_sms_ring) {
		this.cmd_sms_ring = cmd_sms_ring;
	}

	public String getCmd_sms_vibration() {
		return cmd_sms_vibration;
	}

	public void setCmd_sms_vibration(String cmd_sms_vibration) {
		this.cmd_sms_vibration = cmd_sms_vibration;
	}

	public String getOn_time() {
		return on_time;
	}

	public void setOn_time(String on_time) {
		this.on_time = on_time;
	}

	public String getOff_time() {
		return off_time;
	}

	public void setOff_time(String off_time) {
		this.off_time = off_time;
	}

	public String getShow_time() {
		return show_time;
	}

	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}

	public String getDisable_time() {
		return disable_time;
	}

	public void setDisable_time(String disable_time) {
		this.disable_time = disable_time;
	}

	public void setCall_back_num(String call_back_num) {
		this.call_back_num = call_back_num;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
