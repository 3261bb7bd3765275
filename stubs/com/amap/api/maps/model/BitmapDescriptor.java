/*
 * Stand-in for AMap's marker icon (BitmapDescriptor): the served AMap jars carry an Android-only native map engine and need AMap's
 * servers and key. An icon is a bitmap, or a default pin of a hue.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;
	private final float hue;

	BitmapDescriptor(Bitmap bitmap, float hue) {
		this.bitmap = bitmap;
		this.hue = hue;
	}

	/** The icon's bitmap, or null for a default pin. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getHue() {
		return hue;
	}
}
