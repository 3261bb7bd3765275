/*
 * Stand-in for AMap's LocationSource (a source of "my location" for the map): the served AMap jars carry an
 * Android-only native map engine and need AMap's servers and key.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
