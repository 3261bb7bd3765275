/*
 * Shows a user's orders under four tabs with a sliding marker and pull-to-refresh paging. A tab
 * click goes to showView, which slides the marker and sets status ("" for all, or "0", "1", "3",
 * the same codes OrderAdapter uses for payStatus). Status() then reloads page 1 through initData,
 * which builds the list URL from userId, the page number and status. A pull-down reloads page 1
 * and replaces the adapter. A pull-up raises indexPage and appends results, unless it would go
 * past pageNum from the last reply. mRefreshHeadFlag chooses between replacing and appending the
 * list.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendavik.util.Utils;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.PullToRefreshView;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.user.bean.OrderBean;
import com.privaro.school.dang.user.bean.OrderListBean;

import java.util.List;

import org.json.JSONObject;

/**
 * @Description:订单列表界面
 * 
 */

public class OrderListActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	// 内容
	private RelativeLayout mLay_rela_order_status;
	private ListView mList_order;

	private View mView_mark;
	private RelativeLayout mLayout1;
	// 屏幕的宽度
	private int mWidth;
	// 动画图片1/4宽
	private int one;
	/**
	 * two and three are the marker's x offsets for the third and fourth tabs, as multiples of one.
	 */
	private int two;
	private int three;
	private int currIndex = 0;// 当前选择
	private int zero = 0;// 动画图片偏移量
	private Context context;
	private String userId;
	private String status = "";
	private List<OrderBean> detailInfos;
	private OrderAdapter adapter;
	/**
	 * When true, the next reply replaces the list and adapter; when false, it is appended to
	 * detailInfos.
	 */
	private boolean mRefreshHeadFlag = true;// 下拉刷新
	/**
	 * Passed to AsyncTaskJsonUtil together with the PullToRefreshView; true only for loads started
	 * by a pull gesture.
	 */
	private boolean mRefreshFlag = false;// 是否由刷新控件触发
	private PullToRefreshView mPullToRefreshView = null;
	/**
	 * Page count from the last reply; onFooterRefresh stops paging beyond it.
	 */
	private int pageNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list2);
		context = this;
		userId = getIntent().getStringExtra("userid");
		// 获取手机屏幕信息  修改动画图片偏移量
		mWidth = getResources().getDisplayMetrics().widthPixels;
		one = mWidth / 4;
		two = one * 2;
		three = one * 3;
		// findView must run before initData because initData passes mPullToRefreshView to the
		// request.
		findView();
		initData(1);
	}

	private void findView() {
		mLay_rela_order_status = (RelativeLayout) this
				.findViewById(R.id.lay_rela_order_status);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

		// 设置上拉刷新、下拉刷新监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		TextView mTxt_empty = (TextView) this.findViewById(R.id.txt_empty);
		mList_order = (ListView) this.findViewById(R.id.list_order);
		mList_order.setEmptyView(mTxt_empty);
		
		mView_mark = this.findViewById(R.id.view_mark);
		// The marker is one tab wide (a quarter of the screen) and 3 dp high.
		mView_mark.setLayoutParams(new RelativeLayout.LayoutParams(one, Utils.dipTopx(context, 3)));
		mLayout1 = (RelativeLayout) this.findViewById(R.id.layout1);
		mLayout1.setOnClickListener(this);
		this.findViewById(R.id.layout2).setOnClickListener(this);
		this.findViewById(R.id.layout3).setOnClickListener(this);
		this.findViewById(R.id.layout4).setOnClickListener(this);
		// currIndex is already 0 here, so showView(0) returns at once; the first load comes from
		// initData(1) in onCreate.
		mLayout1.performClick();
	}

	private void initData(int index) {
		String path = URLCon.HOST + "phone/orderList.aspx?familyid="
				+ userId + "&pageindex=" + index + "&payStatus=" + status;
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				mPullToRefreshView, mRefreshFlag, null, false,
				"正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						OrderListBean listBean = new OrderListBean(jsonObject);
						// Taken from every reply, including appended pages.
						pageNum = Integer.valueOf(listBean.getPage());
						// Dropping the adapter makes the branch below build a new adapter around
						// the freshly returned list.
						if (mRefreshHeadFlag) {
							adapter = null;
						}
						if (adapter == null) {
							detailInfos = listBean.getWatchOrder();
							adapter = new OrderAdapter(OrderListActivity.this, detailInfos);
							mList_order.setAdapter(adapter);
						} else {
							// Appends to the list the adapter already holds, because OrderAdapter
							// keeps this same list instance.
							detailInfos.addAll(listBean.getWatchOrder());
							adapter.notifyDataSetChanged();
						}
					}
				});
		jsonUtil.execute(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.layout1:
			showView(0);
			break;
		case R.id.layout2:
			showView(1);
			break;
		case R.id.layout3:
			showView(2);
			break;
		case R.id.layout4:
			showView(3);
			break;
		case R.id.layout5:
			showView(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Slides the marker from the current tab's offset to the new one. For example, going from tab
	 * 0 to tab 2 moves it from 0 to two (540 px on a 1080 px screen). Only tags 0 to 3 build an
	 * animation, and currIndex, the filter reload and the marker move happen only when one was
	 * built.
	 */
	private void showView(int tag) {
		if (currIndex == tag) {
			return;
		} else {
			Animation animation = null;
			switch (tag) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				status = "";
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				status = "0";
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				status = "1";
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(zero, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				status = "3";
				break;
			default:
				break;
			}
			if (animation != null) {
				currIndex = tag;
				// Without fill-after, the marker would jump back to its layout position when the
				// 150 ms animation ends.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(150);
				mView_mark.startAnimation(animation);
				Status();
			}
		}
	}
	
	/**
	 * Restarts paging at page 1 for the new filter. mRefreshFlag is false because no pull gesture
	 * started this load.
	 */
	private void Status() {
		mRefreshHeadFlag = true;
		mRefreshFlag = false;
		indexPage = 1;
		initData(indexPage);
	}
	
	/**
	 * Last page number requested; the footer handler raises it, and the header and tab handlers
	 * reset it to 1.
	 */
	int indexPage = 1;

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mRefreshHeadFlag = false;
		mRefreshFlag = true;
		// The page is raised before the check. For example, with pageNum 3 and indexPage 3, it
		// becomes 4, the "no more data" toast shows and the footer spinner is closed without a
		// request.
		indexPage++;
		if (indexPage > pageNum) {
			Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		} else {
			initData(indexPage);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to page 1 and sets mRefreshHeadFlag so the reply replaces the list instead of
		// appending.
		mRefreshHeadFlag = true;
		mRefreshFlag = true;
		indexPage = 1;
		initData(indexPage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 from an activity started from here also closes this list.
		if (resultCode == 1) {
			finish();
		}
	}
}
