/*
 * Shows a bottom dialog for buying a watch. It fills in the title, picture and price from a
 * WatchBean, lets the user pick one attribute from a grid and change a quantity, then opens
 * OrderPayActivity with the chosen values. showSelectView builds and shows the dialog, storing the
 * callback and calling findView, which sets the default selection and wires the controls. The
 * outer fields attributeid, attributeprice, attributename and num are shared state: findView, the
 * grid adapter and the quantity buttons write them, and the buy button reads them.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.watch.bean.WatchAttribute;
import com.privaro.school.dang.shouye.watch.bean.WatchBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchSelectAttDialog {
	private Context context;
	private WatchBean watchBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnWatchAttIdCall onWatchAttIdCall;
	/**
	 * attributeid and attributename keep these empty strings when the bean has no attributes;
	 * attributeprice then takes the bean's own price.
	 */
	private String attributeid="";
	private String attributeprice="";
	private String attributename="";
	/**
	 * Quantity sent as watchnum; it starts at 1 and is reread from the count label on each plus or
	 * minus tap.
	 */
	private int num=1;
	public WatchSelectAttDialog(Context context,WatchBean watchBean){
		this.context=context;
		this.watchBean=watchBean;
		imageLoader=ImageLoader.getInstance();
		// One placeholder covers an empty URI, a failure and loading; images are cached in memory
		// and on disk and decoded as RGB_565.
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_bg)
		.showImageOnFail(R.drawable.default_bg)
		.showImageOnLoading(R.drawable.default_bg)
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	public void showSelectView(OnWatchAttIdCall onWatchAttIdCall){
		// Each grid tap passes the tapped attribute id to this callback.
		this.onWatchAttIdCall=onWatchAttIdCall;
		final Dialog dialog=new Dialog(context, R.style.bottom_dialog);
		View view=LayoutInflater.from(context).inflate(R.layout.watch_select_att, null);
		dialog.setContentView(view);
        Window dialogWindow =dialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setWindowAnimations(R.style.bottom_dialog);  
        dialogWindow.setGravity(Gravity.BOTTOM);
		// findView runs before show so the default price and selection are already in place when
		// the dialog first appears.
		findView(view);
		dialog.show();
		view.findViewById(R.id.btn_buy_watch).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到支付界面
				dialog.dismiss();
				// Extras are read at tap time, so they hold the latest grid choice and quantity.
				Intent intent=new Intent(context, OrderPayActivity.class);
				intent.putExtra("watchname", watchBean.getTitle());
				intent.putExtra("watchpic", watchBean.getPic());
				intent.putExtra("watchid", watchBean.getId());
				intent.putExtra("attributeid", attributeid);
				intent.putExtra("attributename", attributename);
				intent.putExtra("watchnum", String.valueOf(num));
				intent.putExtra("totalprice", String.valueOf(attributeprice));
				context.startActivity(intent);
			}
		});
	}
	private void findView(View view) {
		TextView mTxt_watch_title=(TextView) view.findViewById(R.id.txt_watch_title);
		final TextView mTxt_watch_price=(TextView) view.findViewById(R.id.txt_watch_price);
		ImageView mImg_watch=(ImageView) view.findViewById(R.id.img_watch);
		final TextView mTxt_num=(TextView) view.findViewById(R.id.txt_num);
		GridView gridView=(GridView) view.findViewById(R.id.grid_view);
		mTxt_watch_title.setText(watchBean.getTitle());
		imageLoader.displayImage(URLCon.HOST+watchBean.getPic(), mImg_watch, options);
		// Defaults to the first attribute, which is the item initMap marks selected on its first
		// run; with no attributes the bean's own price is shown instead.
		if(watchBean.getAttribute().size()>0){
			attributeid=watchBean.getAttribute().get(0).getAttributeid();
			attributename=watchBean.getAttribute().get(0).getAttrcolor();
			attributeprice=watchBean.getAttribute().get(0).getAttrprice();
			mTxt_watch_price.setText("\uffe5"+watchBean.getAttribute().get(0).getAttrprice());
		}else{
			mTxt_watch_price.setText("\uffe5"+watchBean.getPrice());
			attributeprice=watchBean.getPrice();
		}
		view.findViewById(R.id.txt_btn_sub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label, not the field, holds the count: num is reparsed from its text on each
				// tap, so the label must hold a plain integer.
				String text=mTxt_num.getText().toString().trim();
				num=Integer.valueOf(text);
				// The lower bound is 1, so a tap at 1 changes nothing.
				if(num>1){
					num--;
					mTxt_num.setText(String.valueOf(num));
				}
			}
		});
		view.findViewById(R.id.txt_btn_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text=mTxt_num.getText().toString().trim();
				num=Integer.valueOf(text);
				// No upper limit is enforced here.
				num++;
				mTxt_num.setText(String.valueOf(num));
			}
		});
		gridView.setAdapter(new GridModelAdapter(watchBean.getAttribute(), mTxt_watch_price));
	}
	/**
	 * Receives the attribute id each time a grid item is tapped.
	 */
	public interface OnWatchAttIdCall{
		public void onWatchAttIdCall(String attid);
	}
	/**
	 * Grid adapter that draws each attribute as a label and keeps one selection in map, keyed by
	 * position.
	 */
	class GridModelAdapter extends BaseAdapter{
		private List<WatchAttribute> mordels;
		private TextView mTxt_watch_price;
		private Map<Integer,Boolean> map;
		private boolean isFirst=true;
		public GridModelAdapter(List<WatchAttribute> mordels,TextView mTxt_watch_price){
			this.mordels=mordels;
			this.mTxt_watch_price=mTxt_watch_price;
			map=new HashMap<Integer, Boolean>();
			initMap();
		}
		// 首次选中第一项，之后全部重置为未选中
		private void initMap(){
			// For a list of 3, the first call gives {0:true,1:false,2:false} and later calls give
			// all false; with an empty list the loop never runs and isFirst stays true.
			for (int i = 0; i < mordels.size(); i++) {
				if(isFirst){
					map.put(0, true);
					isFirst=false;
				}else{
					map.put(i, false);
				}
			}
		}
		@Override
		public int getCount() {
			return mordels.size();
		}
		@Override
		public Object getItem(int position) {
			return mordels.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final WatchAttribute bean=mordels.get(position);
			// A new TextView is built on every call; convertView is not reused.
			TextView textView=new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(10, 10, 10, 10);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setText(bean.getAttrcolor());
			// Once initMap has run on a non-empty list, every position has an entry, so this
			// lookup finds a value to unbox.
			if(map.get(position)){
				textView.setBackgroundResource(R.drawable.shape_mode_selsect);
			}else{
				textView.setBackgroundResource(R.drawable.shape_mode_normal);
			}
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing and then setting keeps exactly one item selected; for example,
					// tapping position 2 of 3 leaves only 2 true, and notifyDataSetChanged redraws
					// every label with its new background.
					initMap();
					map.put(position, true);
					attributeid=mordels.get(position).getAttributeid();
					attributeprice=mordels.get(position).getAttrprice();
					attributename=mordels.get(position).getAttrcolor();
					// Only the id is reported; the default chosen in findView is never passed
					// through this callback.
					onWatchAttIdCall.onWatchAttIdCall(attributeid);
					mTxt_watch_price.setText("\uffe5"+attributeprice);
					notifyDataSetChanged();
				}
			});
			return textView;
		}
		
	}
}
