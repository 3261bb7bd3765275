/*
 * Lets a parent view and change four phone numbers on a child's watch: the dad and mom buttons, an
 * SOS number and a listen number. On creation it reads a ChildBean from the intent, asks the
 * server for the current numbers and caches them in the shx520File preferences; each button opens
 * an input dialog prefilled from that cache. Saving posts all four numbers together with only the
 * edited one replaced, then updates the cache on success; the listen number is also sent by a
 * second request. Every request passes the static cookie store set through setCookie.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.privaro.school.dang.contants.WatchCon;
import com.privaro.school.R;
import com.privaro.school.dang.contants.WatchHttpUtils;
import com.privaro.school.dang.user.bean.ChildBean;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchSettingActivity extends Activity implements View.OnClickListener{

	/**
	 * Shared by every instance and passed to each request; it holds whatever setCookie last
	 * stored, or null if it was never called.
	 */
	private static CookieStore cookStore;
	private Context context;
	private ProgressDialog progressDialog;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Written only by initData; saved values are read back from preferences, not from this array.
	 */
	private String[] phones;
	private ChildBean childBean;
	public static void setCookie(CookieStore cookie){
		cookStore=cookie;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_setting);
		context=this;
		preferencesUtil=new SharedPreferencesUtil(context);
		// getWatchnum of this bean is the Serialnumber in every request, so the intent needs to
		// carry childBean.
		childBean=(ChildBean)getIntent().getSerializableExtra("childBean");
		// Shown while a save request runs and dismissed in both of its callbacks.
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage("提交命令中......");
		progressDialog.setCanceledOnTouchOutside(false);
		findView();
		initData();
	}
	private void findView() {
		findViewById(R.id.btn_mom).setOnClickListener(this);
		findViewById(R.id.btn_dad).setOnClickListener(this);
		findViewById(R.id.btn_sos).setOnClickListener(this);
		findViewById(R.id.btn_jianting).setOnClickListener(this);
	}
	private void initData() {
		// 获取手表号码设置
		JSONObject params = new JSONObject();
		try {
			params.put("Serialnumber",childBean.getWatchnum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url=WatchCon.HOST + "/SHX520GetPhoneconfig";
		WatchHttpUtils httpUtils=new WatchHttpUtils();
		httpUtils.WatchHttpPost(url, params, cookStore, new WatchHttpUtils.OnResultCallBack() {
			@Override
			public void onResultSuccessCallback(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Field d holds the numbers comma-separated in the order dad, mom, SOS,
					// listen; for example "111,222,333,444" stores dad=111 and jiangting=444.
					String sPhones= jsonObject.optString("d");
					phones=sPhones.split(",");
					// With fewer than four parts nothing is stored, and earlier cached values
					// remain.
					if(phones.length<4){
						return;
					}
					preferencesUtil.putString("shx520File", "dad", phones[0]);
					preferencesUtil.putString("shx520File", "mom", phones[1]);
					preferencesUtil.putString("shx520File", "sos", phones[2]);
					preferencesUtil.putString("shx520File", "jiangting", phones[3]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On failure the cache keeps its previous values, so the dialogs show those or empty
			// strings.
			@Override
			public void onResultFailCallback(String result) {
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Read on every click so each dialog opens with the latest cached value, including one
		// just saved.
		final String dad=preferencesUtil.getString("shx520File", "dad", "");
		final String mom=preferencesUtil.getString("shx520File", "mom", "");
		final String sos=preferencesUtil.getString("shx520File", "sos", "");
		final String jianting=preferencesUtil.getString("shx520File", "jiangting", "");
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_dad:
			// The int is the slot code used by setSHX520SetManyPhoneConfig: 0 dad, 1 mom, 2 SOS, 3
			// listen.
			popDialog("爸爸",0,dad);
			break;
		case R.id.btn_mom:
			popDialog("妈妈",1,mom);
			break;
		case R.id.btn_sos:
			popDialog("SOS",2,sos);
			break;
		case R.id.btn_jianting:
			popDialog("监听",3,jianting);
			break;
		default:
			break;
		}
	}
	private void popDialog(String title,final int type,final String phone){
		final EditText editText=new EditText(context);
		editText.setText(phone);
		// Brings up the phone-number keyboard; the cached number is already placed for editing.
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setSHX520SetManyPhoneConfig(type,editText.getText().toString().trim());
			}
		}).setNegativeButton("取消", null);
		// Back presses and outside taps do not close the dialog; only its two buttons do.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}
	private void setSHX520SetManyPhoneConfig(final int type,final String phone){
		final String dad=preferencesUtil.getString("shx520File", "dad", "");
		final String mom=preferencesUtil.getString("shx520File", "mom", "");
		final String sos=preferencesUtil.getString("shx520File", "sos", "");
		final String jianting=preferencesUtil.getString("shx520File", "jiangting", "");
		JSONObject params = new JSONObject();
		String url=WatchCon.HOST + "/SHX520SetManyPhoneConfig";
		progressDialog.show();
		try {
			params.put("Serialnumber",childBean.getWatchnum());
			// The request carries all four numbers, so the three untouched ones come from the
			// cache; for example type 2 with "555" sends the cached dad and mom, SOSNo 555 and the
			// cached listen number.
			if(type==0){
				params.put("ButtonNo1",phone);
				params.put("ButtonNo2",mom);
				params.put("SOSNo",sos);
				params.put("ListenNo",jianting);
			}else if(type==1){
				params.put("ButtonNo1",dad);
				params.put("ButtonNo2",phone);
				params.put("SOSNo",sos);
				params.put("ListenNo",jianting);
			}else if(type==2){
				params.put("ButtonNo1",dad);
				params.put("ButtonNo2",mom);
				params.put("SOSNo",phone);
				params.put("ListenNo",jianting);
			}else if(type==3){
				params.put("ButtonNo1",dad);
				params.put("ButtonNo2",mom);
				params.put("SOSNo",sos);
				params.put("ListenNo",phone);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WatchHttpUtils httpUtils=new WatchHttpUtils();
		httpUtils.WatchHttpPost(url, params, cookStore, new WatchHttpUtils.OnResultCallBack() {
			@Override
			public void onResultSuccessCallback(String result) {
				progressDialog.dismiss();
				Log.d("", "result成功=="+result);
				try {
					// The cache changes only on a success callback and before the reply is parsed,
					// so a non-JSON reply still updates it and only skips the toast.
					if(type==0){
						preferencesUtil.putString("shx520File", "dad", phone);
					}else if(type==1){
						preferencesUtil.putString("shx520File", "mom", phone);
					}else if(type==2){
						preferencesUtil.putString("shx520File", "sos", phone);
					}else if(type==3){
						preferencesUtil.putString("shx520File", "jiangting", phone);
						// The listen number is also sent through its own endpoint after the
						// combined save.
						setSHX520ListenNo(phone);
					}
					JSONObject object=new JSONObject(result);
					// optString gives an empty string when the reply has no d field.
					ToastUtil.showToast(context, object.optString("d")+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onResultFailCallback(String result) {
				// Nothing is written to the cache on failure.
				progressDialog.dismiss();
				Log.d("", "result失败=="+result);
			}
		});
	}
	/**
	 * 监听号码
	 */
	private void setSHX520ListenNo(String phone){
		// The result of this request is only logged: it never changes the cache or the UI, and no
		// progress dialog is shown.
		JSONObject json = new JSONObject();
		try {
			json.put("Serialnumber", childBean.getWatchnum());
			json.put("ListenNo", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String urls = WatchCon.HOST + "/SHX520SetListenNo";
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpPost(urls, json, cookStore, new WatchHttpUtils.OnResultCallBack() {
			@Override
			public void onResultSuccessCallback(String result) {
				Log.d("", "result成功=="+result);
			}
			@Override
			public void onResultFailCallback(String result) {
				Log.d("", "result失败=="+result);
			}
		});
	}
	
}
