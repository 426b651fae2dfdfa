/*
 * Static helpers that forward to Log under one tag, only when BuildConfig.DEBUG in this package is
 * true.
 */
package com.syrerix.debuglog;

import android.util.Log;

/** 调试日志, 只在 DEBUG 时输出 */
public class DebugLog {
	private static final String TAG = "DebugLog";

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(TAG, msg);
		}
	}
}
