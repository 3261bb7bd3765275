/*
 * Runs an auto-scrolling image carousel on a ViewPager supplied by the caller, with one indicator
 * dot per image in a separate layout. The constructor stores the collaborators and calls
 * setViewPager, which builds the dots, sets MyPagerAdapter and adds listeners that move the
 * highlight and pause scrolling on touch. Scrolling starts only when the caller calls startTimer:
 * a background ScrollTask advances currentItem every 3 seconds and messages the Handler, which
 * turns the pager on the thread that built this object; stopTimer ends it. currentItem is written
 * both by ScrollTask and by onPageSelected.
 */
package com.privaro.school.dang.shouye;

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

public class ViewPagerScrollBabyDetail {
	private Context context;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LinearLayout lay_view_select;// 指示器
	private ViewPager pager;
	// 图片路径
	private String[] list;
	private int currentItem = 0;
	private int oldIndex = 0;// 上次下标，防止高亮不对
	private boolean mRefreshFlag = false;
	private MyPagerAdapter adapter;

	public ViewPagerScrollBabyDetail(Context context,
			ImageLoader imageLoader, DisplayImageOptions options,
			ViewPager pager, LinearLayout lay_view_select, String[] list,
			boolean mRefreshFlag) {
		this.imageLoader = imageLoader;
		this.pager = pager;
		this.context = context;
		this.options = options;
		this.mRefreshFlag = mRefreshFlag;
		setViewPager(list, lay_view_select);
	}

	/********************************************************************
	 * description：设置viewpager
	 ********************************************************************/
	private void setViewPager(String[] list, LinearLayout lay_view_select) {
		// With the refresh flag, dots left in the indicator layout by an earlier carousel are
		// removed first; without it, new dots are added after any existing ones.
		if (mRefreshFlag) {
			adapter = null;
			if (lay_view_select != null && lay_view_select.getChildCount() > 0) {
				lay_view_select.removeAllViews();
			}
		}
		this.list = list;
		// Adds one dot per path with 6 px padding and marks the first as selected; that dot exists
		// from the first pass on, and an empty list adds no dots.
		for (int i = 0; i < this.list.length; i++) {
			ImageView viewSelect = new ImageView(context);
			viewSelect.setImageResource(R.drawable.view_select_false);
			viewSelect.setPadding(6, 6, 6, 6);
			lay_view_select.addView(viewSelect);
			((ImageView) lay_view_select.getChildAt(0))
					.setImageResource(R.drawable.view_select_true);// 第一个选中
		}
		adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);
		// 监听页面变化
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				// The modulo keeps the index within dot range; e.g. moving from page 0 to 2 turns
				// dot 0 off, turns dot 2 on and stores 2 in oldIndex.
				currentItem = position % ViewPagerScrollBabyDetail.this.list.length;
				((ImageView) lay_view_select.getChildAt(oldIndex))
						.setImageResource(R.drawable.view_select_false);// 取消上次高亮
				((ImageView) lay_view_select.getChildAt(currentItem))
						.setImageResource(R.drawable.view_select_true);// 当前高亮
				oldIndex = currentItem;
			}
		});

		// Any touch other than ACTION_UP or ACTION_CANCEL stops auto-scrolling; lifting the finger,
		// or a cancelled gesture, restarts it. Returning false lets the pager still handle swipes.
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					startTimer();
				} else {
					stopTimer();
				}
				return false;
			}
		});
	}

	/********************************************************************
	 * description：适配器
	 ********************************************************************/
	class MyPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		/**
		 * Replaces the outer imageLoader with the shared singleton instance.
		 */
		public MyPagerAdapter() {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.view_page_adapter,
					view, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			// Paths are relative and get URLCon.HOST in front here, while the click extra hands
			// the array to ShowBigPicActivity without that prefix.
			imageLoader.displayImage(URLCon.HOST + list[position], imageView,
					options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 启动展示大图的页面
					Intent intent = new Intent(context,
							ShowBigPicActivity.class);
					intent.putExtra("paths", list);
					context.startActivity(intent);
				}
			});
			// Adds the page to the container and returns that same view, which isViewFromObject
			// then matches and destroyItem removes.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	/********************************************************************
	 * description：开启定时器
	 ********************************************************************/
	public void startTimer() {
		// Creates an executor only when none is running, so the repeated ACTION_UP calls from the
		// touch listener never stack tasks; the first step comes after 1 second, then one every 3.
		if (scheduledExecutorService == null
				|| scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();// 开启定时任务
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1,
					3, TimeUnit.SECONDS);
		}
	}

	/********************************************************************
	 * description：关闭定时器
	 ********************************************************************/
	public void stopTimer() {
		if (scheduledExecutorService != null
				&& !scheduledExecutorService.isShutdown()) {
			// Nulling after shutdown lets the next startTimer create a fresh executor; a step
			// already running may still post its message.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (pager) {
				// Example: with 4 images and currentItem 3 the next value is 0, so the pager wraps
				// to the first image; the list must be non-empty, since the modulo divides by its
				// length.
				currentItem = (currentItem + 1) % list.length;
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread constructing this
	 * object and runs setCurrentItem there, which fires onPageSelected to move the dot.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(currentItem);
		}
	};
	/**
	 * Null until startTimer runs and again after stopTimer.
	 */
	private ScheduledExecutorService scheduledExecutorService;
}
