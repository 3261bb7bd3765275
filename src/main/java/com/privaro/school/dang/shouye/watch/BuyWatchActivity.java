/*
 * Shows a paged list of watches fetched from the server, where pull-down reloads page 1 and
 * pull-up appends the next page. Each load goes through initData, whose callback either rebuilds
 * the adapter or appends to the shared watchBeans list, depending on mRefreshHeadFlag. pageIndex
 * is the last page actually received and pageNum is the server's page total, and together they
 * decide whether load-more sends a request. Tapping a row opens WatchDetailActivity with that
 * watch's id.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.watch.bean.WatchBean;
import com.privaro.school.dang.shouye.watch.bean.WatchListBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class BuyWatchActivity extends Activity implements
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * Passed to AsyncTaskJsonUtil with each request; it is false for the first load and set true
	 * by either pull gesture, and nothing resets it.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * True means the next result replaces the list rather than appending to it; it starts true so
	 * the first load builds the adapter.
	 */
	private boolean mRefreshHeadFlag = true;
	private ListView mList_watch;
	private WatchAdapter adapter;
	private View empty_view;
	/**
	 * Parsed from every result; onLoadMore compares the next page number against it.
	 */
	private int pageNum; // 一共多少页
	private List<WatchBean> watchBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buy_watch);
		context = this;
		imageLoader = ImageLoader.getInstance();
		// default_bg stands in while loading, on failure and for an empty URI, and RGB_565 uses
		// two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageOnLoading(R.drawable.default_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		findView();
		// No gesture has happened yet, so mPullToRefreshView is still null for this first request.
		initData(1);
	}

	private void findView() {
		mList_watch = (ListView) findViewById(R.id.list_watch);
		mList_watch.setOnItemClickListener(this);
		empty_view = findViewById(R.id.empty_view);
		((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
	}
	/**
	 * The parameter of initData shadows this field, which is why the callback writes
	 * BuyWatchActivity.this.pageIndex.
	 */
	int pageIndex = 1;
	private void initData(final int pageIndex) {
		String path = URLCon.HOST + "phone/WatchList.aspx?pageindex="+pageIndex;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, mPullToRefreshView, mRefreshFlag, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject result) {
				WatchListBean listBean = new WatchListBean(result);
				BuyWatchActivity.this.pageIndex = pageIndex; //这一页到了才记为当前页
				// Integer.valueOf throws NumberFormatException if the page value is not a plain
				// integer.
				pageNum = Integer.valueOf(listBean.getPage()); //得到一共多少页
				// Dropping the adapter on a head refresh makes the branch below build a fresh list
				// from this page alone.
				if(mRefreshHeadFlag){
					adapter = null;
				}
				if(adapter==null){
					// The adapter holds this same list object, so the addAll below changes what it
					// shows; two pages of 10 give getCount() 20.
					watchBeans = listBean.getSysWatch();
					adapter = new WatchAdapter(watchBeans);
					mList_watch.setAdapter(adapter);
				}else{
					watchBeans.addAll(listBean.getSysWatch());
					adapter.notifyDataSetChanged();
				}
				// Rechecked after every result, so a refresh that returns nothing brings the empty
				// view back.
				if (adapter.getCount() <= 0) {
					empty_view.setVisibility(View.VISIBLE);
				}else {
					empty_view.setVisibility(View.GONE);
				}
			}	
		});
		jsonUtil.execute(path);
	}

	private class WatchAdapter extends BaseAdapter{
		private List<WatchBean> watchBeans;
		public WatchAdapter(List<WatchBean> watchBeans) {
			this.watchBeans = watchBeans;
		}
		@Override
		public int getCount() {
			return watchBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return watchBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row view is inflated once, and its child lookups are cached in the tag and
			// reused when convertView is recycled.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_buy_watch, null);
				holder.mTxt_title = (TextView) convertView.findViewById(R.id.txt_title);
				holder.mTxt_price = (TextView)convertView.findViewById(R.id.txt_price);
				holder.mImage_watch = (ImageView)convertView.findViewById(R.id.img_watch);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			WatchBean watchBean = watchBeans.get(position);
			holder.mTxt_title.setText(watchBean.getTitle());
			holder.mTxt_price.setText("￥"+watchBean.getPrice());
			// A blank picture path shows default_bg directly instead of requesting the bare host
			// URL.
			if(!watchBean.getPic().equals("")){
				imageLoader.displayImage(URLCon.HOST+watchBean.getPic(), holder.mImage_watch,options);
			}else {
				holder.mImage_watch.setImageResource(R.drawable.default_bg);
			}
			return convertView;
		}
	}
	
	private class ViewHolder{
		TextView mTxt_title;
		TextView mTxt_price;
		ImageView mImage_watch;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WatchBean watchBean = (WatchBean) mList_watch.getAdapter().getItem(position);
		Intent intent = new Intent(context, WatchDetailActivity.class);
		intent.putExtra("id", watchBean.getId());
		startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = true;
		// A refresh resets pageIndex at once, while load-more only advances it when its page
		// arrives.
		pageIndex = 1;
		initData(pageIndex);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = false;
		// With pageIndex 2 and pageNum 2, nextIndex 3 exceeds the total, so it shows a toast and
		// ends the load-more state without a request; with pageNum 3 it requests page 3.
		int nextIndex = pageIndex + 1;
		if(nextIndex>pageNum){ //判断是否还有更多数据
			Utils.showToast(context, "没有更多数据！");
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}else {
			initData(nextIndex);
		}
	}
}
