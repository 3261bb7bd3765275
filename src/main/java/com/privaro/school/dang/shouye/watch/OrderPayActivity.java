/*
 * Confirms a watch order and starts payment. onCreate reads the watch id, attribute, quantity,
 * price, name and picture from the intent, computes the total, and reads the user id from
 * preferences. The user picks a delivery address through AddressListActivity, and the chosen id
 * comes back in onActivityResult. Submitting needs that address; it posts the order to
 * watchOrder.aspx, and on status "1" passes the returned order number to AlipayUtil.
 */
package com.privaro.school.dang.shouye.watch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.pay.AlipayUtil;
import com.privaro.school.dang.user.AddressListActivity;
import com.privaro.school.dang.user.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderPayActivity extends Activity implements View.OnClickListener {
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView mTxt_reciver_name;
	private TextView mTxt_reciver_tel;
	private TextView mTxt_reciver_address;
	private ImageView mImg_watch;
	private TextView mTxt_watch_name;
	private TextView mTxt_watch_price;
	private TextView mTxt_num;
	private TextView mTxt_order_price;
	/**
	 * Stays null until an address comes back from the address list, which is what blocks
	 * submitting.
	 */
	private String addressId;
	private String watchNum;
	private String attributeName;
	private String userId;
	private String watchId;
	private String watchPic;
	private String watchName;
	private String watchPrice;
	private String watchAttId;
	/**
	 * Unit price times quantity as a float; for example "12.5" and "2" give 25.0.
	 */
	private float allTotal;
	/**
	 * Reused on every submission and cleared before it is refilled, so repeated taps never
	 * accumulate parameters.
	 */
	private List<NameValuePair> pairs;
	private SharedPreferencesUtil preferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_pay);
		context = this;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.showImageOnLoading(R.drawable.default_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		preferencesUtil = new SharedPreferencesUtil(context);
		pairs = new ArrayList<NameValuePair>();
		watchId = getIntent().getStringExtra("watchid");
		watchAttId = getIntent().getStringExtra("attributeid");
		watchNum = getIntent().getStringExtra("watchnum");
		watchPrice = getIntent().getStringExtra("totalprice");
		watchName = getIntent().getStringExtra("watchname");
		watchPic = getIntent().getStringExtra("watchpic");
		// The "totalprice" extra is treated as a per-item price here, because it is multiplied by
		// the quantity. A missing or non-numeric price or quantity makes onCreate throw.
		allTotal = Float.valueOf(watchPrice) * Integer.valueOf(watchNum);
		attributeName = getIntent().getStringExtra("attributename");
		// Falls back to "" when no user id is stored, and that value is still sent as familyid.
		userId = preferencesUtil.getString("userFile", "userId",
				"");
		findView();
	}

	private void findView() {
		findViewById(R.id.lay_rela_address).setOnClickListener(this);
		mTxt_reciver_name = (TextView) findViewById(R.id.txt_reciver_name);
		mTxt_reciver_tel = (TextView) findViewById(R.id.txt_reciver_tel);
		mTxt_reciver_address = (TextView) findViewById(R.id.txt_reciver_address);
		mImg_watch = (ImageView) findViewById(R.id.img_watch);
		mTxt_watch_name = (TextView) findViewById(R.id.txt_watch_name);
		mTxt_watch_price = (TextView) findViewById(R.id.txt_price);
		mTxt_num = (TextView) findViewById(R.id.txt_num);
		mTxt_order_price = (TextView) findViewById(R.id.txt_all_price);
		// Runs after the views are bound, because initData writes into them.
		initData();
	}

	private void initData() {
		mTxt_watch_name.setText(watchName + " (" + attributeName + ")");
		mTxt_watch_price.setText("￥" + watchPrice);
		mTxt_num.setText("X  " + watchNum);
		imageLoader.displayImage(URLCon.HOST + watchPic,
				mImg_watch, options);
		// Shows the float's default string form, so 25 appears as "25.0".
		mTxt_order_price.setText("总计：￥" + allTotal);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.lay_rela_address:
			Intent intent = new Intent(context, AddressListActivity.class);
			// Request code 1 is the one onActivityResult checks; "type" 1 tells the address list
			// how it was opened.
			intent.putExtra("type", 1);
			intent.putExtra("userid", userId);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_submit:
			if (addressId == null) {
				ToastUtil.showToast(context, "请选择收货地址");
			} else {
				pairs.clear();
				pairs.add(new BasicNameValuePair("familyid", userId));
				pairs.add(new BasicNameValuePair("addressid", addressId));
				pairs.add(new BasicNameValuePair("attributeid", watchAttId));
				pairs.add(new BasicNameValuePair("watchid", watchId));
				pairs.add(new BasicNameValuePair("num", watchNum));
				// The total sent to the server is the one computed locally from the intent extras.
				pairs.add(new BasicNameValuePair("totalprice", String.valueOf(allTotal)));
				String path = URLCon.HOST + "phone/watchOrder.aspx";
				SubmitOrder(path, pairs);
			}
			break;
		default:
			break;
		}
	}

	private void SubmitOrder(String path, List<NameValuePair> params) {
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context,
				params, null, false, null, true, "提交订单......", new AsyncTaskJsonUtil.ResultCallBack() {
					@Override
					public void JSONResult(JSONObject result) {
						// Status is compared as a string; any other value, or a missing key
						// (optString gives ""), counts as failure.
						if (result.optString("status").equals("1")) {
							ToastUtil.showToast(context, "订单提交成功");
							/**支付宝支付*/
							AlipayUtil alipayUtil = new AlipayUtil(OrderPayActivity.this, 1);
							alipayUtil.pay(watchName, "在线支付", "0.01",result.optString("ordernumber"));
						} else {
							ToastUtil.showToast(context, "订单提交失败");
						}
					}
				});jsonUtil.execute(path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 1 updates the address; a cancelled pick leaves the
		// earlier choice in place.
		if (requestCode == 1 && resultCode == 1) {
			AddressBean addressBean = (AddressBean) data
					.getSerializableExtra("addressbean");
			addressId = addressBean.getId();
			mTxt_reciver_name.setText("收货人：" + addressBean.getContactpeople());
			mTxt_reciver_tel.setText("电话：" + addressBean.getContactphone());
			// getAddmre and getAddress are joined with no separator.
			mTxt_reciver_address.setText("收货地址：" + addressBean.getAddmre()
					+ addressBean.getAddress());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
