/*
 * Stand-in for AMap's map view (com.amap.api.maps.MapView). The served AMap jars carry an Android-only native
 * map engine and need AMap's servers and key, so they can't run here. This is a plain View: it hands out its
 * AMap, draws the polygons and markers it holds around the camera target (no tiles), and passes a tap to the
 * map (a marker within MARKER_RADIUS pixels gets the marker click, any other point the map click).
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolygonOptions;

public class MapView extends View {

	private static final float MARKER_RADIUS = 12;

	private final AMap aMap = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return aMap;
	}

	/**
	 * The lifecycle calls do nothing here, and the map can be used as soon as the view is built;
	 * AMap's MapView must be given onCreate before its map is ready.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Pixels per degree at the camera's zoom (256 pixels span the world at zoom 0). */
	private double scale() {
		return 256 * Math.pow(2, aMap.getCameraPosition().zoom) / 360;
	}

	private float x(LatLng latLng) {
		return (float) (getWidth() / 2f + (latLng.longitude - aMap.getCameraPosition().target.longitude) * scale());
	}

	private float y(LatLng latLng) {
		return (float) (getHeight() / 2f - (latLng.latitude - aMap.getCameraPosition().target.latitude) * scale());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger's lift is handled, so a drag or pinch never moves the camera and instead
		// ends as a tap where it was released; AMap's MapView pans and zooms on these gestures by
		// default.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			CameraPosition camera = aMap.getCameraPosition();
			LatLng latLng = new LatLng(camera.target.latitude - (event.getY() - getHeight() / 2f) / scale(),
					camera.target.longitude + (event.getX() - getWidth() / 2f) / scale());
			Marker hit = null;
			for (Marker marker : aMap.getMarkers()) {
				if (Math.hypot(x(marker.getPosition()) - event.getX(), y(marker.getPosition()) - event.getY()) <= MARKER_RADIUS) {
					hit = marker;
				}
			}
			aMap.tap(hit, latLng);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		for (PolygonOptions polygon : aMap.getPolygons()) {
			Path path = new Path();
			for (LatLng point : polygon.getPoints()) {
				if (path.isEmpty()) {
					path.moveTo(x(point), y(point));
				} else {
					path.lineTo(x(point), y(point));
				}
			}
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(polygon.getFillColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(polygon.getStrokeWidth());
			paint.setColor(polygon.getStrokeColor());
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : aMap.getMarkers()) {
			float x = x(marker.getPosition());
			float y = y(marker.getPosition());
			BitmapDescriptor icon = marker.getIcons().isEmpty() ? null : marker.getIcons().get(0);
			Bitmap bitmap = icon != null ? icon.getBitmap() : null;
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, paint);
			} else {
				paint.setColor(Color.HSVToColor(new float[] { icon != null ? icon.getHue() : 0, 1, 1 }));
				canvas.drawCircle(x, y, MARKER_RADIUS, paint);
			}
			if (marker.getTitle() != null) {
				paint.setColor(Color.BLACK);
				paint.setTextSize(28);
				canvas.drawText(marker.getTitle(), x + MARKER_RADIUS, y - MARKER_RADIUS, paint);
			}
		}
	}
}
