/*
 * Carries an account's name, password, previous password, mobile and email for requests, all
 * write-only in the shown code, plus a version string that is only read.
 */
package com.easemob.applib.model;

import com.gps.jsom.JsonBase;

/** 账号 */
public class Gpsuser extends JsonBase {
	private String gpsname = "";
	private String pass = "";
	private String src_pass = "";	// 旧密码
	private String mobile = "";
	private String email_addr = "";
	private String version = "";	// 服务器上的版本

	public Gpsuser() {
	}

	public void setGpsname(String gpsname) {
		this.gpsname = gpsname;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setSrc_pass(String src_pass) {
		this.src_pass = src_pass;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setEmail_addr(String email_addr) {
		this.email_addr = email_addr;
	}

	public String getVersion() {
		return version;
	}

}
