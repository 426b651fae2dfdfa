/*
 * Read-only holder for a pushed file record. Every field starts as an empty string except
 * file_name, which stays null until filled, and only getters are exposed.
 */
package com.easemob.chatuidemo.domain;

import com.gps.jsom.JsonBase;

/** 服务器推送的语音/图片文件 */
public class DownloadVoiceFile extends JsonBase {
	private String id = "";
	private String imei = "";
	private String file_name;
	private String to = "";
	private String source = "";
	private String send_time = "";
	private String second = "";	// 语音秒数

	public DownloadVoiceFile() {
	}

	public String getId() {
		return id;
	}

	public String getImei() {
		return imei;
	}

	public String getFile_name() {
		return file_name;
	}

	public String getTo() {
		return to;
	}

	public String getSource() {
		return source;
	}

	public String getSend_time() {
		return send_time;
	}

	public String getSecond() {
		return second;
	}

}
