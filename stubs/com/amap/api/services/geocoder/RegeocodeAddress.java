/*
 * Stand-in for AMap's reverse-geocoded address (com.amap.api.services.geocoder.RegeocodeAddress): the served AMap
 * search jars need AMap's servers and key.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String formatAddress;

	public RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
