/*
 * Handles the back button and logout in onClick, which is not registered in code, so it runs only
 * if the layout binds it. Logout empties the user preferences file, deletes the locally stored
 * children, shows a toast and closes the screen.
 */
package com.privaro.school.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.rendavik.util.ToastUtil;
import com.privaro.school.R;
import com.privaro.school.dang.contants.ShareCon;
import com.privaro.school.dang.db.ChildDaoImpl;

/**
 * 设置：退出登录，清除用户信息和本地孩子列表
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_logout:
			// commit() writes synchronously, so the cleared preferences are on disk before the
			// child rows are deleted.
			getSharedPreferences(ShareCon.USERFILE, Context.MODE_PRIVATE).edit().clear().commit();
			new ChildDaoImpl().deleteAllChild(this);
			ToastUtil.showToast(this, "已退出登录");
			finish();
			break;
		}
	}
}
