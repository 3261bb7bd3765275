/*
 * Stand-in for AMap's geocoding server (com.amap.api.services.geocoder.GeocodeSearch): the served AMap search
 * jars need AMap's servers and key. A reverse-geocode query is answered on the main thread with rCode 0 and an
 * address written from the query's own coordinates (e.g. "北纬39.909230°，东经116.397428°").
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(String.format(Locale.US,
				"%s%.6f°，%s%.6f°", point.getLatitude() < 0 ? "南纬" : "北纬", Math.abs(point.getLatitude()),
				point.getLongitude() < 0 ? "西经" : "东经", Math.abs(point.getLongitude()))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}
}
