/*
 * Stand-in for AMap's Marker: the served AMap jars carry an Android-only native map engine and need AMap's
 * servers and key. A marker is what the map was given in its MarkerOptions.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {

	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return options.getIcons();
	}
}
