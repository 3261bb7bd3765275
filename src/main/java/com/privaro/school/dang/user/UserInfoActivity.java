/*
 * Fetches one family's profile using the id extra, which UserFragment fills with familyId, and
 * fills five labels when the JSON arrives; findView runs before initData so the callback has its
 * views.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.user.bean.ChildBean;
import com.privaro.school.dang.user.bean.UserListBean;

import org.json.JSONObject;

public class UserInfoActivity extends Activity{
	private Context context;
	private String familyId;
	private TextView mTxt_name, mTxt_phone, mTxt_id, mTxt_school, mTxt_child;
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
		mTxt_name = findViewById(R.id.txt_info_name);
		mTxt_phone = findViewById(R.id.txt_info_phone);
		mTxt_id = findViewById(R.id.txt_info_id);
		mTxt_school = findViewById(R.id.txt_info_school);
		mTxt_child = findViewById(R.id.txt_info_child);
	}
	
	private void initData() {
		// execute runs the request asynchronously, and the callback wraps the whole response in a
		// UserListBean.
		String path = URLCon.HOST + "phone/familyinfo.aspx?id="+familyId;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject jsonObject) {
				UserListBean bean = new UserListBean(jsonObject);
				mTxt_name.setText("家长姓名：" + bean.getFamilyName());
				mTxt_phone.setText("手机号：" + bean.getPhone());
				mTxt_id.setText("家校信ID：" + bean.getUsername());
				mTxt_school.setText("学校：" + bean.getSchoolName());
				StringBuilder names = new StringBuilder();
				for (ChildBean child : bean.getChild()) {
					// A separator goes before every name except the first: children A and B give
					// A、B, and no children leave nothing after the label.
					names.append(names.length() == 0 ? "" : "、").append(child.getName());
				}
				mTxt_child.setText("孩子：" + names);
			}
		});
		jsonUtil.execute(path);
	}
	
	/**
	 * Finishes the screen when the header back button is clicked; other ids are ignored.
	 */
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
