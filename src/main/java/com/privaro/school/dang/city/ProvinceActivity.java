/*
 * First step of the picker: it fetches all provinces, lists them, and on a tap opens CityActivity
 * with the province id and name. When the chain below finishes with a selection, it collects the
 * saved province id plus the city id, area id, area name and full address. It returns them with
 * result code 1.
 */
package com.privaro.school.dang.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.city.bean.CityBean;
import com.privaro.school.dang.city.bean.CityListBean;

import org.json.JSONObject;

public class ProvinceActivity extends Activity implements AdapterView.OnItemClickListener {

	private ListView mList_city;
	private Context context;
	private ProgressBar progressBar;
	private String proId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		context = this;
		findView();
		initData();
	}

	private void findView() {
		((TextView) findViewById(R.id.txt_title_name)).setText("选择省份");
		// Unlike the city and area screens, this one hands its own progress bar to the request.
		progressBar = (ProgressBar) findViewById(R.id.probar);
		mList_city = (ListView) findViewById(R.id.list_city);
		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		mList_city.setEmptyView(mTxt_empty);
		mList_city.setOnItemClickListener(this);
	}

	// 进行网路请求
	private void initData() {
		// No query parameter, so the whole province list is requested.
		String path = URLCon.HOST + "phone/Province.aspx";
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, progressBar, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					// 网络请求回调
					@Override
					public void JSONResult(JSONObject json) {
						CityListBean bean = new CityListBean(json);
						mList_city.setAdapter(new CityAdapter(context, bean
								.getProBeans()));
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
		// Kept in a field because the tap and the returned result arrive in separate calls.
		proId = b.getProId();
		Intent intent = new Intent(context, CityActivity.class);
		intent.putExtra("proid", proId);
		// The province name starts the address string, which CityActivity and AreaActivity extend
		// with -city and -area.
		intent.putExtra("address", b.getProName());
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 matches the launch above; result 2 is what CityActivity sets after a completed
		// pick.
		if (requestCode == 1 && resultCode == 2) {

			Intent intent = new Intent();
			intent.putExtra("addressname",
					data.getStringExtra("addressname"));
			intent.putExtra("proid", proId);
			intent.putExtra("cityid", data.getStringExtra("cityid"));
			intent.putExtra("areaid", data.getStringExtra("areaid"));
			intent.putExtra("areaname", data.getStringExtra("areaname"));
			setResult(1, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
