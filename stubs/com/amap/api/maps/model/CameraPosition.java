/*
 * Stand-in for AMap's CameraPosition: the served AMap jars carry an Android-only native map engine and need AMap's
 * servers and key. The map here is drawn flat and north up, so tilt and bearing are not kept.
 */
package com.amap.api.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
	}
}
