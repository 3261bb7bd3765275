/*
 * Stand-in for AMap's search point (com.amap.api.services.core.LatLonPoint): the served AMap search jars need
 * AMap's servers and key.
 */
package com.amap.api.services.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
