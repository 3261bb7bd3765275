/*
 * Builds an auto-scrolling banner: a ViewPager shows one image per PagerBean, loaded from
 * URLCon.HOST plus the bean's image path, and a row of dot ImageViews marks the current page.
 * startTimer runs ScrollTask on a single background thread every 3 seconds. The task advances
 * currentItem under a lock on the pager and posts a message to the Handler, which turns the page
 * on the thread that built this object. The page-change listener then reduces the position to a
 * dot index and swaps the selected dot. Touching the pager stops the timer, and release or cancel
 * starts it again.
 */
package com.privaro.school.dang.shouye;

import android.content.Context;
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
import com.privaro.school.dang.shouye.bean.PagerBean;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 获取服务器banner图
 */
public class ViewPagerScrollShouye {

    /**
     * Set in setViewPager. Used for the page count, the image paths, and the modulo in the
     * listener and the scroll task.
     */
    private List<PagerBean> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private ScheduledExecutorService scheduledExecutorService;
    private Context context;
    /**
     * When true, setViewPager drops the old adapter and clears the dots before rebuilding, so
     * indicators are not duplicated.
     */
    private boolean mRefreshFlag;
    private LinearLayout lay_view_select;
    /**
     * Shared by the timer thread and the page-change listener under the pager lock. It holds the
     * page the Handler will show next.
     */
    private int currentItem = 0;
    /**
     * The dot that is currently selected. It starts at 0 because setViewPager marks dot 0 as
     * selected.
     */
    private int oldIndex = 0;

    public ViewPagerScrollShouye(Context context, ImageLoader imageLoader, DisplayImageOptions options, ViewPager pager,
                                   LinearLayout lay_view_select, List<PagerBean> list, boolean mRefreshFlag) {
        this.imageLoader = imageLoader;
        this.pager = pager;
        this.context = context;
        this.options = options;
        this.mRefreshFlag = mRefreshFlag;
        setViewPager(list, lay_view_select);
    }

    private void setViewPager(final List<PagerBean> list, LinearLayout lay_view_select) {
        // Without clearing on refresh, each rebuild would append another full set of dots to the
        // existing ones.
        if (mRefreshFlag) {
            adapter = null;
            if (lay_view_select != null && lay_view_select.getChildCount() > 0)
                lay_view_select.removeAllViews();
        }

        this.list = list;
        // Adds one unselected dot per item, then marks child 0 as selected. With 3 items there are
        // 3 dots and dot 0 shows selected; an empty list adds no dots.
        for (int i = 0; i < this.list.size(); i++) {
            ImageView viewSelect = new ImageView(context);
            viewSelect.setImageResource(R.drawable.view_select_false);
            viewSelect.setPadding(6, 6, 6, 6);
            lay_view_select.addView(viewSelect);

            ((ImageView) lay_view_select.getChildAt(0))
                    .setImageResource(R.drawable.view_select_true);
        }
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 3 items, position 4 becomes 4 % 3 = 1, so the index always falls within the
                // dot count.
                synchronized (pager) {// 与轮播线程共用 currentItem

                    // 显示对应点
                    currentItem = position % list.size();

                    ((ImageView) lay_view_select.getChildAt(oldIndex))
                            .setImageResource(R.drawable.view_select_false);
                    ((ImageView) lay_view_select.getChildAt(currentItem))
                            .setImageResource(R.drawable.view_select_true);
                    // Remembering this dot lets the next selection reset only it, instead of
                    // redrawing every dot.
                    oldIndex = currentItem;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Any touch other than a release or cancel stops auto-scroll, so the timer does not move the page
        // during a drag. Release, or the cancel a parent sends when it takes the gesture, restarts
        // it. Returning false lets the pager still handle the swipe.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    startTimer();
                } else {
                    stopTimer();
                }
                return false;
            }
        });
    }

    // 轮播
    public void startTimer() {
        // A new executor is built only when none is running, so repeated ACTION_UP events do not
        // stack timers. The first tick comes after 1 second, then one every 3 seconds.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);

        }
    }

    // 关闭轮播
    public void stopTimer() {
        // A shut-down executor cannot be restarted, so the field is cleared and the next
        // startTimer builds a fresh one.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    // 异步图片加载适配器
    class MyPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public MyPagerAdapter() {
            // Also replaces the outer imageLoader field with the ImageLoader singleton, so pages
            // load through that instance.
            inflater = LayoutInflater.from(context);

            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page layout that instantiateItem returned as the key object for this
            // position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // There is one page per bean and no wrap-around pages, so ScrollTask's modulo sends
            // the pager from the last page back to 0.
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.view_page_adapter, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            // The URL is the host prefix joined to the bean's relative image path. Loading is
            // asynchronous, using the shared display options.
            imageLoader.displayImage(URLCon.HOST +
                            list.get(position)
                                    .getImg(), imageView, options);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The inflated layout is both added to the container and returned as the key, which
            // isViewFromObject matches by equals.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * The message contents are ignored; only currentItem is read. The Handler binds to the Looper
     * of the thread that constructs this object, so setCurrentItem runs there and not on the timer
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            pager.setCurrentItem(currentItem);
        }
    };

    /**
     * Runs on the executor thread. Views must not be changed from there, so it only computes the
     * next index and posts to the Handler.
     */
    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (pager) {
                // Wraps to the start: with 3 items, currentItem 2 becomes 0. The resulting page
                // change fires onPageSelected, which moves the dot.
                currentItem = (currentItem + 1) % list.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }
}
