/*
 * Drives the home screen. On creation it measures the screen and inflates a list whose header
 * holds a banner pager, a dot row, a progress bar and eight feature tiles. Once the activity
 * exists, it checks the network and either starts a one-shot location request and loads the
 * school's home data, or offers Wi-Fi settings. Every load goes through initData, whose JSON
 * callback rebuilds the banner scroller and the news adapter; pull-to-refresh and a returned
 * search both call it again, sharing keyWord and mRefreshFlag. Tile clicks open feature screens,
 * and the location proxy is released in onDestroy.
 */
package com.privaro.school.dang.shouye;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.rendavik.util.DialogUtils;
import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.PullToRefreshHeadView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.adapter.EducationAdapter;
import com.privaro.school.dang.shouye.bean.ShouyeListBean;
import com.privaro.school.dang.utils.Utils;

import org.json.JSONObject;

public class ShouyeFragment extends Fragment implements View.OnClickListener,AMapLocationListener,PullToRefreshHeadView.OnHeaderRefreshListener{
	
	protected static final String TAG = null;
	private LocationManagerProxy mLocationManagerProxy;
	private Context context;
	//下拉刷新
	private PullToRefreshHeadView mPullToRefreshView;
	// 刷新标志
	private boolean mRefreshFlag = false;
	
	private ProgressBar progressBar;
	
	private ListView list_jiaoyu_zixun;
	private ViewPager pager;
	private LinearLayout lay_view_select;
	/**
	 * Screen width in pixels, read before findView so the banner height can be derived from it.
	 */
	private int mWidth;
	
	private SharedPreferencesUtil preferencesUtil ;
	private String schoolId;
	
	/**
	 * Null until the first successful load, so startTimer and stopTimer do nothing before data
	 * arrives.
	 */
	private ViewPagerScrollShouye pagerScroll;
	
	private ImageLoader imageLoader ;
	private DisplayImageOptions options ;
	
