/*
 * Stand-in for the com.gps.jsom client library (no registry serves it): JsonBase, the base class of
 * the app's payload models. It has no instance fields, so Gson adds nothing to a payload.
 */
package com.gps.jsom;

import com.google.gson.Gson;

public class JsonBase {

	public JsonBase() {
	}

	/** 对象转 JSON 文本 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}
