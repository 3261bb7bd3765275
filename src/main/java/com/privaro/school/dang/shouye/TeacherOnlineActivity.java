/*
 * Shows a paged teacher list that can be re-sorted and refreshed. onCreate builds the image
 * options and the four 300 ms dropdown animations, findView wires views and listeners, and
 * initData(1) loads the first page. initData requests one page for the current order; its callback
 * stores the page count and either replaces the adapter or appends to its list, chosen by
 * mRefreshHeadFlag as read when the reply arrives. Pull-down, a sort choice and the distance tab
 * reset indexPage to 1 and set the head flag, while pull-up advances indexPage and clears it, so
 * order, indexPage, pageNum and both flags are shared by every path.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.adapter.TeacherAdaper;
import com.privaro.school.dang.shouye.bean.ShouyeListBean;
import com.privaro.school.dang.shouye.bean.TeacherBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class TeacherOnlineActivity extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private int order = 1;// 排序。1综合排序2人气排序3评论数排序4价格由低到高5价格由高到低
	private String distance = "";
	private TextView mTxt_distance;// 按照距离筛选
	private RelativeLayout mLay_rela_order;
	private View view_bg;
	private TextView mTxt_order;// 综合排序
	private ListView mList_cate;// 分类列表
	private ListView mList_teacher;// 名师在线列表
	private List<TeacherBean> detailInfos;// 名师在线详情列表
	private TranslateAnimation mShowAction;// 显示列表的动画
	private TranslateAnimation mHiddenAction;// 隐藏列表的动画
	private AlphaAnimation viewShowAction;// 显示背景的动画
	private AlphaAnimation viewHiddenAction;// 隐藏背景的动画
	private boolean isListCate;// 列表是否显示
	private TeacherAdaper adapter;// 名师在线列表的适配器
	/**
	 * True makes the next reply rebuild the list from scratch, false makes it append; each caller
	 * sets it before calling initData.
	 */
	private boolean mRefreshHeadFlag = true;// 是否刷新头的标志位
	/**
	 * Passed with the pull view into AsyncTaskJsonUtil; set true only for loads started by a pull
	 * gesture and false for loads started by taps.
	 */
	private boolean mRefreshFlag = false;// 是否由滑动刷新触发的标记位
	private PullToRefreshView mPullToRefreshView = null;// 自定义滑动刷新
	/**
	 * Replaced from every reply; onFooterRefresh compares indexPage against it.
	 */
	private int pageNum = 1;// 总页数
	private Context context;
	// 图片下载工具类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_online);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg) // 加载图片时的图片
				.showImageForEmptyUri(R.drawable.default_bg) // 没有图片资源时的图片
				.showImageOnFail(R.drawable.default_bg) // 加载失败时的图片
				.cacheInMemory(true) // 启用内存缓存
				.cacheOnDisk(true) // 启用外部缓存
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 初始化动画
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0);
		// The show animation above slides the list from one parent height above its place down
		// into place; the hide animation below moves it up by its own height.
		mShowAction.setDuration(300);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(300);
		// view_bg fades in only to 0.7 alpha and back out, so the content behind the dropdown
		// stays visible while dimmed.
		viewShowAction = new AlphaAnimation(0.0f, 0.7f);
		viewShowAction.setDuration(300);
		viewHiddenAction = new AlphaAnimation(0.7f, 0.0f);
		viewHiddenAction.setDuration(300);
		context = this;// 获取上下文对象
		findView();// 查找控件
		initData(1);// 获取名师在线数据
	}

	/********************************************************************
	 * description：查找控件
	 ********************************************************************/
	private void findView() {
		view_bg = findViewById(R.id.view_bg);
		// Any touch on the dimmed background is routed to the order header's click, which closes
		// the dropdown because view_bg is only visible while it is open; returning false leaves
		// the event unconsumed.
		view_bg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mLay_rela_order.performClick();
				return false;
			}
		});
		mList_cate = (ListView) findViewById(R.id.list_cate);
		mList_cate.setAdapter(new cateAdapter());
		mTxt_distance = (TextView) findViewById(R.id.txt_distance);
		mTxt_order = (TextView) findViewById(R.id.txt_order);
		mLay_rela_order = (RelativeLayout) findViewById(R.id.lay_rela_order);
		mTxt_distance.setOnClickListener(this);
		mLay_rela_order.setOnClickListener(this);
		mList_teacher = (ListView) findViewById(R.id.tearch_list);
		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		// The list shows txt_empty in place of rows whenever its adapter has no items.
		mList_teacher.setEmptyView(mTxt_empty);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/********************************************************************
	 * description：获取名师在线数据 param： pageIndex：页码
	 ********************************************************************/
	private void initData(final int pageIndex) {
		// Order carries the current sort code and TeacherName is sent empty, e.g.
		// Order=2&pageindex=3 for the third page sorted by popularity.
		String path = URLCon.HOST + "phone/Learning.aspx?Order=" + order
				+ "&pageindex=" + pageIndex + "&TeacherName=";
		Utils.Debug("haha", path);
		AsyncTaskJsonUtil task = new AsyncTaskJsonUtil(context, null,
				mPullToRefreshView, mRefreshFlag, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject object) {
						ShouyeListBean detailInfo = new ShouyeListBean(
								object);
						pageNum = Integer.valueOf(detailInfo.getPage());// 总页数
						// Example: the first load and a pull-down have the head flag true, so the
						// adapter is rebuilt from this page; a pull-up has it false with an
						// adapter present, so the page's teachers are appended to detailInfos, the
						// list handed to the adapter, and the adapter is told to redraw.
						if (mRefreshHeadFlag) {// 刷新头
							adapter = null;
						}
						// The adapter is also null on the very first reply, so that reply builds
						// the list whatever the flag holds.
						if (adapter == null) {// 数据还没来就加载头
							detailInfos = detailInfo.getLearningTeacher();
							adapter = new TeacherAdaper(context, imageLoader,
									options, detailInfos);
							mList_teacher.setAdapter(adapter);
						} else {// 加载脚
							detailInfos
									.addAll(detailInfo.getLearningTeacher());
							adapter.notifyDataSetChanged();
						}
					}
				});
		task.execute(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:// 返回按钮
			finish();
			break;
		case R.id.lay_rela_order:// 综合排序点击事件
			// Each branch starts the animation and then sets the final visibility; isListCate
			// records the state for the next click and for the distance tab.
			if (isListCate) {// 已显示
				view_bg.startAnimation(viewHiddenAction);
				view_bg.setVisibility(View.GONE);
				mList_cate.startAnimation(mHiddenAction);
				mList_cate.setVisibility(View.GONE);
				isListCate = false;
			} else {// 未显示
				mList_cate.startAnimation(mShowAction);
				mList_cate.setVisibility(View.VISIBLE);
				view_bg.startAnimation(viewShowAction);
				view_bg.setVisibility(View.VISIBLE);
				isListCate = true;
			}
			// Both branches colour the order label the same way.
			mTxt_order.setTextColor(getResources().getColor(R.color.top));
			break;
		// Closes the dropdown if it is open, then reloads the first page with the current order as
		// a tap-triggered load.
		case R.id.txt_distance:// 排序（距离优先）点击事件
			if (isListCate) {
				view_bg.startAnimation(viewHiddenAction);
				view_bg.setVisibility(View.GONE);
				mList_cate.startAnimation(mHiddenAction);
				mList_cate.setVisibility(View.GONE);
				isListCate = false;
			}
			mTxt_distance.setTextColor(getResources().getColor(R.color.top));
			mRefreshHeadFlag = true;
			mRefreshFlag = false;
			// Resetting here keeps later pull-ups counting from page 2.
			indexPage = 1;
			initData(indexPage);
			break;
		default:
			break;
		}
	}

	/**
	 * Last page requested; taps, pull-down, pull-up and the sort list each set it before calling
	 * initData.
	 */
	int indexPage = 1;

	/********************************************************************
	 * description：滚动刷新--上拉加载
	 ********************************************************************/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The work is posted to the view's queue, so the flags and indexPage change later on the
		// UI thread.
		mPullToRefreshView.post(new Runnable() {

			@Override
			public void run() {
				mRefreshFlag = true;
				mRefreshHeadFlag = false;
				// The index is increased before the check. Example: with pageNum 3, the first pulls
				// request pages 2 and 3. The next pull sets indexPage to 4 and shows the toast without
				// sending a request.
				indexPage++;
				if (indexPage > pageNum) {
					Utils.showToast(context, "没有更多数据！");
					// No request is sent, so the footer state is ended here; indexPage stays past
					// pageNum and each further pull raises it again until a pull-down or tap
					// resets it to 1.
					mPullToRefreshView.onFooterRefreshComplete();
				} else {
					initData(indexPage);
				}
			}
		});
	}

	/********************************************************************
	 * description：滚动刷新--下拉刷新
	 ********************************************************************/
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				// Pull-down marks the load as gesture-triggered and sets the head flag so the
				// reply replaces the list.
				mRefreshFlag = true;
				mRefreshHeadFlag = true;
				// 获取刷新的数据
				indexPage = 1;
				initData(indexPage);
			}
		});

	}

	/********************************************************************
	 * description：排序列表（标题）适配器
	 ********************************************************************/
	class cateAdapter extends BaseAdapter {
		/**
		 * Positions 0 to 4 map to sort codes 1 to 5 through position + 1, in the order given at
		 * the order field.
		 */
		private String[] titles = { "综合排序", "人气排序", "评论数排序", "价格由低到高",
				"价格由高到低" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the recycled row's holder from its tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holdView = null;
			if (convertView == null) {
				holdView = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_order_cate_item, null);
				holdView.mTxt_title_name = (TextView) convertView
						.findViewById(R.id.txt_title);
				convertView.setTag(holdView);
			} else {
				holdView = (ViewHolder) convertView.getTag();
			}
			holdView.mTxt_title_name.setText(titles[position]);
			// A new listener is set on each bind so it captures this row's position.
			holdView.mTxt_title_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: tapping the second title, position 1, sets order 2 and shows that
					// title in the header before page 1 is reloaded as a tap load.
					order = position + 1;
					mTxt_order.setText(titles[position]);
					mRefreshHeadFlag = true;
					mRefreshFlag = false;
					indexPage = 1;
					initData(indexPage);
					// A title can only be tapped while the dropdown is open, so this click takes
					// the hide branch.
					mLay_rela_order.performClick();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the title view of one dropdown row, stored as that row's tag.
	 */
	class ViewHolder {
		TextView mTxt_title_name;
	}
}