	/**
	 * Search keyword sent with every load; it starts empty, and once a search returns one it stays
	 * set, so later pull refreshes keep the same filter.
	 */
	private String keyWord = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.fragment_shouye1, container,false);
		//屏幕宽度
		mWidth = getResources().getDisplayMetrics().widthPixels;
		// findView needs both context and mWidth, so they are set first.
		findView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// preferencesUtil and the image settings are built before checkNet runs, because initData
		// reads schoolId through preferencesUtil and its callback hands imageLoader and options to
		// the banner scroller.
		super.onActivityCreated(savedInstanceState);
		//初始化所需配置
		preferencesUtil = new SharedPreferencesUtil(context);
		//初始化图片加载器
		imageLoader = ImageLoader.getInstance();
		// Every banner image shows default_bg while loading, for an empty URI and on failure;
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.default_bg) // 设置图片下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.default_bg) // 设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.default_bg) // 设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中  
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.build(); // 创建配置过得DisplayImageOption对象 
		//判断网络连接
		checkNet();
	}

	
	/**
	 * 重新开始轮训
	 */
	public void startTimer(){
		if (pagerScroll != null) {
			pagerScroll.startTimer();
		}
	}
	
	/**
	 * 取消轮询
	 */
	public void stopTimer(){
		if (pagerScroll != null) {
			pagerScroll.stopTimer();
		}
	}
	
	/**
	 * Wires two layouts: the fragment layout holds the pull-to-refresh view, the news list and the
	 * search bar, while a separately inflated header holds the banner, its dots, the progress bar
	 * and the eight tiles; all clicks go to onClick.
	 */
	private void findView(View viewList) {
		// 设置刷新方法
		mPullToRefreshView = (PullToRefreshHeadView) viewList.findViewById(R.id.pull_refresh_head);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		LayoutInflater inflater = LayoutInflater.from(this.getActivity());
		View view = inflater.inflate(R.layout.fragment_shouye1_head, null);
		
		
		progressBar = (ProgressBar) view.findViewById(R.id.probar);
		lay_view_select = (LinearLayout) view.findViewById(R.id.lay_view_select);
		
		RelativeLayout lay_view = (RelativeLayout) view.findViewById(R.id.lay_rela_view_page);
		// Banner height is a third of the width, so a 1080 px wide screen gives a 1080 x 360
		// banner area.
		lay_view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth/3));
		
		pager = (ViewPager) view.findViewById(R.id.view_pager);
		view.findViewById(R.id.txt_btn_education).setOnClickListener(this);
		list_jiaoyu_zixun = (ListView) viewList.findViewById(R.id.list_jiaoyu_zixun);
		list_jiaoyu_zixun.addHeaderView(view);// 4.4 以前须在 setAdapter 之前添加头部
		// An adapter is set at once so the header shows before any data arrives; each load result
		// replaces it.
		list_jiaoyu_zixun.setAdapter(new EducationAdapter(context, null));
		viewList.findViewById(R.id.lay_rela_shouye_search).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v1).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v2).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v3).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v4).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v5).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v6).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v7).setOnClickListener(this);
		view.findViewById(R.id.lay_rela_v8).setOnClickListener(this);
	}
	
	
	private void checkNet() {
		// Location and the data load start only when a connection exists; otherwise nothing loads,
		// and the dialog's confirm action opens Wi-Fi settings and finishes the host activity.
		if (Utils.checkNetStatus(getActivity())) {
			//开启定位
			startLocation();
			// 初始化数据
			initData();
		} else {
			// 网络未链接，弹出提示对话框
			DialogUtils.AlertDialogUtil(getActivity(), "网络未连接，设置网络？", new DialogUtils.ReshActivity() {
				
				@Override
				public void reshActivity() {
					Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
					startActivity(wifiSettingsIntent);
					getActivity().finish();
				}
			});
		}
	}
	
	
	public void initData(){
		// schoolId comes from the userFile preferences and defaults to empty; the keyword is
		// URI-encoded so spaces or non-ASCII text survive in the query string.
		schoolId = preferencesUtil.getString("userFile", "schoolId", "");
		String url = URLCon.HOST + "phone/index.aspx?schoolid="+schoolId+"&keyWord="+Uri.encode(keyWord);
		Log.d("haha", url);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(getActivity(),null,mPullToRefreshView, mRefreshFlag,
				progressBar,true,"",new AsyncTaskJsonUtil.ResultCallBack() {
					
					@Override
					public void JSONResult(JSONObject jsonObject) {
						ShouyeListBean shouyeListBean = new ShouyeListBean(jsonObject);
						
						stopTimer();// 换下的轮播不再滚动
						// The previous scroller's timer is stopped before it is replaced; the last
						// argument is false only on the first load and true on every reload.
						pagerScroll = new ViewPagerScrollShouye(context, imageLoader, options, pager, lay_view_select,
								shouyeListBean.getPagerBeans(), pagerScroll != null);// 搜索后重建也先清掉旧的点
						// The new scroller starts turning only if the fragment is resumed and not
						// hidden; otherwise it stays idle until startTimer is called.
						if (isResumed() && !isHidden()) {// 首页显示时接着轮播
							startTimer();
						}
						list_jiaoyu_zixun.setAdapter(new EducationAdapter(context, shouyeListBean.getNewsBeans()));
					}
				});
		jsonUtil.execute(new String[]{url});
	}
	
	
	private void startLocation(){
		// This fragment is passed as the listener, so the single fix requested below is reported
		// to onLocationChanged(AMapLocation).
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		//此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		//注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用removeUpdates()方法来取消定位请求
		//在定位结束后，在合适的生命周期调用destroy()方法     
		//其中如果间隔时间为-1，则定位只定一次,
		//在单次定位情况下，定位无论成功与否，都无需调用removeUpdates()方法移除请求，定位sdk内部会移除
		mLocationManagerProxy.requestLocationData(
				"lbs", -1L, 2000.0F, this);

		mLocationManagerProxy.setGpsEnable(false);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_rela_shouye_search:
			// Request code 1 is what onActivityResult matches to pick up the search keyword.
			startActivityForResult(new Intent(context, SearchActivity.class), 1);
			break;
		case R.id.lay_rela_v1:
			// Tiles v1 and v5 open the same screen and are told apart by the flag extra, 1 or 2.
			Intent intent2 = new Intent(context, SchoolOnlineActivity.class);
			intent2.putExtra("flag", 1);
			startActivity(intent2);
			break;
			
		case R.id.lay_rela_v5:
			Intent intent1 = new Intent(context, SchoolOnlineActivity.class);
			intent1.putExtra("flag", 2);
			startActivity(intent1);
			break;
			
		case R.id.lay_rela_v2:
			startActivity(new Intent(context, WorkNoticeActivity.class));
			break;
		case R.id.lay_rela_v3:

			startActivity(new Intent(context, StudentAttendanceActivity.class));


			break;
		case R.id.lay_rela_v4:
			startActivity(new Intent(context, ChildDynamicActivity.class));
			break;
		case R.id.lay_rela_v6:
			startActivity(new Intent(context, StudyMaterialsActivity.class));
			break;
		case R.id.lay_rela_v7:
			startActivity(new Intent(context, BabyGoHomeFragmentActivity.class));
			
			break;
			
		case R.id.lay_rela_v8:
			ToastUtil.showToast(context, "此功能正在开发中......");
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the search request triggers a reload; mRefreshFlag is reset
		// because this load is not driven by the pull gesture.
		if (requestCode == 1 && resultCode ==1) {
			mRefreshFlag = false;
			keyWord = data.getStringExtra("keyword");
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The proxy exists only if startLocation ran, which requires a connection at start-up,
		// hence the null check before releasing it.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}


	/**
	 * The platform Location callbacks do nothing here; fixes are handled only in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 counts as success and the address is shown; a null result or any other code
		// shows the failure toast.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			Toast.makeText(getActivity(), "当前位置："+amapLocation.getAddress(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "定位失败！", Toast.LENGTH_SHORT).show();
		}
	}
		
	
	@Override
	public void onHeaderRefresh(PullToRefreshHeadView view) {
		// Marks the load as pull-driven, then reloads with the current keyword.
		mRefreshFlag = true;
		initData();
	}
}
