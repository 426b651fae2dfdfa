/*
 * Stand-in for the AMap SDK: its checked exception with an error code (0 means no error; the
 * location stand-in hands one with code 0 on every good fix).
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
	private final int errorCode;

	public AMapException(int errorCode) {
		super("AMap error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
