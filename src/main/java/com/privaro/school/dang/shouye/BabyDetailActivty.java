package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.CommentClueBean;
import com.privaro.school.dang.shouye.bean.CommentClueListBean;
import com.privaro.school.dang.shouye.bean.GoHomeDetailBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 儿童详情界面
 * 
 */
public class BabyDetailActivty extends Activity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Detail screen for one child with three tabs: details, comments and clues. The intent must
	 * carry "id"; "imgmore" is an optional comma-separated list of banner images.
	 */
	private Context context;
	private String babyId;
	private String mImgMore;
	/** 屏幕宽度 */
	private int mWidth;
	private RelativeLayout layout1, layout2, layout3;
	private ImageView mImg1, mImg2, mImg3;
	private TextView mTxt1, mTxt2, mTxt3;
	private Button mBtn_pinglun_xiansuo;
	private LinearLayout lay_view_select;
	private ProgressBar progressBar;
	/** 适配器 */
	private PinglunXiansuoAdapter adapter;
	private View mInclude_detail_info;
	private TextView mTxt_baby_name;
	private TextView mTxt_baby_sex_age;
	private TextView mTxt_baby_time;
	private TextView mTxt_baby_address;
	private TextView mTxt_baby_content;

	private PullToRefreshView mPullToRefreshView;
	private ListView mList_pinglun_xiansuo;
	private boolean isComment;

	private ImageLoader imageLoader;
	private ViewPagerScrollBabyDetail scrollBabyDetail;
	private DisplayImageOptions options;
	private ViewPager pager;

	/**
	 * Total page count reported by the last list response. Footer refresh stops once pageIndex
	 * reaches it.
	 */
	private int pageNum;
	/**
	 * Starts at -1 so the first showView(0) from findView is not skipped as a repeat of the
	 * current tab.
	 */
	private int currentIndex = -1;
	private List<CommentClueBean> detailInfos;
	/**
	 * Passed to AsyncTaskJsonUtil: false for a tab switch, true when the load comes from a pull
	 * gesture.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * True means the next list response replaces the rows. False means it is appended to
	 * detailInfos.
	 */
	private boolean mRefreshHeadFlag = true;
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_detail);
		context = this;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. Failed loads and empty URIs
		// show default_bg.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mWidth = this.getResources().getDisplayMetrics().widthPixels;
		babyId = getIntent().getStringExtra("id");
		mImgMore = getIntent().getStringExtra("imgmore");
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// scrollBabyDetail is null when no images were passed, so the banner timer is only started
		// or stopped if it exists.
		if (scrollBabyDetail != null)
			scrollBabyDetail.startTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (scrollBabyDetail != null)
			scrollBabyDetail.stopTimer();
	}

	private void findView() {
		progressBar = (ProgressBar) findViewById(R.id.probar);
		lay_view_select = (LinearLayout) findViewById(R.id.lay_view_select);
		// ---------------滚动视图适配数据--------
		RelativeLayout lay_rela_view_page = (RelativeLayout) findViewById(R.id.lay_rela_view_page);
		// The banner is one third of the screen width high, for example 1080 px wide gives 360 px.
		lay_rela_view_page.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
				mWidth / 3));

		pager = (ViewPager) findViewById(R.id.view_pager);
		// 滚动视图进行数据适配
		if (mImgMore != null && !mImgMore.equals("")) {
			String[] list;
			if (mImgMore.contains(",")) {
				list = mImgMore.split(",");
			} else {
				list = new String[] { new String(mImgMore) };
			}

			scrollBabyDetail = new ViewPagerScrollBabyDetail(context,
					imageLoader, options, pager, lay_view_select, list, false);
		}

		// -------------初始化三种布局控件----------

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		// -------图标视图
		mImg1 = (ImageView) findViewById(R.id.img1);
		mImg2 = (ImageView) findViewById(R.id.img2);
		mImg3 = (ImageView) findViewById(R.id.img3);
		// --------文本视图
		mTxt1 = (TextView) findViewById(R.id.txt1);
		mTxt2 = (TextView) findViewById(R.id.txt2);
		mTxt3 = (TextView) findViewById(R.id.txt3);
		// 底部按钮
		mBtn_pinglun_xiansuo = (Button) findViewById(R.id.btn_pinglun_xiansuo);
		mBtn_pinglun_xiansuo.setOnClickListener(this);
		// -------------详情布局
		mInclude_detail_info = findViewById(R.id.include_detail_info);
		mTxt_baby_name = (TextView) findViewById(R.id.txt_baby_name);
		mTxt_baby_sex_age = (TextView) findViewById(R.id.txt_baby_sex_age);
		mTxt_baby_time = (TextView) findViewById(R.id.txt_baby_time);
		mTxt_baby_address = (TextView) findViewById(R.id.txt_baby_addrss);
		mTxt_baby_content = (TextView) findViewById(R.id.txt_baby_content);
		// --------------评论/线索布局
		mList_pinglun_xiansuo = (ListView) findViewById(R.id.list_pinglun);

		// Selects the details tab and loads its data. It must run last because showView touches
		// every view bound above.
		layout1.performClick();
	}

	/**
	 * 详情页面数据进行适配
	 */
	private void initDetailData() {
		final String path = URLCon.HOST + "phone/ChildDynamicDetail.aspx?id="
				+ babyId;
		Utils.Debug("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				null, false, progressBar, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject json) {
						GoHomeDetailBean bean = new GoHomeDetailBean(json);
						mTxt_baby_name.setText(bean.getChildName());
						mTxt_baby_sex_age.setText(bean.getChildResult() + " "
								+ bean.getChildAge() + "岁");
						mTxt_baby_time.setText(Utils.DateFormat(
								bean.getChildTime(), "yyyy-MM-dd HH:mm"));
						mTxt_baby_address.setText(bean.getAddress());
						mTxt_baby_content.setText(bean.getChildAbstract());
					}
				});

		jsonUtil.execute(path);
	}

	/**
	 * 评论/线索页面进行数据适配
	 */
	private void initData(int index) {
		String path;
		// isComment is set by showView before this runs, so the endpoint always matches the
		// visible tab.
		if (isComment) {
			path = URLCon.HOST + "phone/CommentList.aspx?Childid=" + babyId
					+ "&pageindex=" + index;
		} else {
			path = URLCon.HOST + "phone/ClueList.aspx?Childid=" + babyId
					+ "&pageindex=" + index;
		}
		Utils.Debug("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				mPullToRefreshView, mRefreshFlag, progressBar, true, "",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject json) {
						CommentClueListBean commentClueListBean = new CommentClueListBean(
								json);
						// Integer.valueOf throws NumberFormatException if the page field is not
						// numeric.
						pageNum = Integer.valueOf(commentClueListBean.getPage());
						// A head refresh or tab switch drops the old adapter so the new page
						// replaces the list. Otherwise the page is appended.
						if (mRefreshHeadFlag) {
							adapter = null;
						}
						if (adapter == null) {
							if (isComment) {
								detailInfos = commentClueListBean
										.getCommentList();
							} else {
								detailInfos = commentClueListBean.getClueList();
							}
							adapter = new PinglunXiansuoAdapter(detailInfos);
							mList_pinglun_xiansuo.setAdapter(adapter);
						} else {
							if (isComment) {
								// The adapter holds this same list object, so addAll plus
								// notifyDataSetChanged shows the new rows.
								detailInfos.addAll(commentClueListBean
										.getCommentList());
							} else {
								detailInfos.addAll(commentClueListBean
										.getClueList());
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		jsonUtil.execute(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏返回键
		case R.id.btnHeadBack:
			finish();
			break;
		// 详情
		case R.id.layout1:
			showView(0);
			break;
		// 评论
		case R.id.layout2:
			showView(1);
			break;
		// 线索
		case R.id.layout3:
			showView(2);
			break;
		// 底部按钮 评论/线索
		case R.id.btn_pinglun_xiansuo:
			Intent intent = new Intent(this, CommentClueActivity.class);
			if (isComment) {
				intent.putExtra("titlename", "评论");
			} else {
				intent.putExtra("titlename", "提供线索");
			}

			intent.putExtra("childid", babyId);
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * A repeat of the current tab does nothing. Callers that want a reload first set currentIndex
	 * to -1.
	 */
	private void showView(int tag) {
		if (currentIndex != tag) {
			setViewNormal();
			if (tag == 0) {
				mImg1.setImageResource(R.drawable.userinfo_press);
				mTxt1.setTextColor(getResources().getColor(R.color.top));
				mInclude_detail_info.setVisibility(View.VISIBLE);
				initDetailData();
			} else if (tag == 1) {
				// A tab switch restarts at page 1 and marks the load as a head load, so the other
				// tab's rows are replaced.
				isComment = true;
				mRefreshFlag = false;
				mRefreshHeadFlag = true;
				pageIndex = 1;
				mImg2.setImageResource(R.drawable.pinglun_press);
				mTxt2.setTextColor(getResources().getColor(R.color.top));
				mList_pinglun_xiansuo.setVisibility(View.VISIBLE);
				mBtn_pinglun_xiansuo.setVisibility(View.VISIBLE);
				mBtn_pinglun_xiansuo.setText("评论");
				initData(1);
			} else if (tag == 2) {
				isComment = false;
				mRefreshFlag = false;
				mRefreshHeadFlag = true;
				pageIndex = 1;
				mImg3.setImageResource(R.drawable.xiansuo_press);
				mTxt3.setTextColor(getResources().getColor(R.color.top));
				mList_pinglun_xiansuo.setVisibility(View.VISIBLE);
				mBtn_pinglun_xiansuo.setVisibility(View.VISIBLE);
				mBtn_pinglun_xiansuo.setText("提供线索");
				initData(1);
			}
			currentIndex = tag;
		}
	}

	private void setViewNormal() {
		// 将所有的布局全部隐藏
		mInclude_detail_info.setVisibility(View.GONE);
		mList_pinglun_xiansuo.setVisibility(View.GONE);
		// 底部按钮隐藏
		mBtn_pinglun_xiansuo.setVisibility(View.GONE);
		// 将所有图标恢复正常
		mImg1.setImageResource(R.drawable.userinfo_normal);
		mTxt1.setTextColor(getResources().getColor(R.color.txt_gray));
		mImg2.setImageResource(R.drawable.pinglun_normal);
		mTxt2.setTextColor(getResources().getColor(R.color.txt_gray));
		mImg3.setImageResource(R.drawable.xiansuo_normal);
		mTxt3.setTextColor(getResources().getColor(R.color.txt_gray));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from CommentClueActivity reloads the active tab from page 1. currentIndex
		// is reset so showView does not skip it.
		if (requestCode == 1 && resultCode == 1) {
			currentIndex = -1;
			if (isComment) {
				layout2.performClick();
			} else {
				layout3.performClick();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class PinglunXiansuoAdapter extends BaseAdapter {

		List<CommentClueBean> clueBeans;

		public PinglunXiansuoAdapter(List<CommentClueBean> clueBeans) {
			this.clueBeans = clueBeans;
		}

		@Override
		public int getCount() {
			return clueBeans.size();
		}

		@Override
		public Object getItem(int position) {

			return clueBeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled. The holder stored in the tag avoids repeated findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_baby_detail_item, null);
				holder.mImg_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.mTxt_name = (TextView) convertView
						.findViewById(R.id.txt_name);
				holder.mTxt_time = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.mTxt_address = (TextView) convertView
						.findViewById(R.id.txt_address);
				holder.mLay_rela_clue = (RelativeLayout) convertView
						.findViewById(R.id.lay_rela_clue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommentClueBean clueBean = clueBeans.get(position);
			holder.mTxt_name.setText(clueBean.getFamilyName());
			holder.mTxt_time.setText(Utils.DateFormat(
					clueBean.getCreateTime(), "yyyy-MM-dd HH:mm"));
			// 评论/线索内容为Base64编码
			if (isComment) {
				holder.mTxt_address.setText(new String(Base64.decode(
						clueBean.getComment(), Base64.DEFAULT)));
			} else {
				holder.mTxt_address.setText(new String(Base64.decode(
						clueBean.getClue(), Base64.DEFAULT)));
			}

			// An empty image path shows the default avatar. Any other path is taken relative to
			// the server root.
			if (!clueBean.getImg().equals("")) {
				imageLoader.displayImage(URLCon.HOST + clueBean.getImg(),
						holder.mImg_head, options);
			} else {
				holder.mImg_head.setImageResource(R.drawable.default_avatar);
			}
			return convertView;
		}
	}

	class ViewHolder {
		RelativeLayout mLay_rela_clue;
		ImageView mImg_head;
		TextView mTxt_name;
		TextView mTxt_time;
		TextView mTxt_address;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Deferred through post, so the work runs after the refresh callback has returned.
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				mRefreshFlag = true;
				mRefreshHeadFlag = false;
				// pageIndex is raised before the check. With pageNum 3 the first pull loads page 2
				// and the next pull stops with the toast.
				pageIndex++;
				if (pageIndex >= pageNum) {
					Utils.showToast(context, "没有更多数据！");
					mPullToRefreshView.onFooterRefreshComplete();
				} else {
					initData(pageIndex);
				}
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.post(new Runnable() {
			@Override
			public void run() {
				// Pulling down always reloads page 1 and replaces the list.
				mRefreshFlag = true;
				mRefreshHeadFlag = true;
				pageIndex = 1;
				initData(pageIndex);
			}
		});
	}
}
