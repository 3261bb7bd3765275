/*
 * Stand-in for AMap's geocode result (com.amap.api.services.geocoder.GeocodeResult): the served AMap search jars
 * need AMap's servers and key. The app never geocodes forward, so this result carries nothing.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
