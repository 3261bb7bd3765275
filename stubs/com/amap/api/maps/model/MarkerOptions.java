/*
 * Stand-in for AMap's MarkerOptions: the served AMap jars carry an Android-only native map engine and need AMap's
 * servers and key. Markers here are never dragged or tilted, so draggable and flat change nothing.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {

	private LatLng position;
	private String title;
	private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}
}
