/*
 * Shows the videos of one resource in a grid and plays the one tapped. The resource id arrives as
 * the intent extra "id" and is appended to the ResourceMv.aspx query. The JSON response becomes a
 * VideoListBean whose list feeds a new DetailsAdapter. A tap reads the VideoBean back from the
 * adapter and starts VideoPlayActivity with its address and name.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.VideoBean;
import com.privaro.school.dang.shouye.bean.VideoListBean;

import java.util.List;

import org.json.JSONObject;

public class StudyMaterialsTeacherDetailsActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private GridView gridView;
	private Context context;
	private String id;
	private int mWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_materials_teacher_detail);
		context = this;
		// Used by the adapter to size each video image as a square a third of the screen width.
		mWidth = getResources().getDisplayMetrics().widthPixels;
		// Sent as the "id" extra by StudyMaterialsTeacherListActivity and put into the URL as is.
		id = getIntent().getStringExtra("id");
		findView();
		initData();
	}

	private void findView() {
		gridView = (GridView) findViewById(R.id.gridView1);
		View view = findViewById(R.id.empty_view);
		// Shown while the grid has no adapter or the response had no videos.
		gridView.setEmptyView(view);
		gridView.setOnItemClickListener(this);
	}

	private void initData() {
		String path = URLCon.HOST + "phone/ResourceMv.aspx?id=" + id;
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						VideoListBean listBean = new VideoListBean(jsonObject);
						// Each response replaces the grid's adapter with a new one over the
						// returned list.
						gridView.setAdapter(new DetailsAdapter(listBean
								.getVideoBeans()));
					}
				});
		jsonUtil.execute(path);
	}

	/**
	 * Only the back button id is handled; it finishes the activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter id shadows the field of the same name; only position is used, to read the
		// VideoBean back from the adapter.
		VideoBean videoBean = (VideoBean) gridView.getAdapter().getItem(
				position);
		Intent intent = new Intent(context, VideoPlayActivity.class);
		// VideoPlayActivity receives the address and display name under the extras "videoaddress"
		// and "videoname".
		intent.putExtra("videoaddress", videoBean.getMvAddress());
		intent.putExtra("videoname", videoBean.getMvName());
		startActivity(intent);
	}

	class DetailsAdapter extends BaseAdapter {

		private List<VideoBean> videoBeans;

		public DetailsAdapter(List<VideoBean> videoBeans) {
			this.videoBeans = videoBeans;
		}

		@Override
		public int getCount() {
			return videoBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return videoBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its views looked up only once; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_teacher_video, null);
				holder.mImg_video = (ImageView) convertView
						.findViewById(R.id.img_default);
				holder.mTxtTitle = (TextView) convertView
						.findViewById(R.id.txt_title);
				// Square sizing happens only at inflation, so recycled rows keep the size they
				// were given then.
				holder.mImg_video.setLayoutParams(new LinearLayout.LayoutParams(
						mWidth / 3, mWidth / 3));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoBean videoBean = videoBeans.get(position);
			// Only the title is bound per position.
			holder.mTxtTitle.setText(videoBean.getMvName());
			return convertView;
		}

	}

	/**
	 * Declared at activity level and used by DetailsAdapter as its row holder.
	 */
	class ViewHolder {
		ImageView mImg_video;
		TextView mTxtTitle;
	}

}
