/*
 * Stand-in for AMap's reverse-geocode query (com.amap.api.services.geocoder.RegeocodeQuery): the served AMap
 * search jars need AMap's servers and key.
 * The stand-in geocoder answers for the point alone, whatever the radius and coordinate type.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
