/*
 * Lets the user pick local pictures from a grid and returns their paths to the caller. onCreate
 * reads the screen width and the number of pictures the caller already holds ("picPathSize"). It
 * then wires the grid, builds image options shared by the adapter, and loads every external image
 * path, newest first, into ImageAdapter. The check state of each cell lives in the activity's map,
 * keyed by grid position, so recycled cells redraw correctly; picPaths keeps the chosen paths in
 * click order. onItemClick keeps both in step and relabels the OK button, and onClick returns the
 * list with result code 105 only while the total stays at five or fewer.
 */
package com.privaro.school.dang.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendavik.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicSelectActivity extends Activity implements
		OnItemClickListener {
	private Context context;
	private GridView gridView;
	/**
	 * Screen width in pixels; each grid cell is sized to a third of it.
	 */
	private int width;
	protected static final String TAG = "PicSelectActivity";
	private DisplayImageOptions options;
	private Button mBtnOK;
	/**
	 * Chosen paths in the order they were clicked; returned under the key "picPaths".
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();
	/**
	 * Check state per adapter position; ImageAdapter.initData fills it with false, getView reads
	 * it and onItemClick writes it.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Count the caller already holds, 0 when the extra is absent; it is added to the selection in
	 * the five-picture limit check.
	 */
	private int picPathSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_select);
		context = this;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		picPathSize = getIntent().getIntExtra("picPathSize", 0);
		findView();
		// Shows default_bg while loading, for an empty URI and on failure, caches in memory and on
		// disk, and decodes to RGB_565 at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Must run after findView, because it sets the adapter on gridView.
		getImagPic(this);

	}

	private void findView() {
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		gridView = (GridView) findViewById(R.id.gridView1);

		gridView.setOnItemClickListener(this);
	}

	private void getImagPic(Context context) {

		List<String> imgPaths = getImagPath(context);
		// Null means external storage is not mounted; an empty list still gets an adapter and
		// shows an empty grid.
		if (imgPaths == null) {
			ToastUtil.showToast(context, "您还没有更多图片！");
			return;
		}
		gridView.setAdapter(new ImageAdapter(context, imgPaths));

	}

	/**
	 * 从媒体库读取外部存储中所有图片的路径，按修改时间倒序返回；
	 * 外部存储不可用时返回 null
	 * 
	 * @param context
	 * @return
	 */
	private List<String> getImagPath(Context context) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			List<String> imgPaths = new ArrayList<String>();
			String[] projection = { MediaStore.Images.Media.DATA };

			// Only the DATA column (file path) is requested, sorted ascending by DATE_MODIFIED;
			// the reverse below turns this into newest first.
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Images.Media.DATE_MODIFIED);
			while (cursor.moveToNext()) {
				int fileIndex = cursor.getColumnIndex(projection[0]);
				// getColumnIndex returns -1 when the column is absent, and such rows are skipped.
				if (fileIndex != -1) {
					String picPath = cursor.getString(fileIndex);
					imgPaths.add(picPath);
				}
			}
			cursor.close();
			Collections.reverse(imgPaths);
			return imgPaths;
		} else {
			ToastUtil.showToast(context, "内存卡不存在！");
			return null;
		}
	}

	/**
	 * 展示本地图片的适配器
	 */
	class ImageAdapter extends BaseAdapter {

		private Context context;
		private List<String> imgPaths;
		private ImageLoader imageLoader;

		/**
		 * initData resets positions 0 to size-1 to false, so every box starts unchecked.
		 */
		public ImageAdapter(Context context, List<String> imgPaths) {
			this.imgPaths = imgPaths;
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			initData();
		}

		@Override
		public int getCount() {
			return imgPaths.size();
		}

		private void initData() {
			for (int i = 0; i < imgPaths.size(); i++) {
				map.put(i, false);
			}

		}

		@Override
		public Object getItem(int position) {
			return imgPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// A new cell is inflated only when there is no view to recycle, and its holder is
			// stored as the tag. For example, a 1080-pixel-wide screen gives 360x360 images.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pic_select_adapter, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width/3, width/3));

				viewHolder.is_select = (CheckBox) convertView
						.findViewById(R.id.is_show);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage("file://" + imgPaths.get(position),
					viewHolder.imageView, options);
			// Set on every bind, because a recycled convertView still carries the check state of
			// its previous position.
			viewHolder.is_select.setChecked(map.get(position));
			return convertView;
		}
	}

	/**
	 * Cached child views of one cell; onItemClick reads it back from the clicked view's tag.
	 */
	class ViewHolder {
		ImageView imageView;
		CheckBox is_select;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String picPath = (String) gridView.getAdapter().getItem(position);
		// Toggles the cell's own box and mirrors the result into map, so scrolling back redraws
		// the same state.
		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.is_select.toggle();
		map.put(position, holder.is_select.isChecked());
		if (holder.is_select.isChecked()) {
			picPaths.add(picPath);
			// The label shows the running count, e.g. three selected gives "完成(3)".
			mBtnOK.setText("完成("+picPaths.size()+")");
		} else {
			// remove(Object) drops the first equal path.
			picPaths.remove(picPath);
			mBtnOK.setText("完成("+picPaths.size()+")");
			if(picPaths.size() ==0){
				// With nothing selected the count is dropped from the label.
				mBtnOK.setText("完成");
			}
		}
		// OK stays clickable only while at least one picture is selected.
		if(picPaths.size() ==0){
			mBtnOK.setClickable(false);
		}else{
			mBtnOK.setClickable(true);
		}

	}

	/**
	 * Dispatches on view id: the header back button closes without a result, and btn_ok returns
	 * the selection.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;

		case R.id.btn_ok:
			for (String picPath : picPaths) {
				Log.d("", "picPath===" + picPath);
			}
			// For example, with picPathSize 3, choosing 3 more gives 6 > 5, so a toast is shown
			// and the screen stays open; choosing 2 gives 5 and returns.
			if(picPaths.size()+picPathSize > 5){
				ToastUtil.showToast(context, "您最多可以选择5张图片！");
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("picPaths", picPaths);
				intent.putExtras(bundle);
				// The caller receives result code 105, with the list in the bundle under
				// "picPaths".
				setResult(105, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
