/*
 * Binds a list of OrderBean items to rows of the adapter_order layout, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Each row loads the product image with Universal
 * Image Loader and fills in the title, prices and count. The payStatus string picks the status
 * label and which action buttons appear. The pay button passes the order to AlipayUtil. The delete
 * button asks for confirmation through DialogUtils, then calls the server, and on status "1"
 * removes the bean from the list and redraws. That list is the same instance the caller passed in,
 * so removals also show up in the caller's list.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.pay.AlipayUtil;
import com.privaro.school.dang.user.bean.OrderBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单Adapter
 * 
 */

public class OrderAdapter extends BaseAdapter {
	/**
	 * Same list object the caller passed in; deleteOrder removes items from it.
	 */
	private List<OrderBean> detailInfos;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Activity context;

	public OrderAdapter(Activity context, List<OrderBean> detailInfos) {
		super();
		this.context = context;
		this.detailInfos = detailInfos;

		imageLoader = ImageLoader.getInstance();
		// Shared display options: default_bg for a missing URL, a failed load and while loading;
		// results cached in memory and on disk; RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageOnLoading(R.drawable.default_bg).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return detailInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return detailInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow an order once items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once and stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflating with a null parent means the root's layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_order, null);
			holder.mLay_linear_item = (LinearLayout) convertView
					.findViewById(R.id.lay_linear_item);
			holder.mTxt_order_price = (TextView) convertView
					.findViewById(R.id.txt_order_price);
			holder.mTxt_orderId = (TextView) convertView
					.findViewById(R.id.txt_order_id);
			holder.mTxt_order_size = (TextView) convertView
					.findViewById(R.id.txt_order_num);
			holder.mTxt_order_status = (TextView) convertView
					.findViewById(R.id.txt_order_status);
			holder.mLay_rela_bottom = (RelativeLayout) convertView
					.findViewById(R.id.lay_rela_bottom);
			holder.mTxt_btn_pay = (TextView) convertView
					.findViewById(R.id.txt_btn_pay);
			holder.mTxt_btn_delete = (TextView) convertView
					.findViewById(R.id.txt_btn_delete);
			holder.mImg_watch = (ImageView) convertView
					.findViewById(R.id.img_watch);
			holder.mTxt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.mTxt_num = (TextView) convertView.findViewById(R.id.txt_num);
			holder.mTxt_watch_name = (TextView) convertView
					.findViewById(R.id.txt_watch_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderBean orderBean = detailInfos.get(position);
		// Rows are recycled, so the image is always set here, either loaded or reset to
		// default_bg, so no previous order's picture stays.
		if (orderBean.getPic() != null) {
			imageLoader.displayImage(URLCon.HOST + orderBean.getPic(),
					holder.mImg_watch, options);
		} else {
			holder.mImg_watch.setImageResource(R.drawable.default_bg);
		}
		holder.mTxt_watch_name.setText(orderBean.getTitle() + "  ("
				+ orderBean.getWatchattribucolor() + ")");
		holder.mTxt_price.setText("￥" + orderBean.getWatchattrbuprice());
		holder.mTxt_num.setText("  X " + orderBean.getNum());
		holder.mTxt_order_price.setText("￥" + orderBean.getTotalprice()+"元");
		holder.mTxt_order_size.setText(orderBean.getNum());
		holder.mTxt_orderId.setText(orderBean.getOrdernumber());
		// Status "0" (unpaid) shows pay and delete, "1" hides the bottom bar, "3" keeps the bar
		// but hides both buttons while keeping their space, and any other value shows an empty
		// label. Because of recycling, the "0" branch must set both buttons visible again after a
		// "3" row hid them.
		if (orderBean.getPayStatus().equals("0")) {
			holder.mTxt_order_status.setText("待付款");
			holder.mLay_rela_bottom.setVisibility(View.VISIBLE);
			holder.mTxt_btn_pay.setVisibility(View.VISIBLE);
			holder.mTxt_btn_delete.setVisibility(View.VISIBLE);
		} else if (orderBean.getPayStatus().equals("1")) {
			holder.mTxt_order_status.setText("待发货");
			holder.mLay_rela_bottom.setVisibility(View.GONE);
		} else if (orderBean.getPayStatus().equals("3")) {
			holder.mTxt_order_status.setText("已发货");
			holder.mLay_rela_bottom.setVisibility(View.VISIBLE);
			holder.mTxt_btn_pay.setVisibility(View.INVISIBLE);
			holder.mTxt_btn_delete.setVisibility(View.INVISIBLE);
		} else {
			holder.mTxt_order_status.setText("");
			holder.mLay_rela_bottom.setVisibility(View.GONE);
		}

		holder.mLay_linear_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Listeners are set again on every bind so they capture the orderBean of the current
		// position, not that of the row's earlier item.
		holder.mTxt_btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlipayUtil alipayUtil = new AlipayUtil(context, 1);
				alipayUtil.pay(orderBean.getTitle(), "在线订单支付", orderBean.getTotalprice(), orderBean.getOrderid());
			}
		});
		holder.mTxt_btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order is deleted only after the user confirms the dialog, through the
				// reshActivity callback.
				DialogUtils.alertDialog(context, "确定删除该订单吗？", "删除", "取消", true,
						new DialogUtils.ReshActivity() {

							@Override
							public void reshActivity() {
								deleteOrder(orderBean);
							}
						});
			}
		});
		return convertView;
	}

	/**
	 * Sends the delete request for orderBean's order id. On status "1" it removes that same bean
	 * object from the list and calls notifyDataSetChanged so the ListView drops the row.
	 */
	private void deleteOrder(final OrderBean orderBean) {
		String path = URLCon.HOST + "phone/OrderDel.aspx?orderid="
				+ orderBean.getOrderid();
		Log.d("", path);
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, false, "删除订单.....", new AsyncTaskJsonUtil.ResultCallBack() {

			@Override
			public void JSONResult(JSONObject jsonObject) {
				String status = jsonObject.optString("status");
				if (status.equals("1")) {
					ToastUtil.showToast(context, "删除订单成功！");
					detailInfos.remove(orderBean);
					notifyDataSetChanged();
				} else {
					ToastUtil.showToast(context, "删除订单失败！");
				}
			}
		});
		jsonUtil.execute(path);
	}

	/**
	 * Holds the child views of one inflated row so getView skips findViewById on reuse.
	 */
	class ViewHolder {
		LinearLayout mLay_linear_item;
		TextView mTxt_order_price;
		TextView mTxt_orderId;
		TextView mTxt_order_size;
		TextView mTxt_order_status;
		TextView mTxt_btn_pay;
		TextView mTxt_btn_delete;	
		ImageView mImg_watch;
		TextView mTxt_watch_name;
		TextView mTxt_price;
		TextView mTxt_num;
		RelativeLayout mLay_rela_bottom;
	}
}
