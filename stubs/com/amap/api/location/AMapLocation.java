/*
 * Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): the served AMap location jars need
 * AMap's servers and key, and the LocationManagerProxy that hands these out is in no served version. A fix is an
 * android.location.Location with an address, or a failure told by getAMapException().getErrorCode() != 0.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final AMapLocException exception;
	private String address = "";

	public AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
