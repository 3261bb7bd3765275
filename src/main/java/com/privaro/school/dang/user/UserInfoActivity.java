package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;

import org.json.JSONObject;

public class UserInfoActivity extends Activity{
	private Context context;
	private String familyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		context = this;
		
		familyId = getIntent().getStringExtra("id");
		
		findView();
		initData();
	}
	
	private void findView() {
		
	}
	
	private void initData() {
		String path = URLCon.HOST + "phone/familyinfo.aspx?id="+familyId;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject jsonObject) {
				
			}
		});
		jsonUtil.execute(path);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;

		default:
			break;
		}
	}
}
