/*
 * Lists the electronic fences stored for one child's watch and lets the user open one on a map,
 * delete one by swiping, or add a new one. initData posts the watch number, builds a WatchAdapter
 * over the returned rows and hides the add button once three fences exist; deleteRailing and
 * onActivityResult keep the list and the button in step. A static cookie store, set by the caller
 * through setCookie, is reused for every request and handed on to the detail and add screens
 * before they start. One progress dialog serves both loading and deleting, and its message is
 * changed before each show.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rendavik.util.LogUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.cehua.SlidingMenu;
import com.rendavik.util.cehua.SwipeMenu;
import com.rendavik.util.cehua.SwipeMenuCreator;
import com.rendavik.util.cehua.SwipeMenuItem;
import com.rendavik.util.cehua.SwipeMenuListView;
import com.privaro.school.dang.contants.WatchCon;
import com.privaro.school.R;
import com.privaro.school.dang.contants.WatchHttpUtils;
import com.privaro.school.dang.shouye.bean.WatchRailingBean;
import com.privaro.school.dang.shouye.bean.WatchRailingListBean;
import com.privaro.school.dang.user.bean.ChildBean;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchRailingsActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private Context context;
	/**
	 * Static so it can be set before this activity exists; all instances share it.
	 */
	private static CookieStore cookieStore;
	private String mSerialnumber;
	private ChildBean childBean;
	public SlidingMenu sm;
	
	private WatchAdapter adapter;
	private List<WatchRailingBean> railingBeans;
	private ProgressDialog progressDialog;
	
	
	private SwipeMenuListView mListView;
	private Button mBtn_add;

	
	
	public static void setCookie(CookieStore cookie){
		cookieStore = cookie;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_railing);
		context =this;
		// childBean supplies the watch number for the fence query, while the serialnumber extra is
		// what the add screen receives.
		childBean = (ChildBean) getIntent().getSerializableExtra("childBean");
		mSerialnumber = getIntent().getStringExtra("serialnumber");
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		
		findView();
		
		initData();
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		mBtn_add = (Button) findViewById(R.id.btn_add);
		mBtn_add.setOnClickListener(this);
		
		mListView = (SwipeMenuListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(this);
		
		sm = new SlidingMenu(context);
		SlidingMenu.setTouchModeAbove(0);  

		
		
		/*
		 * 定义ListView滑动创建
		 */
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// Each row gets one swipe action: a red delete button, 90 dp wide, at index 0 of
				// the menu.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red_color)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(creator);
		//设置滑动创建监听
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The tapped row's bean is looked up first, then the action is chosen by the menu
				// item's index.
				final WatchRailingBean railingBean = (WatchRailingBean) mListView.getAdapter().getItem(position);
				switch (index) {
				case 0:
					//删除
					deleteRailing(railingBean);
					break;
				default:
					break;
				}
				
				return false;
			}
		});

	}
	

	/**
	 * 初始化数据
	 */
	private void initData() {
		progressDialog.setMessage("获取电子围栏......");
		progressDialog.show();
		JSONObject json = new JSONObject();
		try {
			json.put("Serialnumber", childBean.getWatchnum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String path = WatchCon.HOST + "/SearchDevice_Geography";
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpPost(path, json, cookieStore, new WatchHttpUtils.OnResultCallBack() {
			
			@Override
			public void onResultSuccessCallback(String result) {
				progressDialog.dismiss();
				LogUtil.d("", "result==" + result);
				try {
					JSONObject json = new JSONObject(result);
					// Each load replaces the whole list with a new adapter over the fresh rows, so
					// a reload after adding shows the server's current set.
					WatchRailingListBean railingListBean = new WatchRailingListBean(json);
					railingBeans = railingListBean.getRows();
					adapter = new WatchAdapter();
					mListView.setAdapter(adapter);
					// New fences can be added only while fewer than three exist: with three or
					// more rows the add button is hidden, and below that it shows.
					if(adapter.getCount() >= 3){
						mBtn_add.setVisibility(View.GONE);
					} else {
						mBtn_add.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON shows a toast, and any list already shown
					// stays as it was.
					ToastUtil.showToast(context, "获取电子围栏失败");
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onResultFailCallback(String result) {
				// A failed request only closes the dialog.
				progressDialog.dismiss();
				
			}
		});
		
	}

	/**
	 * ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
		WatchRailingBean railingBean = (WatchRailingBean) mListView.getAdapter().getItem(position);
		// The detail screen reads the cookie from a static field, so the cookie is set before the
		// intent starts it.
		WatchRailingDetailActivity.setCookie(cookieStore);
		Intent intent = new Intent(context, WatchRailingDetailActivity.class);
		// WatchRailingDetailActivity reads the extras under these exact keys.
		intent.putExtra("geography", railingBean.getGeography());
		intent.putExtra("serialnumber", railingBean.getSerialnumber());
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_add:
			AddWatchRailingActivity.setCookie(cookieStore);
			Intent intent = new Intent(context, AddWatchRailingActivity.class);
			intent.putExtra("serialnumber", mSerialnumber);
			// Request code 2 pairs with the check in onActivityResult; the list reloads only when
			// the add screen returns result code 2.
			startActivityForResult(intent, 2);
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 2; pressing back or any other result leaves the list untouched.
		if(requestCode == 2 && resultCode == 2){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class WatchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			// railingBeans is assigned before the adapter is created, so the count reflects the
			// last load minus any local deletions.
			return railingBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return railingBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled, and the ViewHolder kept in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_watch_railing, null);
				holder.mTxt_title = (TextView) convertView.findViewById(R.id.txt_title);
				holder.mTxt_type = (TextView) convertView.findViewById(R.id.txt_type);
				holder.mTxt_type.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WatchRailingBean railingBean = (WatchRailingBean) mListView.getAdapter().getItem(position);
			holder.mTxt_title.setText(railingBean.getName());
			// Type 0, 1 and 2 map to alarm on leaving, on entering, and on both; any other value
			// leaves the label's text unchanged.
			if(railingBean.getType() == 0){
				holder.mTxt_type.setText("出围栏报警");
			} else if(railingBean.getType() == 1){
				holder.mTxt_type.setText("进围栏报警");
			} else if(railingBean.getType() == 2){
				holder.mTxt_type.setText("进出围栏报警 ");
			}
			return convertView;
		}
		
	}
	private class ViewHolder{
		TextView mTxt_title;
		TextView mTxt_type;
	}
	
	private void deleteRailing(final WatchRailingBean railingBean){
		progressDialog.setMessage("删除电子围栏......");
		progressDialog.show();
		JSONObject json = new JSONObject();
		try {
			// The server deletes the fence by its id.
			json.put("Id", railingBean.get_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String path = WatchCon.HOST + "/DeleteGeography";
		WatchHttpUtils httpUtils = new WatchHttpUtils();
		httpUtils.WatchHttpPost(path, json, cookieStore, new WatchHttpUtils.OnResultCallBack() {
			
			@Override
			public void onResultSuccessCallback(String result) {
				progressDialog.dismiss();
				LogUtil.d("", "result===" + result);
				try {
					JSONObject json = new JSONObject(result);
					String ret = json.optString("d");
					// Success is recognised only by this exact reply text in "d"; any other reply
					// shows a failure toast.
					if(ret.equals("删除成功")){
						// The bean is removed from the local list instead of reloading, and the
						// three-fence limit is checked again, so deleting one of three fences
						// shows the add button.
						railingBeans.remove(railingBean);
						adapter.notifyDataSetChanged();
						if(adapter.getCount() >= 3){
							mBtn_add.setVisibility(View.GONE);
						} else {
							mBtn_add.setVisibility(View.VISIBLE);
						}
					} else {
						ToastUtil.showToast(context, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onResultFailCallback(String result) {
				progressDialog.dismiss();
				
			}
		});
		
	}
	
	//根据手机的分辨率从 dp 的单位 转成为 px(像素)
	private int dp2px(int dp){
		// Converts using the screen density: 90 dp at density 2.0 gives 180 px, truncated to an
		// int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

	}
}
