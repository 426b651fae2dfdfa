/*
 * Stand-in for the com.gps.jsom client library: a reply or a push of the platform server.
 * No field is ever null; iparam holds maps of String to String (or Strings), so every scalar is a
 * JSON string when the app re-reads an element with Gson.
 */
package com.gps.jsom;

import java.util.ArrayList;

public class JsonResponse {
	// 包内可写(PlatformServer / JsonSocket 填写)
	String what = "";
	String code = "";
	String message = "";
	String account = "";
	ArrayList<Object> iparam = new ArrayList<Object>();

	public JsonResponse() {
	}

	JsonResponse(String what, String code, String message) {
		this.what = what;
		this.code = code;
		this.message = message;
	}

	public String getWhat() {
		return what;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getAccount() {
		return account;
	}

	public ArrayList<Object> getIparam() {
		return iparam;
	}
}
