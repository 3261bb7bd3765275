/*
 * Lists answers for the stored user, one page at a time. initData requests a page, and its
 * callback either replaces the adapter or appends to the shared detailInfos list. onRefresh resets
 * to page 1 and sets mRefreshHeadFlag, so the next result rebuilds the adapter. onLoadMore clears
 * that flag and advances indexPage, and stops once indexPage passes the page count from the last
 * response. QuestionAdapter renders each answer, and tapping one opens QuestionReplyActivity with
 * that item's id.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.user.bean.QuestionBean;
import com.privaro.school.dang.user.bean.QuestionListBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class UserQuestionListActivity extends Activity implements PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
	private ListView mList_question;
	private Context context;
	/**
	 * mRefreshFlag and mPullToRefreshView are handed to AsyncTaskJsonUtil; both stay unset for the
	 * first load in onCreate and are set once the user pulls. mRefreshHeadFlag starts true so that
	 * the first result builds the adapter.
	 */
	private boolean mRefreshFlag = false, mRefreshHeadFlag = true;
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * Page count from the latest response; onLoadMore compares indexPage against it.
	 */
	private int pageNum;
	int indexPage = 1;
	private String familyId,mUserName;
	private SharedPreferencesUtil preferencesUtil;
	private List<QuestionBean> detailInfos;
	private QuestionAdapter adapter;
	private DisplayImageOptions options;
	private View empty_view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		context = this;
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_bg)
		.showImageForEmptyUri(R.drawable.default_bg)
		.showImageOnFail(R.drawable.default_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		preferencesUtil = new SharedPreferencesUtil(this);
		// The userId preference is the value sent as familyid.
		familyId = preferencesUtil.getString("userFile", "userId", "");
		mUserName = preferencesUtil.getString("userFile", "userName", "");
		
		findView();
		initData(1);
	}
	
	private void findView() {
		mList_question = (ListView)findViewById(R.id.list_question);
		mList_question.setOnItemClickListener(this);
		empty_view = findViewById(R.id.empty_view);
		PullToRefreshLayout refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
	}
	
	private void initData(int index) {
		
		String path = URLCon.HOST + "phone/sysAnswerList.aspx?familyid="+familyId+"&pageindex="+index;
		Log.d("haha",path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, mPullToRefreshView, mRefreshFlag, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void JSONResult(JSONObject jsonObject) {
				QuestionListBean listBean = new QuestionListBean(jsonObject);
				// getPage is parsed with Integer.valueOf, so a non-numeric value throws
				// NumberFormatException inside the callback.
				pageNum = Integer.valueOf(listBean.getPage());
				// A refresh result discards the old adapter so the list shows only page 1; a
				// load-more result takes the else branch and appends to detailInfos, which the
				// adapter holds by reference.
				if (mRefreshHeadFlag) {
					adapter = null;
				}
				if (adapter==null) {
					detailInfos = listBean.getAnswerList();
					adapter = new QuestionAdapter(detailInfos);
					mList_question.setAdapter(adapter);
				}else{
					detailInfos.addAll(listBean.getAnswerList());
					adapter.notifyDataSetChanged();
				}
				// The empty view follows the adapter's item count after every load, so an empty
				// first page shows it.
				if (mList_question.getAdapter().getCount() == 0) {
					empty_view.setVisibility(View.VISIBLE);
				} else {
					empty_view.setVisibility(View.GONE);
				}
			}
		});
		jsonUtil.execute(path);
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items are read from the adapter, so positions match detailInfos.
		QuestionBean questionBean = (QuestionBean)mList_question.getAdapter().getItem(position);
		Intent intent = new Intent(context, QuestionReplyActivity.class);
		intent.putExtra("id", questionBean.getId());
		startActivity(intent);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = true;
		indexPage = 1;
		initData(indexPage);
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		mPullToRefreshView = pullToRefreshLayout;
		mRefreshFlag = true;
		mRefreshHeadFlag = false;
		indexPage++;
		// With pageNum 3, load-more fetches pages 2 and 3; the next pull makes indexPage 4, shows
		// the no-more toast and ends the spinner without a request. indexPage keeps rising on
		// further pulls until a refresh resets it to 1.
		if (indexPage > pageNum) {
			Utils.showToast(context, "没有更多数据！");
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		} else {
			initData(indexPage);
		}
	}
	
	class ViewHolder{
		TextView mTxt_answer_status,mTxt_user_name,mTxt_time,mTxt_content;
		ImageView mImg_content;
	}
	
	/**
	 * Backed by the list it is given; initData appends to that same list and then calls
	 * notifyDataSetChanged.
	 */
	class QuestionAdapter extends BaseAdapter{
		private List<QuestionBean> questionBeans;
		private ImageLoader imageLoader;
		public QuestionAdapter(List<QuestionBean> questionBeans) {
			this.questionBeans = questionBeans;
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return questionBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return questionBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled one is offered, and its views are cached in
			// the tag, so scrolling avoids repeated findViewById calls.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_question_list, null);
				holder.mTxt_answer_status = (TextView)convertView.findViewById(R.id.txt_answer_status);
				holder.mTxt_user_name = (TextView)convertView.findViewById(R.id.txt_user_name);
				holder.mTxt_time = (TextView)convertView.findViewById(R.id.txt_time);
				holder.mTxt_content = (TextView)convertView.findViewById(R.id.txt_content);
				holder.mImg_content = (ImageView)convertView.findViewById(R.id.img_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			QuestionBean questionBean = questionBeans.get(position);
			// Every row shows the stored user name, not a name taken from the answer.
			holder.mTxt_user_name.setText(mUserName);
			holder.mTxt_time.setText(Utils.DateFormat(questionBean.getCreateTime(), "yyyy-MM-dd HH:mm"));
			
			// The answer text arrives Base64-encoded and is turned into a String with the platform
			// default charset.
			holder.mTxt_content.setText(new String(Base64.decode(questionBean.getAnswer(), Base64.DEFAULT)));
			// An answer status of 1 shows the answered label; any other value shows the
			// not-yet-answered label.
			if (questionBean.getAnswerStatus().equals("1")) {
				holder.mTxt_answer_status.setText("已有人回答");				
			}else {
				holder.mTxt_answer_status.setText("暂无人回答");
			}
			// An empty image path hides the ImageView; because rows are recycled, the else branch
			// must make it visible again.
			if (questionBean.getAnswerImg().equals("")) {
				holder.mImg_content.setVisibility(View.GONE);
			}else{
				holder.mImg_content.setVisibility(View.VISIBLE);
				imageLoader.displayImage(URLCon.HOST+questionBean.getAnswerImg(), holder.mImg_content, options);				
			}
			return convertView;
		}
		
	}
}
