/*
 * Stand-in for AMap's camera move (com.amap.api.maps.CameraUpdate): the served AMap jars carry an Android-only
 * native map engine and need AMap's servers and key. A move sets the target and/or the zoom of the camera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;
	private final CameraPosition position;

	CameraUpdate(LatLng target, Float zoom, CameraPosition position) {
		this.target = target;
		this.zoom = zoom;
		this.position = position;
	}

	CameraPosition apply(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom, 0, 0);
	}
}
