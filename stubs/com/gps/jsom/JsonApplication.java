/*
 * Stand-in for the com.gps.jsom client library: set-up of the client. Host, port and timeout are
 * kept by the caller only; there is no network, JsonSocket hands requests to PlatformServer.
 * The Handler receives the server pushes (android.os.Message, obj = JsonResponse).
 */
package com.gps.jsom;

import android.content.Context;
import android.os.Handler;

public class JsonApplication {
	static Handler pushHandler;
	private static JsonSocket socket;

	public static void init(Context context, String host, int port, int timeout, Handler handler) {
		pushHandler = handler;
		socket = new JsonSocket();
	}

	public static JsonSocket getInstance() {
		return socket;
	}
}
