/*
 * Stand-in for AMap's location listener (com.amap.api.location.AMapLocationListener): the served AMap location
 * jars need AMap's servers and key, and LocationManagerProxy, which calls it, is in no served version.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
