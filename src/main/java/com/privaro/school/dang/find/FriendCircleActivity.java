/*
 * Shows a paged feed of friend posts for the user whose id is stored in shared preferences, with
 * pull-to-refresh, load-more and a hidden comment bar. onCreate loads page 1. onRefresh, and a
 * return from the publish screen with result 1, reload page 1 and replace the list, while
 * onLoadMore fetches the next page and appends it. All three go through initData, whose callback
 * stores the total page count in pageNum and uses mRefreshHeadFlag to choose between a new adapter
 * and adding to the current list. The comment bar views are handed to the adapter, and a touch on
 * btn_fause or the Enter and Escape keys hide the bar and the keyboard.
 */
package com.privaro.school.dang.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.find.adapter.FriendCircleAdapter;
import com.privaro.school.dang.find.bean.FriendCircleBean;
import com.privaro.school.dang.find.bean.FriendCircleListBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class FriendCircleActivity extends Activity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	private Context context;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView mList_friend;
	private FriendCircleAdapter adapter;
	private boolean mRefreshFlag=false,mRefreshHeadFlag=true;
	private List<FriendCircleBean> detailInfos;
	private int pageNum;
	private View empty_view;
	private RelativeLayout mLay_rela_bottom_edt;
	/**
	 * Static so that setEditTextHint can reach it without an instance. It holds the EditText of
	 * the last activity that ran findView, and setEditTextHint throws if findView has not run yet.
	 */
	private static EditText mEdt_comment;
	private Button mBtn_send;
	private InputMethodManager manager;
	private SharedPreferencesUtil preferencesUtil;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_circle);
		context= this;
		preferencesUtil = new SharedPreferencesUtil(context);
		userId = preferencesUtil.getString("userFile", "userId", "");
		findView();
		initData(1);
	}

	private void findView() {
		findViewById(R.id.txt_btn_publish).setOnClickListener(this);
		manager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		mList_friend = (ListView) findViewById(R.id.friend_list);
		empty_view=findViewById(R.id.empty_view);
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

		mLay_rela_bottom_edt= (RelativeLayout) findViewById(R.id.lay_rela_edt);
		mLay_rela_bottom_edt.setVisibility(View.GONE);
		mBtn_send= (Button) findViewById(R.id.btn_send);
		mEdt_comment= (EditText) findViewById(R.id.edt_comment);
		manager.showSoftInput(mEdt_comment, InputMethodManager.SHOW_FORCED);
		findViewById(R.id.btn_fause).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mLay_rela_bottom_edt.setVisibility(View.GONE);
				manager.hideSoftInputFromWindow(mEdt_comment.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so the view's own handling still
				// runs after the bar is hidden.
				return false;
			}
		});

	}
	public static void setEditTextHint(String str){
		mEdt_comment.setHint(str);
	}

	/**
	 *
	 * 初始化动载数据
	 */
	private void initData(int index) {
		// The page index and the user id go into the query string; with no saved user id, the id
		// parameter is empty.
		String path = URLCon.HOST + "phone/FriendList.aspx?familyId=&pageindex="+index+"&id="+userId;

		Log.d("haha", path);
		AsyncTaskJsonUtil asyncTaskJsonUtil = new AsyncTaskJsonUtil(context,null,
				pullToRefreshLayout, mRefreshFlag, null, true,
				"正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			@Override
			public void JSONResult(JSONObject jsonObject) {

				FriendCircleListBean listBean = new FriendCircleListBean(jsonObject);
				pageNum=Integer.valueOf(listBean.getPage());
				// A set mRefreshHeadFlag drops the current adapter, so the next branch builds a
				// fresh list from this page instead of appending to the old one.
				if(mRefreshHeadFlag){
					adapter = null;
				}
				if (adapter == null) {
					detailInfos = listBean.getFriend();
					adapter=new FriendCircleAdapter(FriendCircleActivity.this,manager,detailInfos);
					mList_friend.setAdapter(adapter);
				}else {
					detailInfos.addAll(listBean.getFriend());
					adapter.notifyDataSetChanged();
				}
				adapter.setView(mLay_rela_bottom_edt,mBtn_send,mEdt_comment);
				if (mList_friend.getAdapter().getCount()==0) {
					empty_view.setVisibility(View.VISIBLE);
				}else {
					empty_view.setVisibility(View.GONE);
				}

			}
		});
		asyncTaskJsonUtil.execute(path);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnHeadBack:
				finish();
				break;
			case R.id.txt_btn_publish:
				Intent intent=new Intent(context,FriendPublishContentActivity.class);
				intent.putExtra("userid",userId);
				startActivityForResult(intent,1);
				break;
			default:
				break;
		}
	}

	/**
	 * The page last asked for by refresh or load more. The first load in onCreate passes 1
	 * directly, which matches this starting value.
	 */
	int pageIndex=1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==1&&resultCode==1) {
			mRefreshFlag= false;
			mRefreshHeadFlag=true;
			pageIndex=1;
			initData(pageIndex);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		this.pullToRefreshLayout = pullToRefreshLayout;
		mRefreshFlag= true;
		mRefreshHeadFlag=true;
		pageIndex=1;
		initData(pageIndex);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		this.pullToRefreshLayout = pullToRefreshLayout;
		mRefreshFlag= true;
		mRefreshHeadFlag=false;
		pageIndex++;
		// pageNum comes from the last response. With pageNum 3, loading from page 3 moves
		// pageIndex to 4, ends the footer without a request and shows the toast. pageIndex keeps
		// growing on further tries until a refresh resets it to 1.
		if (pageIndex>pageNum) {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			Utils.showToast(context, "没有更多数据！");
		}else {
			initData(pageIndex);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the key-down and key-up events of Enter or Escape are consumed here, so they never
		// reach the focused view, the comment field included.
		if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER||
				event.getKeyCode()==KeyEvent.KEYCODE_ESCAPE) {
			mLay_rela_bottom_edt.setVisibility(View.GONE);
			manager.hideSoftInputFromWindow(mEdt_comment.getWindowToken(), 0);
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
}
