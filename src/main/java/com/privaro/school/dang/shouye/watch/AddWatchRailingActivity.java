/*
 * First step of creating a watch geofence on an AMap map. On creation it fetches the watch's
 * position and places a marker there. Each map tap then adds a vertex, in tap order, to mLatLngs.
 * The buttons preview the polygon, clear the points, or open AddWatchDetailActivity, handing over
 * the cookie and points through its static setCookie. When that screen reports success with result
 * 1, this one returns result 2 and closes. setCookie must be called before this activity starts.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.rendavik.util.ToastUtil;
import com.privaro.school.dang.contants.WatchCon;
import com.privaro.school.R;
import com.privaro.school.dang.contants.WatchHttpUtils;
import com.privaro.school.dang.utils.EditDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWatchRailingActivity extends Activity implements
		AMap.OnMapClickListener, AMap.OnCameraChangeListener {
	private Context context;
	/**
	 * map
	 */
	private MapView mapView;
	private AMap aMap;
	private LatLng latLng;
	private ProgressDialog progressDialog;
	/**
	 * Static and set by setCookie before launch; it is reused for the device request and is
	 * forwarded to the detail screen.
	 */
	private static CookieStore cookieStore;
	private String mSerialnumber;
	/**
	 * Fence vertices in the order they were tapped; the polygon preview and the uploaded
	 * coordinate string both follow this order.
	 */
	private List<LatLng> mLatLngs;
	boolean clickMap = false;

	public static void setCookie(CookieStore mCookieStore) {
		cookieStore = mCookieStore;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_railing);
		context = this;
		mSerialnumber = getIntent().getStringExtra("serialnumber");
		mLatLngs = new ArrayList<LatLng>();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在定位......");
		progressDialog.setCanceledOnTouchOutside(false);
		mapView = (MapView) findViewById(R.id.bmapView);
		// The MapView must receive onCreate with the saved state before getMap is used, and every
		// later lifecycle callback is forwarded to it below.
		mapView.onCreate(savedInstanceState);
		init();
		GetDeviceDetial();
	}

	/**
	 * 初始化amap对象
	 */
	private void init() {
		// The guard keeps the listeners from being attached twice if init is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 在地图中添加点监听，拖动,移动地图等
	 */
	private void setUpMap() {
		aMap.setOnMapClickListener(this);// 单击
		aMap.setOnCameraChangeListener(this);// 移动->释放
	}

	/**
	 * 获取手表详情
	 */
	private void GetDeviceDetial() {
		// Posts the serial number and, on success, marks the watch's position and centers the map
		// on it.
		progressDialog.show();
		// 创建请求的json
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("SerialNumber", mSerialnumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpPost(WatchCon.HOST + "/GetDeviceDetial", jsonParams, cookieStore,
				new WatchHttpUtils.OnResultCallBack() {
					@Override
					public void onResultSuccessCallback(String result) {
						progressDialog.dismiss();
						try {
							JSONObject object = new JSONObject(result);
							JSONObject jsonObject = object.optJSONObject("d");
							if (jsonObject == null) {// 平台不知道这块手表时 d 为空，没有位置可标
								return;
							}
							// optDouble returns NaN for a missing key.
							double bLat = jsonObject.optDouble("OffsetLat");
							double bLng = jsonObject.optDouble("OffsetLng");
							jsonObject.optString("Address");
							// Kept in a field so that clearing the points can put the device
							// marker back.
							latLng = new LatLng(bLat, bLng);
							addMarckToMap(latLng);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onResultFailCallback(
							String result) {
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * 添加marck
	 */
	private void addMarckToMap(LatLng llA) {
		// Three coloured default markers are passed as the marker's icon list.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
		giflist.add(BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		giflist.add(BitmapDescriptorFactory
				.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
		MarkerOptions markerOptions = new MarkerOptions().position(llA).draggable(false)
				.icons(giflist).setFlat(true);
		aMap.addMarker(markerOptions);
		// 页面移动到定位点
		if (llA != null) {
			aMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition(llA, 15f, 0, 0)));
		}
	}

	/**
	 * 地图的生命周期跟随activity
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

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_add:// 创建电子围栏
			// A closed area needs at least three points. For example, two taps trigger the toast,
			// while three taps continue.
			if (mLatLngs.size() <= 2) {
				ToastUtil.showToast(context, "请选择至少3个坐标绘制区域");
				return;
			}
			StringBuffer sBuffer = new StringBuffer();
			for (LatLng latLng : mLatLngs) {
				sBuffer.append(latLng.latitude + "," + latLng.longitude + ";");
			}
			final String mGeography = sBuffer.toString();
			// The hand-off has to happen before the new activity starts, because
			// AddWatchDetailActivity reads these static values when it uploads. Request code 1 is
			// matched in onActivityResult.
			AddWatchDetailActivity.setCookie(cookieStore, mLatLngs);
			startActivityForResult(new Intent(context, AddWatchDetailActivity.class).putExtra("serialnumber", mSerialnumber), 1);
			break;
		case R.id.btn_clear:// 清除已选坐标
			clickMap = false;
			// clear removes every overlay, including the device marker and any preview polygon, so
			// the device marker is re-added afterwards from the saved latLng.
			aMap.clear();
			mLatLngs.clear();
			addMarckToMap(latLng);
			break;
		case R.id.btn_submit:// 绘制电子围栏区域
			// Draws a preview only and uploads nothing. Any point count above zero is drawn, and
			// the fill uses alpha 60.
			if(mLatLngs.size() > 0){
				aMap.addPolygon(new PolygonOptions()  
			      .addAll(mLatLngs)  
			      .fillColor(Color.argb(60, 254, 247, 52))
			      .strokeColor(Color.RED)
			      .strokeWidth(2));  
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传电子围栏
	 * @param railingname 
	 */
	private void AddRailing(String railingname, String geography) {
		progressDialog.setMessage("添加电子围栏......");
		progressDialog.show();
		// 创建请求的json
		JSONObject jsonParams = new JSONObject();
		JSONObject jsonParamss = new JSONObject();
		try {
			jsonParams.put("Serialnumber", mSerialnumber);
			jsonParams.put("Type", 0);
			jsonParams.put("Name", railingname);
			jsonParams.put("geography", geography);
			jsonParamss.put("GeographyEntity", jsonParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String path = WatchCon.HOST + "/AddGeography";
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpPost(path, jsonParamss, cookieStore,new WatchHttpUtils.OnResultCallBack() {
					@Override
					public void onResultSuccessCallback(String result) {
						progressDialog.dismiss();
						try {
							JSONObject object = new JSONObject(result);
							if (object.optString("d").equals("0")) {
								ToastUtil.showToast(context, "添加成功");
								setResult(2);
								finish();
							} else {
								ToastUtil.showToast(context, "添加失败");
							}
						} catch (JSONException e) {
							ToastUtil.showToast(context, "添加失败");
							e.printStackTrace();
						}
					}
					@Override
					public void onResultFailCallback(String result) {
						progressDialog.dismiss();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from the detail screen means the fence was saved, so this screen passes result
		// 2 up to its caller and closes.
		if (requestCode == 1 && resultCode == 1) {
			setResult(2);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Required by OnCameraChangeListener; camera movement needs no handling on this screen.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		clickMap = true;
		MarkerOptions option = new MarkerOptions().position(latLng).draggable(false).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(),
								R.drawable.point6))).setFlat(true);
		aMap.addMarker(option);
		mLatLngs.add(latLng);
	}
}
