/*
 * Middle step of the picker: it lists the cities of one province fetched from the server, opens
 * AreaActivity for the tapped city, and relays that activity's answer upward. The city id is kept
 * in a field between the tap and the returned result. It is then added to the area data and sent
 * back with result code 2.
 */
package com.privaro.school.dang.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.city.bean.CityBean;
import com.privaro.school.dang.city.bean.CityListBean;

import org.json.JSONObject;

public class CityActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView mList_city;
	private Context context;
	private String mAddress, pro_id;
	private String cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		context = this;
		mAddress = getIntent().getStringExtra("address");
		pro_id = getIntent().getStringExtra("proid");
		findView();
		initData();
	}

	private void findView() {
		((TextView) findViewById(R.id.txt_title_name)).setText("选择城市");
		mList_city = (ListView) findViewById(R.id.list_city);
		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		mList_city.setEmptyView(mTxt_empty);
		mList_city.setOnItemClickListener(this);
	}

	// 进行网路请求
	private void initData() {
		// The province id comes from the proid extra that ProvinceActivity sets.
		String path = URLCon.HOST + "phone/Cityd.aspx?provinceId=" + pro_id;
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					// 网络请求回调
					@Override
					public void JSONResult(JSONObject json) {
						// Runs after the request completes and shows the city list derived from
						// the response.
						CityListBean bean = new CityListBean(json);
						mList_city.setAdapter(new CityAdapter(context, bean
								.getCityBeans()));
					}
				});
		jsonUtil.execute(path);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;

		}
	}

	// item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityBean b = (CityBean) mList_city.getAdapter().getItem(position);
		cityId = b.getCityId();
		Intent intent = new Intent(context, AreaActivity.class);
		intent.putExtra("cityid", cityId);
		// The address grows by one level here, e.g. province P and city C give P-C, which
		// AreaActivity extends again.
		intent.putExtra("address", mAddress + "-" + b.getCityName());
		// Request code 2 is matched in onActivityResult below.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed pick from AreaActivity counts; a back press returns a different result
		// code, so this activity stays open for a new choice.
		if (requestCode == 2 && resultCode == 3) {
			Intent intent = new Intent();
			intent.putExtra("addressname",
					data.getStringExtra("addressname"));
			// cityId is the field set by the last tap, because AreaActivity does not send it back.
			intent.putExtra("cityid", cityId);
			intent.putExtra("areaid", data.getStringExtra("areaid"));
			intent.putExtra("areaname", data.getStringExtra("areaname"));
			setResult(2, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
