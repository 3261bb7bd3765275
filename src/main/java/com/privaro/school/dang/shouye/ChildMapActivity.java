/*
 * Shows a child's watch position on an AMap map. onCreate takes the ChildBean from the intent and
 * uses its watch number as loginName, then initChildLocation logs into the watch service and keeps
 * the returned CookieStore in cook. GetDeviceDetial sends that cookie to fetch offset coordinates,
 * stores them in bLat/bLng and starts asynchronous reverse geocoding; onRegeocodeSearched then
 * adds the marker and moves the camera. The settings popup passes cook on to the care and fence
 * screens and to the find-watch request, so those actions depend on the login having succeeded.
 * The activity forwards its lifecycle calls to the MapView.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rendavik.util.LogUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.ThreadUtils;
import com.privaro.school.dang.contants.WatchCon;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.contants.WatchHttpUtils;
import com.privaro.school.dang.shouye.watch.WatchRailingsActivity;
import com.privaro.school.dang.shouye.watch.WatchSettingActivity;
import com.privaro.school.dang.user.bean.ChildBean;
import com.privaro.school.dang.utils.PopCateView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孩子地图
 */
public class ChildMapActivity extends Activity implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener, LocationSource, AMap.OnMarkerClickListener, AMapLocationListener {

	private AMap aMap;
	private Context context;
	private TextView mTxt_btn_setting;
	/**
	 * Written by GetDeviceDetial and read again in onRegeocodeSearched, which builds the marker
	 * position from these fields rather than from the geocode result.
	 */
	double bLat, bLng;
	private MapView mapView;
	private ChildBean childBean;
	private GeocodeSearch geocoderSearch;
	private ProgressDialog progressDialog;
	/**
	 * Null until login succeeds; sent with each later watch request and handed to the settings and
	 * fence screens through their static setCookie.
	 */
	private CookieStore cook;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Handed back by PopCateView through onPopWindow, so onClick can tell whether the popup is
	 * showing and toggle it.
	 */
	private PopupWindow popupWindow;
	private String loginName = "";// 手表号
	private String passWord = "YOUR_WATCH_PASSWORD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_map);
		context = this;
		mTxt_btn_setting = (TextView) findViewById(R.id.txt_btn_setting);
		mTxt_btn_setting.setOnClickListener(this);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("定位孩子的位置......");
		progressDialog.setCanceledOnTouchOutside(false);
		// The intent must carry the "childbean" extra, because its watch number is read on the
		// next line.
		childBean = (ChildBean) getIntent().getSerializableExtra("childbean");
		loginName = childBean.getWatchnum();
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		mapView = (MapView) findViewById(R.id.bmapView);
		// The MapView must receive onCreate with the saved state before init calls getMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// init assigns aMap before the location request starts, because the geocode callback draws
		// on aMap.
		init();
		initChildLocation();
	}

	/**
	 * 获取孩子的电子围栏
	 */
	private void initLatLng() {
		// Fetches the child's fence as studentLatLng, a comma-separated list of
		// "longitude|latitude" pairs.
		String path = URLCon.HOST + "phone/ChildMap.aspx?childid=" + childBean.getChildid();
		Log.d("haha", path);
		ThreadUtils threadUtils = new ThreadUtils();
		threadUtils.startThread(path, null, new ThreadUtils.OnResultListener() {
			@Override
			public void SUCCESS(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					String studentLatLng = jo.optString("studentLatLng");
					// A value without a comma, including an empty one, draws nothing.
					if (studentLatLng.contains(",")) {
						String[] latLngs = studentLatLng.split(",");
						List<LatLng> listsLngs = createRectangle(latLngs);
						
						if (listsLngs != null && listsLngs.size() > 0) {
							// The fill alpha of 60 out of 255 keeps the map visible under the
							// polygon.
							aMap.addPolygon(new PolygonOptions().addAll(listsLngs)
									.fillColor(Color.argb(60, 254, 247, 52)).strokeColor(Color.RED).strokeWidth(3));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void FAIL(String result) {

			}
		});
	}

	/**
	 * 返回多边形（每项格式为 经度|纬度）
	 */
	private List<LatLng> createRectangle(String[] latlngs) {
		List<LatLng> lists = new ArrayList<LatLng>();
		for (int i = 0; i < latlngs.length; i++) {
			String string = latlngs[i];
			// split takes a regex, so the pipe is escaped; "116.40|39.90" yields s[0]="116.40" and
			// s[1]="39.90".
			String[] s = string.split("\\|");
			// The second part is the latitude and the first the longitude, so the example above
			// becomes LatLng(39.90, 116.40).
			lists.add(new LatLng(Double.valueOf(s[1]), Double.valueOf(s[0])));
		}
		return lists;
	}

	/**
	 * 定位孩子的位置
	 */
	private void initChildLocation() {
		// The dialog stays up through login and the detail request; each failure branch of the
		// login callback and both outcomes of GetDeviceDetial dismiss it.
		progressDialog.show();
		JSONObject pairs = new JSONObject();
		try {
			pairs.put("LoginName", loginName);
			pairs.put("PassWord", passWord);
			pairs.put("key", "YOUR_PP_SERVICE_KEY");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpLogin(WatchCon.HOST + "/Login", pairs,
				new WatchHttpUtils.OnLoginResultCallback() {
			@Override
			public void onLoginSuccessCallback(String result, CookieStore cookStore) {
				Log.d("", "result===" + result);
				cook = cookStore;
				try {
					JSONObject jo = new JSONObject(result);
					// A true "d" means the login was accepted; a missing key reads as false and
					// takes the failure branch.
					boolean d = jo.optBoolean("d");
					if (d) {
						GetDeviceDetial();
					} else {
						progressDialog.dismiss();
						ToastUtil.showToast(context, "获取孩子位置失败！");
					}
				} catch (JSONException e) {
					progressDialog.dismiss();
					ToastUtil.showToast(context, "获取孩子位置失败！");
					e.printStackTrace();
				}
			}

			@Override
			public void onLoginFailCallback(String result) {
				progressDialog.dismiss();
				LogUtil.d("", result);
				ToastUtil.showToast(context, "获取孩子位置失败！");
			}
		});
	}

	private void GetDeviceDetial() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("SerialNumber", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpPost(WatchCon.HOST + "/GetDeviceDetial", jsonParams, cook,
				new WatchHttpUtils.OnResultCallBack() {
			@Override
			public void onResultSuccessCallback(String result) {
				progressDialog.dismiss();
				try {
					JSONObject jo = new JSONObject(result);
					// getJSONObject throws when "d" is missing or not an object, and the catch
					// below shows the failure toast.
					JSONObject json = jo.getJSONObject("d");
					// optDouble yields NaN when a key is missing.
					bLat = json.optDouble("OffsetLat");// 纬度
					bLng = json.optDouble("OffsetLng");// 经度
					json.optString("Address");
					// 通过逆地理编码获取地址
					LatLonPoint latLonPoint = new LatLonPoint(bLat, bLng);
					// The address arrives later in onRegeocodeSearched, which draws the marker.
					getAddress(latLonPoint);
				} catch (JSONException e) {
					ToastUtil.showToast(context, "获取孩子位置失败！");
					e.printStackTrace();
				}
			}

			@Override
			public void onResultFailCallback(String result) {
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 在地图上添加孩子位置的标记
	 * 
	 * @param llA
	 * @param address
	 */
	protected void addMarckToMap(LatLng llA, String address) {
		// An empty address or the literal text "null" is replaced by a fallback label.
		if (address.equals("") || address.equals("null"))
			address = "未知位置";// 位置信息
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		// Three default markers in different hues are passed together as the marker's icon list.
		giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
		giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
		MarkerOptions options = new MarkerOptions().position(llA).title(address).draggable(false).icons(giflist)
				.setFlat(true);
		
		aMap.addMarker(options);
		// Centers on the child at zoom level 15.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(llA, 15));
	}

	private void init() {
		// The null check makes setUpMap run only once, even if init is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);// 设置点击mark事件监听器

		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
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
		// Stops location updates whenever the screen is paused.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Only fixes with error code 0 are passed on to the map.
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			// The manager is created once per activation; the request asks for updates at least
			// 600 * 1000 ms (10 minutes) and 100 m apart.
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数：定位provider、最短时间间隔(毫秒)、距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationData("lbs", 600 * 1000, 100, this);
		}

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// Updates are removed before destroy, and the field is nulled so the next activate
			// creates a new manager.
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.txt_btn_setting:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popView();
			}
			break;
		}
	}

	private void popView() {
		// The array order fixes posi in onItem: 0 care, 1 fence, 2 find watch.
		String[] res = new String[] { "家人看护", "电子围栏", "找手表" };
		PopCateView cateView = new PopCateView(context, res, mTxt_btn_setting, new PopCateView.OnPopWindowListener() {
			@Override
			public void onPopWindow(PopupWindow popupWindow) {
				ChildMapActivity.this.popupWindow = popupWindow;
			}
		}, new PopCateView.OnItemTextListener() {
			@Override
			public void onItem(int posi, String item) {
				if (posi == 0) {
					// 家人看护
					WatchSettingActivity.setCookie(cook);
					Intent intent = new Intent(context, WatchSettingActivity.class);
					intent.putExtra("childBean", childBean);
					startActivity(intent);
				} else if (posi == 1) {
					// 电子围栏
					WatchRailingsActivity.setCookie(cook);
					Intent intent = new Intent(context, WatchRailingsActivity.class);
					intent.putExtra("childBean", childBean);
					intent.putExtra("serialnumber", loginName);
					startActivity(intent);
				} else if (posi == 2) {
					// 找手表
					findWatch();
				}
			}
		});
		cateView.popCateView();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false does not consume the click, so the map keeps its default marker
		// handling.
		return false;
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// 地理编码查询回调（暂时不用）
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 0 is success; 27 and 32 get their own messages, and any other code is shown in the
		// toast.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				// The suffix is always appended, so the fallback in addMarckToMap is not reached
				// from this path.
				String addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
				LatLng ll = new LatLng(bLat, bLng);
				addMarckToMap(ll, addressName);
			} else {
				ToastUtil.showToast(context, "对不起，没有搜索到相关数据！");
			}
		} else if (rCode == 27) {
			ToastUtil.showToast(context, "对不起，没有搜索到相关数据！");
		} else if (rCode == 32) {
			ToastUtil.showToast(context, "key验证无效！");
		} else {
			ToastUtil.showToast(context, "未知错误，请稍后重试!错误码为" + rCode);
		}
	}



	/**
	 * 找手表
	 */
	private void findWatch() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("Serialnumber", loginName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpPost(WatchCon.HOST + "/SHX520FindDevice", jsonParams, cook,
				new WatchHttpUtils.OnResultCallBack() {
			@Override
			public void onResultSuccessCallback(String result) {
				progressDialog.dismiss();
				try {
					JSONObject jo = new JSONObject(result);
					// The server's "d" string is shown to the user as it arrives.
					String json = jo.optString("d");
					ToastUtil.showToast(context, "" + json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResultFailCallback(String result) {
				progressDialog.dismiss();
			}
		});
	}

}
