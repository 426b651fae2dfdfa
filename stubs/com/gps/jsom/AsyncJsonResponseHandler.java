/*
 * Stand-in for the com.gps.jsom client library: the callback of a request or a file transfer.
 * JsonSocket calls it on the main thread; onProcess gets the transfer progress in percent.
 */
package com.gps.jsom;

public abstract class AsyncJsonResponseHandler {

	public abstract void onSuccess(JsonResponse response);

	public abstract void onFailure(JsonResponse response);

	public abstract void onProcess(int percent);
}
