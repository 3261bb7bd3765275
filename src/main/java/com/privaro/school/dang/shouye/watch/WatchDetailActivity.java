/*
 * Shows one watch's detail page. onCreate reads the watch id from the intent and sets up the image
 * loader options, then findView sizes the picture area and configures the WebView before initData
 * requests the watch JSON. The response callback fills in the title and price, decodes the Base64
 * HTML description into the WebView and builds the picture carousel from the image list. watchBean
 * and scrollWatchDetail stay null until that response arrives, so the buy button and onDestroy
 * both check them first.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.watch.bean.WatchBean;

import org.json.JSONObject;

public class WatchDetailActivity extends Activity {
	private Context context;
	private String id;
	
	private ViewPager mView_pager;
	private LinearLayout mLay_view_select;
	private TextView mTxt_watch_title;
	private TextView mTxt_watch_price;
	private WebView mWeb_view;
	
	private WatchBean watchBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewPagerScrollWatchDetail scrollWatchDetail;
	
	private int mWidth;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_detail);
		context = this;
		// Screen width in pixels; findView uses it to give the picture area a 2:1 shape.
		mWidth = getResources().getDisplayMetrics().widthPixels;
		
		id = getIntent().getStringExtra("id");
		
		
		imageLoader = ImageLoader.getInstance();
		// The same default_bg drawable stands in for empty, failed and still-loading images.
		// RGB_565 stores no alpha and uses two bytes per pixel, half of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageOnLoading(R.drawable.default_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		findView();
		initData();

	}
	
	/**
	 * 获取控件
	 */
	private void findView() {
		RelativeLayout lay_rela_view_page = (RelativeLayout) findViewById(R.id.lay_rela_view_page);
		// The pager container is as wide as the screen and half as tall, so a 1080 px wide screen
		// gives a 540 px high area.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mWidth/2);
		lay_rela_view_page.setLayoutParams(params);
		mView_pager = (ViewPager) findViewById(R.id.view_pager);
		mLay_view_select = (LinearLayout) findViewById(R.id.lay_view_select);
		mTxt_watch_title = (TextView) findViewById(R.id.txt_watch_title);
		mTxt_watch_price = (TextView) findViewById(R.id.txt_watch_price);
		mWeb_view = (WebView) findViewById(R.id.web_watch_detail);
		
		WebSettings settings = mWeb_view.getSettings();
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true); //调整到适合webview的大小
		//设置使用支持Javascript
        settings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        settings.setSupportZoom(true); 
        mWeb_view.setBackgroundColor(Color.TRANSPARENT);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The watch id goes in as a query parameter, and JSONResult below handles the reply.
		String path = URLCon.HOST + "phone/Watchdetail.aspx?id=" + id;
		AsyncTaskJsonUtil json = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void JSONResult(JSONObject jsonObject) {
				watchBean = new WatchBean(jsonObject);
				mTxt_watch_title.setText(watchBean.getTitle());
				mTxt_watch_price.setText("￥" + watchBean.getPrice());
				String str_base64 = watchBean.getWatchMessage();
				// The description arrives as Base64. It is decoded to bytes, turned into a string
				// and loaded with URLCon.HOST as the base URL, so relative links and images in the
				// HTML resolve against that host.
				byte[] decode = Base64.decode(str_base64, Base64.DEFAULT);
				String str_msg = new String(decode);
				mWeb_view.loadDataWithBaseURL(URLCon.HOST, str_msg, "text/html", "utf-8", "");
				
				String mSpic = watchBean.getPicList();
				//服务器给的是用；切割
				if(mSpic.contains(";")){
					String[] list = mSpic.split(";");
					scrollWatchDetail = new ViewPagerScrollWatchDetail(context, imageLoader, options, mView_pager, mLay_view_select, list, false);
				} else {
					String[] list = new String[] {mSpic};
					scrollWatchDetail = new ViewPagerScrollWatchDetail(context, imageLoader, options, mView_pager, mLay_view_select, list, false);
				}
			}
		});
		json.execute(path);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 轮播任务在触摸后开启，页面销毁时停止
		if (scrollWatchDetail != null) {
			scrollWatchDetail.stopTimer();
		}
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_buy_watch:
			// Taps on the buy button do nothing until the detail response has filled watchBean,
			// because the attribute dialog is built from it.
			if(watchBean != null){
				WatchSelectAttDialog watchAttDialog = new WatchSelectAttDialog(context, watchBean);
				watchAttDialog.showSelectView(new WatchSelectAttDialog.OnWatchAttIdCall() {
					@Override
					public void onWatchAttIdCall(String id) {
						//id 手表属性id
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
