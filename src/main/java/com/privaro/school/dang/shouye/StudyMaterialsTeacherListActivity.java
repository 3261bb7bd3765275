/*
 * Shows a paged, pull-to-refresh list of resources for one child category, and lets the user buy
 * access to paid ones. The category id and family id come from the intent. initData requests one
 * page, and its callback replaces or appends rows depending on mRefreshHeadFlag. pageNum, read
 * from each response, stops onLoadMore once the last page is passed. Tapping a free or
 * already-paid row opens StudyMaterialsTeacherDetailsActivity. Tapping an unpaid row offers a
 * half-year or one-year plan, and BuyVideo registers the purchase with the server and then starts
 * AlipayUtil payment.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.pay.AlipayUtil;
import com.privaro.school.dang.shouye.bean.StudyVideoBean;
import com.privaro.school.dang.shouye.bean.StudyVideoListBean;
import com.privaro.school.dang.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class StudyMaterialsTeacherListActivity extends Activity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	private ListView mList_video;
	private PullToRefreshLayout pullToRefreshLayout;
	private View empty_view;

	private Context context;
	private VideoAdapter adapter;
	/**
	 * The very list the adapter holds, so appending to it and notifying is enough to show a new
	 * page.
	 */
	private List<StudyVideoBean> detailsInfos;
	private String id;
	/**
	 * Total page count reported by the last response; onLoadMore compares pageIndex against it.
	 */
	private int pageNum;
	private DisplayImageOptions options;
	private String familyId;

	/**
	 * False until the first pull gesture, then always true; passed to AsyncTaskJsonUtil with
	 * pullToRefreshLayout.
	 */
	private boolean mRefreshFlag = false;
	/**
	 * True means the next response replaces the list; false means it is appended.
	 */
	private boolean mRefreshHeadFlag = true;
	/**
	 * Last page requested; reset to 1 on refresh and incremented on load more.
	 */
	int pageIndex = 1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_materials_detail);
		context = this;
		// Failure and empty-URI cases show default_bg; images are cached in memory and on disk and
		// decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		id = getIntent().getStringExtra("id");
		familyId = getIntent().getStringExtra("familyid");
		findView();
		// The first page loads before any gesture, so pullToRefreshLayout is still null and
		// mRefreshFlag is false.
		initData(1);
	}

	/**
	 * The refresh layout is not kept here; the field is only set when onRefresh or onLoadMore
	 * passes it in.
	 */
	private void findView() {
		mList_video = (ListView) findViewById(R.id.content_view);
		empty_view = findViewById(R.id.empty_view);
		((PullToRefreshLayout) findViewById(R.id.refresh_view))
				.setOnRefreshListener(this);

	}

	private void initData(int index) {
		// Province, city and area parameters are left blank; familyId is the value passed in by
		// the category screen.
		String path = URLCon.HOST + "phone/ResourceList.aspx?ChildId="
				+ id
				+ "&pageindex="
				+ index
				+ "&proid=&cityid=&areaid=&familyid=" + familyId;
		Log.d("haha", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null,
				pullToRefreshLayout, mRefreshFlag, null, true, "正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						StudyVideoListBean listBean = new StudyVideoListBean(
								jsonObject);
						// The page count arrives as a string; Integer.valueOf throws
						// NumberFormatException if it is not numeric.
						pageNum = Integer.valueOf(listBean.getPage());
						// On the first load and on refresh, the old adapter is dropped so the new
						// page replaces everything. On load more it is kept, e.g. 10 rows plus a
						// page of 8 gives 18.
						if (mRefreshHeadFlag) {
							adapter = null;
						}
						if (adapter == null) {
							detailsInfos = listBean.getResource();
							adapter = new VideoAdapter(detailsInfos);
							mList_video.setAdapter(adapter);
						} else {
							detailsInfos.addAll(listBean.getResource());
							adapter.notifyDataSetChanged();
						}
						// Toggled by hand because the list has no empty view set through
						// setEmptyView.
						if (mList_video.getAdapter().getCount() == 0) {
							empty_view.setVisibility(View.VISIBLE);
						} else {
							empty_view.setVisibility(View.GONE);
						}
					}
				});
		jsonUtil.execute(path);

	}

	private void BuyVideo(final StudyVideoBean videoBean, int index) {
		// The access window starts now: index 0 adds 6 months and charges the half-year price, and
		// any other index adds 12 months and charges the yearly price.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		String startTime = format.format(calendar.getTime());
		String endTime;
		String payPrice;
		if (index == 0) {
			calendar.add(Calendar.MONTH, 6);
			endTime = format.format(calendar.getTime());
			payPrice = videoBean.getHalfyear();
		} else {
			calendar.add(Calendar.MONTH, 12);
			endTime = format.format(calendar.getTime());
			payPrice = videoBean.getaYear();
		}
		// Both times are formatted and then converted with Utils.TimeToTimestamp; hayear carries
		// the chosen index.
		String path = URLCon.HOST + "phone/buyResource.aspx?familyid="
				+ familyId + "&resourceid=" + videoBean.getId() + "&hayear="
				+ index + "&payPrice=" + payPrice + "&startTime="
				+ Utils.TimeToTimestamp(startTime, "yyyy-MM-dd HH:mm:ss")
				+ "&endTime="
				+ Utils.TimeToTimestamp(endTime, "yyyy-MM-dd HH:mm:ss");
		Log.d("", path);
		// Copied to a final local so the callback below can use it.
		final String price = payPrice;
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "正在购买视频.....",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						// Status "1" starts an Alipay payment with the title, the chosen price and
						// the server's resourcenumber; any other status shows a failure toast.
						if (jsonObject.optString("status").equals("1")) {
							AlipayUtil alipayUtil = new AlipayUtil(
									StudyMaterialsTeacherListActivity.this, 2);
							alipayUtil.pay(videoBean.getTitle(), "视频在线支付",
									price,
									jsonObject.optString("resourcenumber"));
						} else {
							ToastUtil.showToast(context, "购买视频失败！");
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
		}
	}

	class VideoAdapter extends BaseAdapter {
		private List<StudyVideoBean> videoBeans;
		private ImageLoader imageLoader;

		public VideoAdapter(List<StudyVideoBean> videoBeans) {
			this.videoBeans = videoBeans;
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return videoBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return videoBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_study_video, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.txt_teacher_img);
				holder.mTxt_name = (TextView) convertView
						.findViewById(R.id.txt_teacher_name);
				holder.mTxt_title = (TextView) convertView
						.findViewById(R.id.txt_teacher_title);
				holder.mTxt_pay_status = (TextView) convertView
						.findViewById(R.id.txt_pay_status);
				holder.mLay_linear_item = (LinearLayout) convertView
						.findViewById(R.id.lay_linear_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final StudyVideoBean videoBean = videoBeans.get(position);
			holder.mTxt_name.setText(videoBean.getName());
			holder.mTxt_title.setText(videoBean.getTitle());
			if (!videoBean.getImg().equals("")) {
				imageLoader.displayImage(
						URLCon.HOST + "admin/" + videoBean.getImg(),
						holder.imageView, options);
			} else
				holder.imageView.setImageResource(R.drawable.default_bg);
			// A row counts as free when both prices parse to zero; a non-numeric price makes
			// Float.valueOf throw. Paid rows show the unpaid label when payStatus is "0",
			// otherwise the formatted end time.
			if (Float.valueOf(videoBean.getHalfyear()) == 0
					&& Float.valueOf(videoBean.getaYear()) == 0) {
				holder.mTxt_pay_status.setText("免费");
			} else {
				if (videoBean.getPayStatus().equals("0"))
					holder.mTxt_pay_status.setText("付费");
				else
					holder.mTxt_pay_status.setText("已付费 (截止"
							+ Utils.DateFormat(videoBean.getEndTime(),
									"yyyy-MM-dd HH:mm:ss") + ")");
			}

			// Rebound on every bind so a recycled row acts on the bean at its current position.
			holder.mLay_linear_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the same free test as the label: free rows open the details at once.
					if (Float.valueOf(videoBean.getHalfyear()) == 0
							&& Float.valueOf(videoBean.getaYear()) == 0) {
						Intent intent = new Intent(context,
								StudyMaterialsTeacherDetailsActivity.class);
						intent.putExtra("id", videoBean.getId());
						startActivity(intent);
					} else {
						// Unpaid rows show a two-item sheet, where index 0 is the half-year plan
						// and 1 is the year plan, and the index goes straight to BuyVideo.
						if (videoBean.getPayStatus().equals("0")) {
							String[] sheetTitle = new String[] {
									"半年(￥" + videoBean.getHalfyear() + ")",
									"一年(￥" + videoBean.getaYear() + ")" };
							DialogUtils
									.showActionSheet(
											context,
											sheetTitle,
											new DialogUtils.ItemCall() {

												@Override
												public void onIndexCall(
														int index) {
													BuyVideo(videoBean, index);
												}
											});
						} else {
							// Already-paid rows open the details like free ones.
							Intent intent = new Intent(context,
									StudyMaterialsTeacherDetailsActivity.class);
							intent.putExtra("id", videoBean.getId());
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Declared at activity level and used by VideoAdapter as its row holder.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView mTxt_name;
		TextView mTxt_title;
		TextView mTxt_pay_status;
		LinearLayout mLay_linear_item;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Stored so the initData call below hands this layout to AsyncTaskJsonUtil along with
		// mRefreshFlag.
		this.pullToRefreshLayout = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = true;
		pageIndex = 1;
		initData(pageIndex);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		this.pullToRefreshLayout = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = false;
		// Incremented before the check: with pageNum 3 and page 3 shown, it becomes 4 > 3, so the
		// load finishes with SUCCEED and a toast and no request is made. It keeps growing on later
		// attempts until onRefresh resets it to 1.
		pageIndex++;
		if (pageIndex > pageNum) {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			Utils.showToast(context, "没有更多数据！");
		} else
			initData(pageIndex);
	}

}
