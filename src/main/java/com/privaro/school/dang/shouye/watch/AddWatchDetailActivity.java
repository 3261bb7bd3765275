/*
 * Second step of creating a watch geofence: the user picks one alarm mode and enters a name, then
 * the fence is uploaded. The previous screen must call setCookie first, because the cookie store
 * and the coordinate string live in static fields that this screen reads. The serial number comes
 * from the "serialnumber" intent extra. On a "d" of "0" the activity returns result 1 and closes,
 * and the caller checks for that code.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.rendavik.util.LogUtil;
import com.rendavik.util.ToastUtil;
import com.privaro.school.dang.contants.WatchCon;
import com.privaro.school.R;
import com.privaro.school.dang.contants.WatchHttpUtils;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWatchDetailActivity extends Activity implements View.OnClickListener{

	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Static so the previous screen can hand it over before this activity exists; it stays set
	 * until setCookie is called again.
	 */
	private static CookieStore cookieStore;
	private EditText mEdt_railing_name;
	private ImageView mImg_chu,mImg_jin,mImg_jin_chu;
	private short type = 0;//-1:未选择，0出栅栏，1进栅栏，2进出栅栏
	/**
	 * Starts true so the screen's initial state agrees with type 0. The three flags record which
	 * option currently shows the open icon.
	 */
	private boolean chu = true;
	private boolean jin = false;
	private boolean jin_chu = false;
	private String mSerialnumber;
	
	/**
	 * 上个页面传递的值
	 */
	//坐标串
	private static String mGeography;
	/**
	 * 保存cookie，并把坐标拼成坐标串
	 */
	public static void setCookie(CookieStore mCookieStore, List<LatLng> latLngs){
		// Builds "lat,lng;" pairs in list order, with a trailing semicolon. For example, the
		// points (31.2,121.5) and (31.3,121.6) become "31.2,121.5;31.3,121.6;".
		cookieStore = mCookieStore;
		StringBuffer sBuffer = new StringBuffer();
		for (LatLng latLng : latLngs) {
			sBuffer.append(latLng.latitude + "," + latLng.longitude + ";");
		}
		mGeography = sBuffer.toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_railing_detail);
		context = this;
		// Read once at creation and sent unchanged as the fence's Serialnumber.
		mSerialnumber = getIntent().getStringExtra("serialnumber");
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("添加电子围栏......");
		progressDialog.setCanceledOnTouchOutside(false);
        findView();
	}
	
	private void findView() {
		findViewById(R.id.lay_rela_chu).setOnClickListener(this);
		findViewById(R.id.lay_rela_jin).setOnClickListener(this);
		findViewById(R.id.lay_rela_jin_chu).setOnClickListener(this);
		mImg_chu = (ImageView) findViewById(R.id.img_chu);
		mImg_jin = (ImageView) findViewById(R.id.img_jin);
		mImg_jin_chu = (ImageView) findViewById(R.id.img_jin_chu);
		mEdt_railing_name = (EditText) findViewById(R.id.edt_railing_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			this.finish();
			break;
		case R.id.btn_submit:
			// type is -1 only after the user taps the selected option again to turn it off, which
			// leaves no mode chosen.
			if(type == -1){
				ToastUtil.showToast(context, "请选择报警方式");
				return;
			}
			//围栏名称
			String railingname = mEdt_railing_name.getText().toString().trim();
			if(railingname.equals("")){
				ToastUtil.showToast(context, "请输入围栏名称！");
				return;
			}
			AddRailing(railingname);
			break;
		// Every option case follows the same rule. Tapping the selected option deselects it and
		// sets type to -1, and tapping another option selects it and clears the other two, so at
		// most one flag is ever true. For example, tapping exit and then enter leaves jin true and
		// type 1.
		case R.id.lay_rela_chu://出栅栏报警
			if(chu){
				type = -1;
				mImg_chu.setImageResource(R.drawable.close_icon);
				chu = false;
			}else{
				mImg_chu.setImageResource(R.drawable.open_icon);
				chu = true;
				type = 0;
			}
			mImg_jin_chu.setImageResource(R.drawable.close_icon);
			mImg_jin.setImageResource(R.drawable.close_icon);
			jin = false;
			jin_chu = false;
			break;
		case R.id.lay_rela_jin://进栅栏报警
			if(jin){
				mImg_jin.setImageResource(R.drawable.close_icon);
				jin = false;
				type = -1;
			}else{
				mImg_jin.setImageResource(R.drawable.open_icon);
				jin = true;
				type = 1;
			}
			mImg_jin_chu.setImageResource(R.drawable.close_icon);
			mImg_chu.setImageResource(R.drawable.close_icon);
			chu = false;
			jin_chu = false;
			break;
		case R.id.lay_rela_jin_chu://出入栅栏报警
			if(jin_chu){
				mImg_jin_chu.setImageResource(R.drawable.close_icon);
				jin_chu = false;
				type = -1;
			}else{
				mImg_jin_chu.setImageResource(R.drawable.open_icon);
				jin_chu = true;
				type = 2;
			}
			mImg_chu.setImageResource(R.drawable.close_icon);
			mImg_jin.setImageResource(R.drawable.close_icon);
			jin = false;
			chu = false;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 上传电子围栏
	 * @param railingname 
	 */
	private void AddRailing(String railingname) {
		// Sends the body {"GeographyEntity":{"Serialnumber","Type","Name","geography"}}, where
		// geography is the static string built in setCookie.
		progressDialog.show();
		// 创建请求的json
		JSONObject jsonParams = new JSONObject();
		JSONObject jsonParamss = new JSONObject();
		try {
			jsonParams.put("Serialnumber", mSerialnumber);
			jsonParams.put("Type", type);
			jsonParams.put("Name", railingname);
			jsonParams.put("geography", mGeography);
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
						LogUtil.d("", "result====" + result);
						try {
							JSONObject object = new JSONObject(result);
							// Only a "d" value equal to "0" counts as success; any other value, or
							// a body that is not JSON, shows the failure toast.
							if (object.optString("d").equals("0")) {
								ToastUtil.showToast(context, "添加成功");
								// The result code 1 is the signal AddWatchRailingActivity's
								// onActivityResult waits for.
								setResult(1);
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

}
