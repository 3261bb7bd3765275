/*
 * Stand-in for AMap's BitmapDescriptorFactory: the served AMap jars carry an Android-only native map engine
 * and need AMap's servers and key.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0F;
	public static final float HUE_YELLOW = 60.0F;
	public static final float HUE_BLUE = 240.0F;

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null, hue);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap, HUE_RED);
	}
}
