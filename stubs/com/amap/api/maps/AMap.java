/*
 * Stand-in for AMap's map (com.amap.api.maps.AMap). The served AMap jars carry an Android-only native map
 * engine and need AMap's servers and key, so they can't run here. This map keeps the markers, polygons and
 * camera it is given (readable by tests) and calls its listeners; its MapView draws them.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	/** This map draws no "my location" dot, whatever the type. */
	public void setMyLocationType(int type) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		mapView.postInvalidate();
		return marker;
	}

	public void addPolygon(PolygonOptions options) {
		polygons.add(options);
		mapView.postInvalidate();
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		mapView.postInvalidate();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
			onCameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	/** Removes every marker and polygon; the camera stays. */
	public void clear() {
		markers.clear();
		polygons.clear();
		mapView.postInvalidate();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public List<PolygonOptions> getPolygons() {
		return polygons;
	}

	/** A tap on the map: a marker under it gets the marker click, else the map click gets the point. */
	void tap(Marker marker, LatLng latLng) {
		if (marker != null) {
			if (onMarkerClickListener != null) {
				onMarkerClickListener.onMarkerClick(marker);
			}
		} else if (onMapClickListener != null) {
			onMapClickListener.onMapClick(latLng);
		}
	}
}
