/*
 * Shows a list of local pictures full screen in a swipeable pager and lets the user delete them,
 * returning the remaining list. It reads "paths", the start index "posi" and "flag" from the
 * intent; flag 1 hides the delete button. position follows the page on screen through
 * MyPageChangeListener, and delete removes that entry from pathsAll, which the adapter reads
 * directly. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
 * page to match the shortened list. Going back, by the header button or the hardware key, returns
 * the list under "picPaths" with code 103; deleting the last picture returns 104 with no data.
 */
package com.privaro.school.dang.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.privaro.school.R;

import java.util.ArrayList;

/**
 * @类名：SelectPicShowActivity
 * @描述： 图片浏览页面
 */
public class SelectPicShowActivity extends Activity {
	/**
	 * Shared list: the adapter counts and loads from it, delete shrinks it, and it is handed back
	 * to the caller.
	 */
	private ArrayList<String> pathsAll;
	private DisplayImageOptions options;
	/**
	 * Start page index from the "posi" extra, default 0.
	 */
	private int posi;
	private int currentPager = 0;
	private TextView mTxtCurrentCount;
	private TextView mTxtAllCount;
	private ViewPager pager;
	/**
	 * Index of the page on screen; the delete button removes this entry.
	 */
	private int position;
	private Button mDel_select_pic;
	/**
	 * 1 hides the delete button; the default is -1 when the extra is absent.
	 */
	private int flag;
	private MyPagerAdapter pagerAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic_gallery);
		posi = getIntent().getExtras().getInt("posi", 0);
		pathsAll = getIntent().getExtras().getStringArrayList("paths");
		// Has no loading placeholder, so the spinner stands in; resetViewBeforeLoading clears the
		// previous bitmap, EXACTLY scales to the view's size, and new images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		flag = getIntent().getIntExtra("flag", -1);
		findView(pathsAll, posi);

	}

	private void findView(ArrayList<String> paths, int index) {
		mDel_select_pic = (Button) findViewById(R.id.del_select_pic);
		if (flag == 1) {
			mDel_select_pic.setVisibility(View.GONE);
		}
		mTxtCurrentCount = (TextView) findViewById(R.id.txt_current_count);
		mTxtAllCount = (TextView) findViewById(R.id.txt_all_count);
		// The counter is one-based, so index 0 shows "1".
		mTxtCurrentCount.setText(String.valueOf(index + 1));
		mTxtAllCount.setText(String.valueOf(pathsAll.size()));
		position = index;
		pager = (ViewPager) findViewById(R.id.viewpage);
		pagerAdapter = new MyPagerAdapter();
		pager.setAdapter(pagerAdapter);
		// The adapter must be set before the page can be selected.
		pager.setCurrentItem(index);
		pager.setOnPageChangeListener(new MyPageChangeListener());

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("picPaths", pathsAll);
			intent.putExtras(bundle);
			setResult(103, intent);
			finish();
			break;
		case R.id.del_select_pic:
			// Guards against an empty list.
			if (pathsAll.size() > 0) {
				pathsAll.remove(position);
				mTxtAllCount.setText(String.valueOf(pathsAll.size()));
				if (pathsAll.size() == 0) {
					Intent i = new Intent();
					setResult(104, i);
					finish();
				}
				// If the last page was removed, step back one. For example, with 4 paths and
				// position 3, removal leaves 3, so position becomes 2.
				if(position == pathsAll.size()){
					position --;	
				}
				// Since getItemPosition returns POSITION_NONE, this rebuilds the pages from the
				// shortened pathsAll.
				pagerAdapter.notifyDataSetChanged();
			}
			break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the key, which by default finishes the activity
		// on back.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("picPaths", pathsAll);
			intent.putExtras(bundle);
			setResult(103, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentPager = arg0;
			position = currentPager;
			mTxtCurrentCount.setText(String.valueOf(position + 1));
		}
	}

	class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		private ImageLoader imageLoader = ImageLoader.getInstance();
		
		/**
		 * Marks every page as gone on notifyDataSetChanged, so pages of deleted pictures are
		 * dropped and rebuilt.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return pathsAll.size();
		}

		/**
		 * Inflates one page and starts an asynchronous load, with the spinner visible until the
		 * load completes or fails. It returns the layout itself as the page key, which
		 * isViewFromObject compares by identity.
		 */
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image_show,
					view, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			imageLoader.displayImage("file://" + pathsAll.get(position),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
