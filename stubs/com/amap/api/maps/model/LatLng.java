/*
 * Stand-in for AMap's LatLng: the served AMap jars carry an Android-only native map engine and need AMap's
 * servers and key.
 */
package com.amap.api.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
