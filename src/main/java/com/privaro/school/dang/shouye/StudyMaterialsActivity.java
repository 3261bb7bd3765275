/*
 * Shows study resources as a two-level catalogue: the top-level categories fill the ListView, and
 * the children of the selected category fill the GridView through the inner
 * StudyMaterialsSubAdapter. The category tree is fetched once from onCreate, and its callback
 * builds the list adapter and preselects row 0. onResume refreshes isLogin and familyId from the
 * "userFile" preferences. The grid's click listeners read those fields at tap time, so a tap on a
 * child opens StudyMaterialsTeacherListActivity with the child id and family id only while the
 * user is logged in.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.adapter.StudyMaterialsAdapter;
import com.privaro.school.dang.shouye.bean.StudyMaterials2Bean;
import com.privaro.school.dang.shouye.bean.StudyMaterialsBean;
import com.privaro.school.dang.shouye.bean.StudyMaterialsListBean;

import java.util.List;

import org.json.JSONObject;

public class StudyMaterialsActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mList_study_title;
	private GridView mList_study_directory;
	private Context context;
	private SharedPreferencesUtil preferencesUtil;

	private String familyId;
	/**
	 * Starts at 0 to match the row that setDefultData preselects, so tapping the first row right
	 * after loading does not rebuild the grid.
	 */
	private int currentIndex = 0;
	/**
	 * Written only in onResume and read by the grid item click listener when the tap happens.
	 */
	private boolean isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_materials);
		context = this;
		preferencesUtil = new SharedPreferencesUtil(context);
		findView();
		initData();
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and on every return to this screen, so a login done
		// elsewhere is seen here; when logged out, familyId becomes the empty string.
		isLogin = preferencesUtil.getBoolean("userFile", "isLogin", false);
		if (isLogin)
			familyId = preferencesUtil.getString("userFile", "userId", "");
		else
			familyId = "";
		super.onResume();
	}

	private void findView() {
		mList_study_title = (ListView) findViewById(R.id.listView);
		mList_study_title.setOnItemClickListener(this);

		mList_study_directory = (GridView) findViewById(R.id.gridView1);

		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		// AdapterView shows this view while the grid has no adapter or an empty one, so it is
		// visible until setDefultData or onItemClick sets a sub-adapter with items.
		mList_study_directory.setEmptyView(mTxt_empty);
	}

	private void initData() {
		// Loaded only once per creation, not on resume, so the category tree is not refetched when
		// the user comes back.
		String path = URLCon.HOST + "phone/ResourceType.aspx";
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						StudyMaterialsListBean listBean = new StudyMaterialsListBean(
								jsonObject);
						// Kept in the adapter field because onItemClick and setDefultData later
						// use it to move the selection highlight.
						adapter = new StudyMaterialsAdapter(context,
								listBean.getSysResourceType());
						mList_study_title.setAdapter(adapter);
						// Must run after the adapter field is assigned above, since setDefultData
						// calls methods on it.
						setDefultData(listBean.getSysResourceType());
					}
				});
		jsonUtil.execute(path);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores a tap on the row that is already selected, so the grid is not rebuilt
		// needlessly.
		if (currentIndex != position) {
			currentIndex = position;
			// The list's adapter is the same StudyMaterialsAdapter held in adapter, so its item is
			// a StudyMaterialsBean.
			StudyMaterialsBean materialsBean = (StudyMaterialsBean) mList_study_title
					.getAdapter().getItem(position);
			// The highlight only shows after notifyDataSetChanged makes the list redraw its rows.
			adapter.setSelectedPosition(position);
			adapter.notifyDataSetChanged();
			// A new sub-adapter is built for each selection rather than swapping data inside the
			// old one.
			subAdapter = new StudyMaterialsSubAdapter(context,
					materialsBean.getChildResourceType());
			mList_study_directory.setAdapter(subAdapter);
		}
	}

	private StudyMaterialsAdapter adapter;
	private StudyMaterialsSubAdapter subAdapter;

	private void setDefultData(List<StudyMaterialsBean> sysResourceType) {
		// With no categories, nothing is selected and the grid keeps no adapter, so its empty view
		// stays on screen.
		if (sysResourceType.size() > 0) {
			adapter.setSelectedPosition(0);
			adapter.notifyDataSetChanged();
			subAdapter = new StudyMaterialsSubAdapter(context,
					sysResourceType.get(0).getChildResourceType());
			mList_study_directory.setAdapter(subAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		}
	}

	/***
	 * 二级目录适配器
	 * 
	 * @ClassName: StudyMaterialsSubAdapter
	 */
	public class StudyMaterialsSubAdapter extends BaseAdapter {
		/**
		 * Children of the selected category; getCount, getItem and getView all index into this
		 * list.
		 */
		private List<StudyMaterials2Bean> materials2Beans;
		/**
		 * Screen width in pixels; each thumbnail is a square a third of it, e.g. 1080 px gives
		 * 360×360.
		 */
		private int mWidth;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public StudyMaterialsSubAdapter(Context context,
				List<StudyMaterials2Bean> materials2Beans) {
			this.materials2Beans = materials2Beans;
			mWidth = context.getResources().getDisplayMetrics().widthPixels;
			imageLoader = ImageLoader.getInstance();
			// default_bg stands in while loading, for an empty URI and on failure; images are
			// cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_bg)
					.showImageForEmptyUri(R.drawable.default_bg)
					.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		@Override
		public int getCount() {
			return materials2Beans.size();
		}

		@Override
		public Object getItem(int position) {
			return materials2Beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflation uses the activity's context field; the constructor's context parameter
				// is only used to read the screen width.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_study_sub_materials, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.title = (TextView) convertView
						.findViewById(R.id.txt_title);
				// Size is set only when the row is first inflated; recycled rows keep it.
				holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
						mWidth / 3, mWidth / 3));
				holder.mLay_linear_item = (LinearLayout) convertView
						.findViewById(R.id.lay_linear_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final StudyMaterials2Bean materials2Bean = materials2Beans
					.get(position);
			holder.title.setText(materials2Bean.getChildname());
			// Image paths are relative and get HOST + "admin/" prepended; an empty path shows the
			// default drawable without a load.
			if (!materials2Bean.getImg().equals("")) {
				imageLoader.displayImage(URLCon.HOST + "admin/"
						+ materials2Bean.getImg(), holder.imageView, options);
			} else
				holder.imageView.setImageResource(R.drawable.default_bg);
			// Re-registered on every bind so a recycled row always opens the bean at its current
			// position.
			holder.mLay_linear_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logged-out taps do nothing; familyId is read now, so it reflects the latest
					// onResume.
					if (isLogin) {
						Intent intent = new Intent(context,
								StudyMaterialsTeacherListActivity.class);
						intent.putExtra("id", materials2Bean.getChildid());
						intent.putExtra("familyid", familyId);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView title;
			LinearLayout mLay_linear_item;
		}
	}
}
