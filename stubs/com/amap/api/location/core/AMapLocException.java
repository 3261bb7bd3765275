/*
 * Stand-in for AMap's location error (com.amap.api.location.core.AMapLocException): the served AMap location
 * jars need AMap's servers and key, and LocationManagerProxy, which reports it, is in no served version.
 * Error code 0 means the fix is good.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
