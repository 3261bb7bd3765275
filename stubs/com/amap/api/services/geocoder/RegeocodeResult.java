/*
 * Stand-in for AMap's reverse-geocode result (com.amap.api.services.geocoder.RegeocodeResult): the served AMap
 * search jars need AMap's servers and key.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress address;

	public RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
