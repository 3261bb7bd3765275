/*
 * Validates the two fields, then posts the username and password through AsyncTaskJsonUtil to the
 * login address. On status "1" it stores the returned user fields in the user preferences file and
 * replaces the local child list. Registration is started for a result with request code 1, and a
 * result code 1 fills the username box with the new ID. onClick is public and not registered in
 * code, so the layout routes button clicks to it.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.R;
import com.privaro.school.dang.contants.ShareCon;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.dang.db.ChildDao;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.user.bean.UserListBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录：家校信ID或手机号加密码，成功后保存用户信息和孩子列表
 */
public class LoginActivity extends Activity {
	private Context context;
	private EditText mEdt_username, mEdt_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		mEdt_username = findViewById(R.id.edt_username);
		mEdt_password = findViewById(R.id.edt_password);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_login:
			// Both fields are trimmed, so input of only spaces counts as empty and gets the
			// prompt. A password with surrounding spaces is sent without them.
			String username = mEdt_username.getText().toString().trim();
			String password = mEdt_password.getText().toString().trim();
			if (username.equals("")) {
				ToastUtil.showToast(context, "请输入家校信ID或手机号");
			} else if (password.equals("")) {
				ToastUtil.showToast(context, "请输入密码");
			} else {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("username", username));
				pairs.add(new BasicNameValuePair("password", password));
				login(pairs);
			}
			break;
		case R.id.txt_register:
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(new Intent(context, RegisterActivity.class), 1);
			break;
		case R.id.txt_find_pwd:
			startActivity(new Intent(context, FindPwdActivity.class));
			break;
		}
	}

	private void login(List<NameValuePair> pairs) {
		new AsyncTaskJsonUtil(context, pairs, null, false, null, true, "正在登录......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject jsonObject) {
				// Only status "1" counts as success. Any other value, including "" from a missing
				// field, shows the wrong-credentials toast and keeps the screen open.
				UserListBean bean = new UserListBean(jsonObject);
				if (bean.getStatus().equals("1")) {
					SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context);
					preferencesUtil.putBoolean(ShareCon.USERFILE, ShareCon.ISLOGIN, true);
					preferencesUtil.putString(ShareCon.USERFILE, ShareCon.USERID, bean.getId());
					// FAMILYID receives the account's username and USERNAME receives the family
					// name, so readers of these keys get those values.
					preferencesUtil.putString(ShareCon.USERFILE, ShareCon.FAMILYID, bean.getUsername());
					preferencesUtil.putString(ShareCon.USERFILE, ShareCon.USERNAME, bean.getFamilyName());
					preferencesUtil.putString(ShareCon.USERFILE, ShareCon.USERPHONE, bean.getPhone());
					// An empty image path is stored as "" rather than HOST alone, so readers can
					// test for "". Otherwise the path becomes a full address, so "a.jpg" becomes
					// HOST + "a.jpg".
					preferencesUtil.putString(ShareCon.USERFILE, ShareCon.USERIMG, bean.getImg().equals("") ? "" : URLCon.HOST + bean.getImg());
					preferencesUtil.putString(ShareCon.USERFILE, ShareCon.SCHOOLID, bean.getSchoolid());
					ChildDao childDao = new ChildDaoImpl();
					// Deleting before saving keeps children from a previous login from remaining
					// alongside the new ones.
					childDao.deleteAllChild(context);
					childDao.saveChilds(context, bean.getChild());
					ToastUtil.showToast(context, "登录成功");
					finish();
				} else {
					ToastUtil.showToast(context, "用户名或密码错误");
				}
			}
		}).execute(URLCon.登录);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册成功后带回新的家校信ID
		if (requestCode == 1 && resultCode == 1) {
			// data is read without a null check, so the registration screen must return an Intent
			// carrying "username" whenever it sets result 1.
			mEdt_username.setText(data.getStringExtra("username"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
