/*
 * Stand-in for the Easemob chat SDK: the callback of a long-running call.
 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String msg);
}
