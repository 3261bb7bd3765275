/*
 * Stand-in for AMap's old location manager (com.amap.api.location.LocationManagerProxy), a device: this class is in
 * no served AMap version, and the served location jars need AMap's servers and key. It reports one fix, taken
 * when asked from the system property "location.fix" ("lat,lng,address"), to its listener on the main thread;
 * without the property (or with one it can't read) it reports a failure (error code 1).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** Reports one fix, whatever the interval and distance asked for. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		final AMapLocation location = locate(provider);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}

	private static AMapLocation locate(String provider) {
		String fix = System.getProperty("location.fix");
		String[] parts = fix == null ? new String[0] : fix.split(",", 3);
		if (parts.length < 2) {
			return new AMapLocation(provider, new AMapLocException(1, "no location.fix"));
		}
		AMapLocation location = new AMapLocation(provider, new AMapLocException(0, "success"));
		try {
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (NumberFormatException e) {
			return new AMapLocation(provider, new AMapLocException(1, "bad location.fix: " + fix));
		}
		location.setAddress(parts.length > 2 ? parts[2].trim() : "");
		return location;
	}

	/** The fix comes from the setting, with or without GPS. */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		// The listener argument is ignored, so every fix this proxy has posted and not yet
		// delivered is dropped, whichever listener asked for it; AMap's own removeUpdates stops
		// updates only for the listener passed.
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	public void destory() {
		destroy();
	}
}
