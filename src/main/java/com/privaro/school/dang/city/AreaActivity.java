/*
 * Last step of the province-city-area picker: it loads the areas of one city from the server into
 * a list. When an area is tapped, it returns that area's id and names to the caller with result
 * code 3 and finishes. The caller passes the city id and the address built so far as intent
 * extras.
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

public class AreaActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView mList_city;
	private Context context;
	private String mAddress, cityId;
	private String areaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		context = this;
		mAddress = getIntent().getStringExtra("address");
		cityId = getIntent().getStringExtra("cityid");
		findView();
		initData();
	}

	private void findView() {
		((TextView) findViewById(R.id.txt_title_name)).setText("选择县(区)");
		mList_city = (ListView) findViewById(R.id.list_city);
		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		mList_city.setEmptyView(mTxt_empty);
		mList_city.setOnItemClickListener(this);
	}

	private void initData() {
		// cityId comes from the cityid extra; if that extra is absent, string concatenation puts
		// the word null into the query.
		String path = URLCon.HOST + "phone/Area.aspx?cityId=" + cityId;
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					// 网络请求回调
					@Override
					public void JSONResult(JSONObject json) {
						// Runs once the request returns; the area list that CityListBean gives for
						// this response becomes the list's adapter.
						CityListBean bean = new CityListBean(json);
						mList_city.setAdapter(new CityAdapter(context, bean
								.getAreaBeans()));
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
		areaId = b.getAreaId();
		Intent intent = new Intent();
		intent.putExtra("areaid", areaId);
		// Appends the area to the incoming address, so address P-C and area A yield P-C-A.
		intent.putExtra("addressname", mAddress + "-" + b.getAreaName());
		intent.putExtra("areaname", b.getAreaName());
		// Result code 3 is the one CityActivity checks for, together with its request code 2.
		setResult(3, intent);
		finish();
	}

}
