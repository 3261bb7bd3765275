/*
 * Runs an image carousel on a given ViewPager, with one indicator dot per picture path. The
 * constructor builds the dots and installs an adapter that loads HOST plus each path and opens
 * ShowBigPicActivity with the whole array on a tap. A page change moves the highlighted dot.
 * Auto-scroll runs ScrollTask on a background executor, which advances currentItem and posts to
 * the handler so the page change happens on the handler's thread. The constructor starts no timer;
 * touch-up or a call to startTimer starts one, and stopTimer ends it.
 */
package com.privaro.school.dang.shouye.watch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.pic.ShowBigPicActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewPagerScrollWatchDetail {
	private Context context;
	private ViewPager pager; // 滚动
	private LinearLayout lay_view_select; // 滚动图片下的按钮
	private MyPagerAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean mRefreshFlag;
	private String[] list;
	/**
	 * Written by the background ScrollTask and by the page-change listener on the main thread.
	 */
	private int currentItem = 0;
	/**
	 * Index of the dot currently highlighted, so the next page change can grey it out.
	 */
	private int oldIndex = 0;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction must happen on a thread with a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(currentItem);
		}
	};

	public ViewPagerScrollWatchDetail(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, ViewPager pager,
			LinearLayout lay_view_select, String[] list, boolean mRefreshFlag) {
		this.imageLoader = imageLoader;
		this.pager = pager;
		this.context = context;
		this.options = options;
		this.mRefreshFlag = mRefreshFlag;
		setViewPager(list, lay_view_select);
	}

	private void setViewPager(final String[] pics, final LinearLayout lay_view_select) {
		// When refreshing, old dots are removed so that building again on the same layout does not
		// duplicate them; otherwise new dots are appended to any already there.
		if (mRefreshFlag == true) {
			adapter = null;
			if (lay_view_select != null && lay_view_select.getChildCount() > 0) {
				lay_view_select.removeAllViews();
			}
		}
		list = pics;
		// Each pass adds a grey dot and then re-highlights child 0, so the first dot ends up
		// highlighted.
		for (int i = 0; i < list.length; i++) {
			ImageView viewSelect = new ImageView(context);
			viewSelect.setImageResource(R.drawable.view_select_false);
			viewSelect.setPadding(6, 6, 6, 6);
			lay_view_select.addView(viewSelect);
			((ImageView) (lay_view_select.getChildAt(0)))
					.setImageResource(R.drawable.view_select_true);
		}
		/********************* 初始化图片 *************/
		adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// getCount equals list.length, so position is already below it and the modulo
				// leaves it unchanged.
				currentItem = position % list.length;
				((ImageView) (lay_view_select.getChildAt(oldIndex)))
						.setImageResource(R.drawable.view_select_false);
				((ImageView) (lay_view_select.getChildAt(currentItem)))
						.setImageResource(R.drawable.view_select_true);
				oldIndex = currentItem;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Any action other than UP, including CANCEL, stops auto-scroll, and only UP restarts it.
		// Returning false lets the ViewPager still handle the swipe.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startTimer();
				} else {
					stopTimer();
				}
				return false;
			}
		});
	}

	class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		public MyPagerAdapter() {
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated without attaching, added explicitly, and returned as the key,
			// which isViewFromObject matches by identity.
			View imageLayout = inflater.inflate(R.layout.view_page_adapter,
					container, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			imageLoader.displayImage(URLCon.HOST
					+ list[position], imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShowBigPicActivity.class);
					// The whole path array is passed, not the tapped position.
					intent.putExtra("paths", list);
					context.startActivity(intent);
				}
			});
			container.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 开启轮播任务
	 */
	public void startTimer() {
		// While an executor is running, further calls do nothing; the first tick comes after 1
		// second and later ones every 3 seconds.
		if (scheduledExecutorService == null
				|| scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					3, TimeUnit.SECONDS);
		}
	}

	/**
	 * 停止轮播任务
	 */
	public void stopTimer() {
		if (scheduledExecutorService != null
				&& !scheduledExecutorService.isShutdown()) {
			// Nulling the field after shutdown lets the next startTimer create a fresh executor.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	/**
	 * 轮播任务
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			synchronized (pager) {
				// With 3 pictures, currentItem 2 wraps to 0; the message then calls
				// setCurrentItem, which fires onPageSelected to move the dot.
				currentItem = (currentItem + 1) % (list.length);
				handler.obtainMessage().sendToTarget();
			}
		}

	}
}
