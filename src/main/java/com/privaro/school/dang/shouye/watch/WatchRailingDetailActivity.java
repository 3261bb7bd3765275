/*
 * Draws one electronic fence on an AMap map and marks the watch's current position. onCreate
 * parses the fence's geography string into points, and init adds them as a filled polygon.
 * GetDeviceDetial then posts the watch serial number and, on success, places a marker and moves
 * the camera there. The cookie store is static and must be set through setCookie before the
 * activity starts, because every request reuses it. The MapView receives each lifecycle call the
 * activity receives.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.privaro.school.dang.contants.WatchCon;
import com.privaro.school.R;
import com.privaro.school.dang.contants.WatchHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchRailingDetailActivity extends Activity{
	private Context context;
	/**
	 * Shared by all instances; the fence list screen sets it just before starting this activity.
	 */
	private static CookieStore cookieStore;
	private String mGeography;
	private String mSerialnumber;
	private List<LatLng> latlngs;
	private ProgressDialog progressDialog;
	
	
	private MapView mapView;
	private AMap aMap;
	
	public static void setCookie(CookieStore cookie){
		cookieStore = cookie;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_railing_detail);
		context = this;
		latlngs = new ArrayList<LatLng>();
		mapView = (MapView) findViewById(R.id.bmapView);
		// mapView.onCreate runs before init calls getMap, and the later overrides keep forwarding
		// the rest of the lifecycle to the MapView.
		mapView.onCreate(savedInstanceState);	
		
		mGeography = getIntent().getStringExtra("geography");
		mSerialnumber = getIntent().getStringExtra("serialnumber");
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在定位......");
		progressDialog.setCanceledOnTouchOutside(false);
		// Geography is "lat,lng" pairs joined by semicolons, latitude first, so
		// "30.1,120.2;30.3,120.4;30.2,120.6" yields three points. A string without a semicolon
		// leaves latlngs empty, and the polygon then gets no vertices.
		if(mGeography.contains(";")){
			String[] lat_lngs = mGeography.split(";");
			for (String lat_lng : lat_lngs) {
				String[] lats = lat_lng.split(",");
				LatLng latLng = new LatLng(Double.valueOf(lats[0]), Double.valueOf(lats[1]));
				latlngs.add(latLng);
			}
		}
		init();
		GetDeviceDetial();
		
	}
	
	private void init() {
		// The null check means setUpMap runs only once, even if init is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		PolygonOptions op = new PolygonOptions();
		aMap.addPolygon(op.addAll(latlngs)
				.fillColor(Color.argb(60, 254, 247, 52))
				.strokeColor(Color.RED).strokeWidth(2));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

	}

	private void GetDeviceDetial(){
		progressDialog.show();
		JSONObject json = new JSONObject();
		try {
			json.put("SerialNumber", mSerialnumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		String path = WatchCon.HOST + "/GetDeviceDetial";
		httpUtils.WatchHttpPost(path, json, cookieStore, new WatchHttpUtils.OnResultCallBack() {
			
			@Override
			public void onResultSuccessCallback(String result) {
				progressDialog.dismiss();
				try {
					// optJSONObject returns null when "d" is missing or is not an object.
					JSONObject jsonObj = new JSONObject(result).optJSONObject("d");
					if (jsonObj == null) {// 平台不知道这块手表时 d 为空，没有位置可标
						return;
					}
					// optDouble gives NaN when a key is missing.
					double bLat = jsonObj.optDouble("OffsetLat");
					double bLng = jsonObj.optDouble("OffsetLng");
					String address = jsonObj.optString("Address");
					LatLng latLng_b = new LatLng(bLat, bLng);
					addMarckToMap(latLng_b);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onResultFailCallback(String result) {
				// On failure only the dialog closes; the polygon stays and no marker is added.
				progressDialog.dismiss();
				
			}
		});
		
	}
	
	protected void addMarckToMap(LatLng llA) {
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			// Three default marker colours are passed to icons() as the frames of a single marker.
			giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
			giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
			giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));

			MarkerOptions markerOptions = new MarkerOptions().position(llA).draggable(false).icons(giflist).setFlat(true);

			aMap.addMarker(markerOptions);
			
			// The camera target is the watch, at zoom 15 with tilt 0 and bearing 0, the same zoom
			// setUpMap used for the fence.
			CameraPosition position = new CameraPosition(llA, 15, 0, 0);
			aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
	}
	
	/**
	 * The map view keeps its own state, so saving, resuming, pausing and destroying are each
	 * passed on to it after the activity's own handling.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}


	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	
	public void onClick(View view){
		finish();
	}
	
	
}
