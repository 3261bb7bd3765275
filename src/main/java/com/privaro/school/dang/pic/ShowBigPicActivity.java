/*
 * Shows full-screen, swipeable images. onCreate reads the "paths" extra, builds the display
 * options and gives the ViewPager an inner adapter that reads both from the activity. The caller
 * must supply paths, since getCount reads its length. Each page inflates item_pager_image_show,
 * starts loading HOST plus its path, and is removed from the pager when destroyed.
 */
package com.privaro.school.dang.pic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.school.R;
import com.privaro.school.dang.contants.URLCon;

/**
 * @类名：ShowBigPicActivity
 * @描述： 大图浏览页面，全屏左右滑动查看"paths"中的服务器图片，从第一张开始
 */
public class ShowBigPicActivity extends Activity {
	/** 服务器相对路径，显示时加上HOST */
	private String[] paths;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_FULLSCREEN is passed as both the flag and the mask, so only that bit of the window
		// flags changes.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_big_pic);
		paths = getIntent().getStringArrayExtra("paths");
		// resetViewBeforeLoading clears a reused ImageView so it does not show the previous
		// picture while loading. EXACTLY decodes the image scaled to the view's size. With no
		// cacheInMemory, revisited pages are decoded again from the disk cache.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ViewPager pager = (ViewPager) findViewById(R.id.viewpage);
		pager.setAdapter(new MyPagerAdapter());
	}

	class MyPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		private ImageLoader imageLoader = ImageLoader.getInstance();

		@Override
		public int getCount() {
			return paths.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image_show,
					view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			imageLoader.displayImage(URLCon.HOST + paths[position], imageView, options);
			// Index 0 adds the page below existing children. The returned view is the key that
			// isViewFromObject compares by identity.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem returned, so the pager holds only the pages in
			// its offscreen window.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
