/*
 * Shows a paged, pull-to-refresh list of child records fetched as JSON for the stored user id.
 * initData builds the URL for one page and runs AsyncTaskJsonUtil. Its callback either rebuilds
 * the adapter (on first load and pull-down refresh) or appends to the shared detailInfos list (on
 * load more). onRefresh and onLoadMore set the flags and indexPage before calling initData, and
 * pageNum from the latest response caps paging. Each row opens BabyDetailActivty with that
 * record's id and imgmore.
 */
package com.privaro.school.dang.shouye;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.BabyHomeBean;
import com.privaro.school.dang.shouye.bean.BabyHomeListBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 宝贝线索列表片段
 *
 */
public class BabyClueFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{
	private ListView mList_clue;
	private ClueAdapter adapter;
	private DisplayImageOptions options;
	/**
	 * Caches one row's views and is stored as the row view's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView mTxt_name;
		TextView mTxt_sex_age;
		TextView mTxt_address;
		TextView mTxt_time;
		ImageView mImg_head;
		RelativeLayout mLay_rela_clue;
	}
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * False for the first load, which also passes a null refresh view; true after any pull
	 * gesture, together with the layout captured in onRefresh or onLoadMore.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * True means the next response replaces the list and false means it is appended; it starts
	 * true so the first load builds the adapter.
	 */
	private boolean mRefreshHeadFlag = true;
	/**
	 * One-based page index that is sent as pageindex.
	 */
	int indexPage = 1;
	private List<BabyHomeBean> detailInfos;
	private SharedPreferencesUtil preferencesUtil;
	private String userId;
	/**
	 * Total page count taken from the latest response, used by onLoadMore to stop paging.
	 */
	private int pageNum;
	private TextView mTxt_empty;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesUtil = new SharedPreferencesUtil(getActivity());
		// Uses default_bg for failed loads and empty URIs, and caches in memory and on disk;
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_bg)  //加载失败时
		.showImageForEmptyUri(R.drawable.default_bg) //uri绑定图片为空时
		.showImageOnFail(R.drawable.default_bg)  //加载图片出现问题时引导的图片
		.cacheInMemory(true)  //是否缓存在内存中
		.cacheOnDisk(true)  //是否缓存在SD卡上
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		userId = preferencesUtil.getString("userFile", "userId", "");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_clue, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because getView() returns the layout inflated in onCreateView only after that
		// call.
		this.findView();
	}
	/**初始化控件*/
	private void findView(){
		mList_clue = (ListView)getView().findViewById(R.id.listView1);
		mTxt_empty = (TextView)getView().findViewById(R.id.txt_empty);
		((PullToRefreshLayout) getView().findViewById(R.id.refresh_view)).setOnRefreshListener(this);
		this.initData(1);
	}
	/** 初始化数据
	 * @param index*/
	private void initData(int index){
		// For example, a userId of 7 and index 2 give HOST +
		// "phone/ChildDynamicList.aspx?FamilyId=7&pageindex=2".
		String path = URLCon.HOST + "phone/ChildDynamicList.aspx?FamilyId=" + userId + "&pageindex="+index;
		Utils.Debug("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(getActivity(), null, mPullToRefreshView, mRefreshFlag, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {
					
					@Override
					public void JSONResult(JSONObject jo) {
						BabyHomeListBean listBean = new BabyHomeListBean(jo);
						// Updated on every response, so the load-more limit follows the latest
						// count the server reports.
						pageNum = Integer.valueOf(listBean.getPage());
						// Dropping the adapter on a head refresh makes the next branch rebuild it
						// from the new page 1 list.
						if(mRefreshHeadFlag){
							adapter = null;
						}
						if (adapter == null) {
							detailInfos = listBean.getChildDynamic();
							adapter = new ClueAdapter(detailInfos);
							mList_clue.setAdapter(adapter);
						} else {
							// Appends to the same list instance the adapter holds, so
							// notifyDataSetChanged is enough to show the new rows.
							detailInfos.addAll(listBean.getChildDynamic());
							adapter.notifyDataSetChanged();
						}
						// The empty-state text is shown only when no rows are loaded after the
						// update.
						if(adapter.getCount() > 0){
							mTxt_empty.setVisibility(View.GONE);
						}else{
							mTxt_empty.setVisibility(View.VISIBLE);
						}
					}
				});
		jsonUtil.execute(path);
	}
	@Override
	public void onClick(View v) {
	}
	class ClueAdapter extends BaseAdapter{;
		private List<BabyHomeBean> homeBeans;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		public ClueAdapter(List<BabyHomeBean> homeBeans){
			this.homeBeans = homeBeans;
		}
		@Override
		public int getCount() {			
			return homeBeans.size();
		}
		@Override
		public Object getItem(int position) {
			return homeBeans.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a row only when no recycled view is offered; otherwise it reuses the holder
			// stored in the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_clue_item, null);
				holder.mImg_head = (ImageView)convertView.findViewById(R.id.img_head);
			    holder.mTxt_name = (TextView)convertView.findViewById(R.id.txt_name);
			    holder.mTxt_sex_age = (TextView)convertView.findViewById(R.id.txt_sex_age);
			    holder.mTxt_time = (TextView)convertView.findViewById(R.id.txt_time);
			    holder.mTxt_address = (TextView)convertView.findViewById(R.id.txt_address);
			    holder.mLay_rela_clue = (RelativeLayout)convertView.findViewById(R.id.lay_rela_clue);
			    convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final BabyHomeBean homeBean = homeBeans.get(position);
			holder.mTxt_name.setText(homeBean.getChildName());
			// Joins the child's result value, a space, the age and the unit 岁.
			holder.mTxt_sex_age.setText(homeBean.getChildResult() + " " + homeBean.getChildAge() + "岁");
			holder.mTxt_time.setText(Utils.DateFormat(homeBean.getCreateTime(),"yyyy-MM-dd HH:mm"));
			holder.mTxt_address.setText(homeBean.getAddress() + homeBean.getChildAddress());
			// Image paths are relative and prefixed with HOST; the explicit default for an empty
			// path also keeps a recycled row from showing the previous record's image.
			if(!homeBean.getChildImg().equals("")){
				imageLoader.displayImage(URLCon.HOST + homeBean.getChildImg(),holder.mImg_head,options);
			}else{
				holder.mImg_head.setImageResource(R.drawable.default_bg);
			}
			// The listener is rebound on every call so that a recycled row opens the record it
			// currently shows.
			holder.mLay_rela_clue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),BabyDetailActivty.class);
					intent.putExtra("id", homeBean.getId());
					intent.putExtra("imgmore", homeBean.getChildImgMore());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = true;
		// A pull-down always restarts at page 1, and the response replaces the list.
		indexPage = 1;
		initData(indexPage);
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = false;
		// The index is incremented before the check; with pageNum 3 and indexPage 3, the index
		// becomes 4, which exceeds 3, so only a toast and loadmoreFinish run and no request is
		// made.
		indexPage++;
		if(indexPage > pageNum){
			Utils.showToast(getActivity(), "没有更多数据！");
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}else{
			initData(indexPage);
		}	
	}
}
