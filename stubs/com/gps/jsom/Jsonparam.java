/*
 * Stand-in for the com.gps.jsom client library: one request (action, method, header user, what,
 * strparam and the payload list). Each payload is turned into a map of its wire field names at add().
 */
package com.gps.jsom;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Jsonparam {
	private static final Gson gson = new Gson();
	private String action;
	private String method;
	private String user;
	private String pw;	// 头部密码只是占位, 服务端不看
	private String what;
	private String strparam;
	private ArrayList<Map<String, String>> iparam = new ArrayList<Map<String, String>>();

	public Jsonparam(String action, String method, String user, String pw, String what) {
		this.action = action;
		this.method = method;
		this.user = user;
		this.pw = pw;
		this.what = what;
	}

	/** 加一个负载对象, 按字段名转成 String 键值表 */
	public void add(Object payload) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		JsonElement tree = gson.toJsonTree(payload);
		if (tree.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : tree.getAsJsonObject().entrySet())
				if (!e.getValue().isJsonNull())
					map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
		}
		iparam.add(map);
	}

	public void setStrparam(String strparam) {
		this.strparam = strparam;
	}

	public String toJson() {
		return gson.toJson(this);
	}

	public String getAction() {
		return action;
	}

	public String getMethod() {
		return method;
	}

	public String getUser() {
		return user;
	}

	public String getWhat() {
		return what;
	}

	public String getStrparam() {
		return strparam;
	}

	public ArrayList<Map<String, String>> getIparam() {
		return iparam;
	}
}
