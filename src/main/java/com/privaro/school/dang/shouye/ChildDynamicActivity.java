/*
 * Lists the children stored in the local child database and lets the user act on each one.
 * onCreate reads the user id from shared preferences, findView wires row clicks and a two-button
 * swipe menu, and initData loads the rows into the inner adapter, which reads straight from the
 * childBeans field. Tapping a row opens the map screen for that child. Swipe button 0 opens the
 * edit screen with request code 1, and the list reloads when it returns result 1; swipe button 1
 * deletes the watch on the server and, on success, from the database and the list.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.cehua.SlidingMenu;
import com.rendavik.util.cehua.SwipeMenu;
import com.rendavik.util.cehua.SwipeMenuCreator;
import com.rendavik.util.cehua.SwipeMenuItem;
import com.rendavik.util.cehua.SwipeMenuListView;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.db.ChildDao;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.user.AddWatchActivity;
import com.privaro.school.dang.user.bean.ChildBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 孩子动态
 */
public class ChildDynamicActivity extends Activity implements AdapterView.OnItemClickListener {

	private Context context;
	private SwipeMenuListView mList_child;
	/**
	 * Backing list of ChildDynamicAdapter; getCount, getItem and getView read this field directly,
	 * so any change to it must be followed by notifyDataSetChanged or a new adapter.
	 */
	private List<ChildBean> childBeans;
	private ChildDynamicAdapter adapter;
	public SlidingMenu sm;
	private SharedPreferencesUtil preferencesUtil;
	/**
	 * Defaults to "" when nothing is stored; sent as familyid when deleting and as the "userid"
	 * extra when editing.
	 */
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_dynamic);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(context);
		userId = preferencesUtil.getString("userFile", "userId", "");
		// findView must run before initData, because initData sets the adapter on the list view
		// that findView looks up.
		findView();
		initData();
	}

	private void findView() {
		mList_child = (SwipeMenuListView) findViewById(R.id.listView1);
		mList_child.setOnItemClickListener(this);

		sm = new SlidingMenu(context);
		sm.setTouchModeAbove(0);

		// 创建滑动菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建编辑的menuitem
				SwipeMenuItem edtItem = new SwipeMenuItem(getApplicationContext());
				edtItem.setBackground(new ColorDrawable(getResources().getColor(R.color.btn_gray_normal)));
				// dp2px scales by display density, so 90 dp becomes 180 px on a density-2.0
				// screen.
				edtItem.setWidth(dp2px(90));
				edtItem.setTitle("编辑");
				edtItem.setTitleSize(18);
				edtItem.setTitleColor(Color.WHITE);
				// The order of addMenuItem calls fixes the index passed to onMenuItemClick: edit
				// is 0 and delete is 1.
				menu.addMenuItem(edtItem);

				// 创建删除的menuitem
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red_color)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};

		mList_child.setMenuCreator(creator);
		mList_child.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			// menu Item 点击事件
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The adapter returns the ChildBean at this index of childBeans, the same object
				// the list holds, which deleteWatch later removes.
				ChildBean childbean = (ChildBean) mList_child.getAdapter().getItem(position);
				switch (index) {
				case 0:
					Intent intent = new Intent(context, AddWatchActivity.class);
					intent.putExtra("userid", userId);
					intent.putExtra("childbean", childbean);
					// Request code 1 is the value onActivityResult checks before reloading the
					// list.
					startActivityForResult(intent, 1);
					break;
				case 1:
					// Only a child with an empty school id can be deleted; a child with a school
					// id only gets a toast.
					if (childbean.getSchoolid().equals("")) {
						deleteWatch(childbean);
					} else {
						ToastUtil.showToast(context, "该孩子绑定了学校，不能删除");
					}
					break;
				}
				// false : 图片缩回 true: 图片不缩回
				return false;
			}

		});
	}

	/**
	 * 删除手表
	 * 
	 * @param childbean
	 */
	private void deleteWatch(final ChildBean childbean) {
		// The child id goes in as studentid and the logged-in user id as familyid.
		String path = URLCon.HOST + "phone/FamilyWatchDel.aspx?studentid=" + childbean.getChildid()
				+ "&familyid=" + userId;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在删除......",
				new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Only status "1" counts as success; a missing status reads as "" through
						// optString and takes the failure branch.
						if (jsonObject.optString("status").equals("1")) {
							// 删除成功
							ToastUtil.showToast(context, "删除成功");
							// 从数据库删除
							ChildDao childDao = new ChildDaoImpl();
							childDao.deleteChild(context, childbean.getChildid());
							// 刷新UI
							childBeans.remove(childbean);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(context, "删除失败");
						}
					}
				});
		jsonUtil.execute(path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 修改孩子信息
		if (requestCode == 1 && resultCode == 1) {
			// 更新UI
			initData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initData() {
		ChildDao childDao = new ChildDaoImpl();
		// Each call replaces childBeans and builds a new adapter, so a reload rebuilds the whole
		// list; when getAllChild returns null, no adapter is set.
		childBeans = childDao.getAllChild(context);
		if (childBeans != null) {
			adapter = new ChildDynamicAdapter();
			mList_child.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ChildMapActivity reads this bean back from the "childbean" extra in its onCreate.
		ChildBean childBean = (ChildBean) mList_child.getAdapter().getItem(position);
		Intent intent = new Intent(context, ChildMapActivity.class);
		intent.putExtra("childbean", childBean);
		startActivity(intent);
	}

	public void onClick(View v) {
		// Only the back button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		}
	}

	class ChildDynamicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return childBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return childBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and given a holder only when no recycled view is offered; a
			// recycled view reuses the holder stored in its tag, so findViewById is skipped.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_child_dynamic, null);
				holder.mTxt_child = (TextView) convertView.findViewById(R.id.txt_child_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChildBean childBean = childBeans.get(position);
			holder.mTxt_child.setText(childBean.getName());
			return convertView;
		}
	}

	class ViewHolder {
		TextView mTxt_child;
	}

	/**
	 * Multiplies dp by the display density and truncates, for example 90 dp at density 1.5 gives
	 * 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
