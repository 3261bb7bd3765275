/*
 * Collects a missing child's details (name, age, sex, time, region and exact place, a description
 * and up to five photos) and posts them together with the photos in one upload. Photos come from
 * the camera, which writes to a file path chosen here, or from a picker and a preview screen, all
 * started for result. onActivityResult merges their paths into uploadPaths, and setAdapter redraws
 * the thumbnail area from that list. The region comes from a province picker and the time from a
 * wheel dialog. publishBaby validates the fields, uploads them and passes the parsed reply to a
 * Handler that hides the progress view and reports the outcome.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.ProgressUtil;
import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.date.wheel.OnWheelScrollListener;
import com.rendavik.util.date.wheel.WheelView;
import com.rendavik.util.net.UploadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.city.ProvinceActivity;
import com.privaro.school.dang.pic.PicSelectActivity;
import com.privaro.school.dang.pic.SelectPicShowActivity;
import com.privaro.school.dang.shouye.datepick.DatePickUtils;
import com.privaro.school.dang.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyPublishActivity extends Activity implements View.OnClickListener{

	private LinearLayout mLay_linear_add_date, mLay_linear_bottom_date;
	private EditText mEdt_baby_name, mEdt_baby_age, mEdt_baby_miss_address, mEdt_baby_dec;
	private TextView mTxt_select_miss_address, mTxt_select_miss_time, mTxt_img_num;
	private ImageView mImg_sex_boy, mImg_sex_girl, mImg_all_logo; 
	private RelativeLayout mLay_rela_img;
	private RelativeLayout mBtn_add_img;
	private Context context;
	/**
	 * Reused across publish attempts; every key is written again each time validation passes, just
	 * before the upload.
	 */
	private Map<String, String> params;
	private int sex = 1; //1男，2女
	/**
	 * Null until the province picker returns a result, and publishBaby refuses to post while any
	 * of the three is still null.
	 */
	private String proId, cityId, areaId;
	private DatePickUtils datePickUtils;
	/**
	 * Reassigned to the wheels of each newly opened date dialog, so scrollListener and SelectTime
	 * always read the latest dialog's wheels and must not run before one has been opened.
	 */
	private WheelView year, month, day,hour,minute;
	private ProgressUtil progressUtil;
	/**
	 * Local file paths of the chosen photos, held at five or fewer by onActivityResult; index 0
	 * supplies the thumbnail.
	 */
	private ArrayList<String> uploadPaths = new ArrayList<String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_publish);
		context = this;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_bg) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.default_bg) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_bg) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型
		
		params = new HashMap<String, String>();
		datePickUtils = new DatePickUtils(context);
		preferencesUtil = new SharedPreferencesUtil(context);
		// Falls back to an empty string when no user id is stored, and that value is sent as
		// FamilyId.
		userId = preferencesUtil.getString("userFile", "userId", "");
		
		findView();
	}

	private SharedPreferencesUtil preferencesUtil;
	private String userId;
	private void findView() {
		findViewById(R.id.lay_linear_sex_boy).setOnClickListener(this);
		findViewById(R.id.lay_linear_sex_girl).setOnClickListener(this);
		
		mImg_sex_boy = (ImageView) findViewById(R.id.img_sex_boy);
		mImg_sex_girl = (ImageView) findViewById(R.id.img_sex_girl);
		
		mBtn_add_img = (RelativeLayout) findViewById(R.id.btn_add_img);
		mBtn_add_img.setOnClickListener(this);
		
		mLay_rela_img = (RelativeLayout) findViewById(R.id.lay_rela_img);
		mImg_all_logo = (ImageView) findViewById(R.id.img_all_logo);
		mImg_all_logo.setOnClickListener(this);
		
		mTxt_img_num = (TextView)findViewById(R.id.txt_img_num);
		
		mEdt_baby_name = (EditText) findViewById(R.id.edt_baby_name);
		mEdt_baby_dec = (EditText) findViewById(R.id.edt_baby_dec);
		mEdt_baby_miss_address = (EditText) findViewById(R.id.edt_baby_miss_address);
		
		mTxt_select_miss_address = (TextView) findViewById(R.id.txt_baby_miss_address);
		mTxt_select_miss_address.setOnClickListener(this);
		
		mTxt_select_miss_time = (TextView) findViewById(R.id.txt_select_miss_time);
		mTxt_select_miss_time.setOnClickListener(this);
		
		mEdt_baby_age = (EditText) findViewById(R.id.edt_baby_age);
		
		mLay_linear_add_date = (LinearLayout) findViewById(R.id.lay_linear_add_date);
		mLay_linear_bottom_date = (LinearLayout) findViewById(R.id.lay_linear_date);
		mLay_linear_bottom_date.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_add_img:
			 String [] sheetTitle = {"相册","拍照"};
			 DialogUtils.showActionSheet(context,sheetTitle, new DialogUtils.ItemCall() {
				 @Override
				public void onIndexCall(int position) {
					if(position == 0){//相册
						startXiangce();
					}else if(position == 1){//拍照
						startPaizhao();
					 }
				 }

				
			 });
			 
			break;
		case R.id.img_all_logo:
			// Opens the preview on the whole list, starting at the first photo; it reports back
			// under PIC_CHECKED_PATHS with result 103 or 104.
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("paths", uploadPaths);
			bundle.putInt("posi", 0);
			Intent intent1 = new Intent(context, SelectPicShowActivity.class);
			intent1.putExtras(bundle);
			startActivityForResult(intent1, PIC_CHECKED_PATHS);
			
			break;
		case R.id.btn_publish:
			publishBaby();
			
			break;
		case R.id.lay_linear_sex_boy:
			sex = 1;
			mImg_sex_boy.setImageResource(R.drawable.sex_press);
			mImg_sex_girl.setImageResource(R.drawable.sex_normal);
			break;
		case R.id.lay_linear_sex_girl:
			sex = 2;
			mImg_sex_boy.setImageResource(R.drawable.sex_normal);
			mImg_sex_girl.setImageResource(R.drawable.sex_press);
			break;
		case R.id.txt_select_miss_time:
			// A new dialog is built on every tap. Building its view also writes the wheels'
			// starting time into the time label, so merely opening the dialog fills the time that
			// publishBaby requires.
			Dialog dialog = new Dialog(context);
			dialog.setContentView(initDatePickView());	 
			dialog.setTitle("选择时间");
			dialog.show();
			break;
		case R.id.txt_baby_miss_address:
			Intent intent = new Intent(context, ProvinceActivity.class);
			// Request code 1 pairs with the requestCode == 1 and resultCode == 1 branch in
			// onActivityResult.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Values of Message.what that the upload callback posts to handler.
	 */
	private static final int SUCCESS = 2;
	private static final int FAIL = 1;
	private static final int IO_EXCEPTION = 3;
	private static final int JSON_EXCEPTION = 4;
	private void publishBaby() {
		String childName = mEdt_baby_name.getText().toString().trim();
		String childAge = mEdt_baby_age.getText().toString().trim();
		String childTime = mTxt_select_miss_time.getText().toString().trim();
		String address = mEdt_baby_miss_address.getText().toString().trim();
		String addressAbstract = mEdt_baby_dec.getText().toString().trim();
		
		// Checks run in this order, and only the first empty field is reported. Every value is
		// trimmed first, so input made only of spaces counts as empty.
		if(childName.equals("")){
			Utils.showToast(context, "请输入孩子姓名");
		}else if(childAge.equals("")){
			Utils.showToast(context, "请输入孩子年龄");
		}else if(childTime.equals("")){
			Utils.showToast(context, "请选择孩子失踪时间");
		}else if(proId==null || cityId==null || areaId==null){
			Utils.showToast(context, "请选择孩子失踪地点");
		}else if(address.equals("")){
			Utils.showToast(context, "请输入孩子具体失踪地点");
		}else if(addressAbstract.equals("")){
			Utils.showToast(context, "请输入具体描述");
		}else {
					params.put("FamilyId", userId);
					params.put("childImg", "11");
					params.put("childName", childName);
					params.put("ChildAge", childAge);
					params.put("ChildSex", String.valueOf(sex));
					params.put("ChildTime", childTime);
					params.put("ChildProvince", proId);
					params.put("ChildCity", cityId);
					params.put("ChildArea", areaId);
					params.put("ChildAddess", address);
					params.put("ChildAbstract", addressAbstract);
					
					// A new progress view is made for each attempt; handler later hides this same
					// instance.
					progressUtil = new ProgressUtil();
					progressUtil.ShowProgress(context, true, false, "正在发布......");
					
					UploadUtil uploadUtil = UploadUtil.getInstance();
					// Sends the files in uploadPaths under the field name childImg, together with
					// params, to the server path built from URLCon.HOST.
					uploadUtil.uploadFile(context, uploadPaths, "childImg", URLCon.HOST + "phone/ChildDynamicAdd.aspx", params,
							new UploadUtil.OnUploadProcessListener() {
						
						@Override
					public void UploadResule(String result) {
							Log.d("haha", "result==="+result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// Only a status of "1" counts as success; any other or missing
								// status becomes FAIL, and a reply that is not valid JSON becomes
								// JSON_EXCEPTION.
								if(jsonObject.optString("status").equals("1")){
									Message message = new Message();
									message.what = SUCCESS;
									message.obj = jsonObject.optString("msg");
									handler.sendMessage(message);
								}else {
									Message message = new Message();
									message.what = FAIL;
									message.obj = jsonObject.optString("msg");
									handler.sendMessage(message);
								}
							} catch (JSONException e) {
								Message message = new Message();
								message.what = JSON_EXCEPTION;
								handler.sendMessage(message);
								e.printStackTrace();
							}
							
						}
					});
		}
		
	}
	
	
	/**
	 * Created with the no-argument constructor while the activity is being built on the main
	 * thread, so its messages are handled on the main thread whatever thread posts them. That lets
	 * it touch views and call finish.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS: {
				progressUtil.ShowProgress(context, false, false, "正在发布......");
				ToastUtil.showToast(context, "发布成功！");
				finish();
				break;
			}
			case FAIL: {
				progressUtil.ShowProgress(context, false, false, "正在发布......");
				ToastUtil.showToast(context, "发布失败");
				break;
			}
			case IO_EXCEPTION: {
				progressUtil.ShowProgress(context, false, false, "正在发布......");
				ToastUtil.showToast(context, "网络异常！");
				break;
			}
			case JSON_EXCEPTION:
				progressUtil.ShowProgress(context, false, false, "正在发布......");
				ToastUtil.showToast(context, "数据解析异常！");
				break;
			
			default:
				break;
			}
		};
	};
	
	private void setAdapter() {
		if(uploadPaths.size()==5){
			mBtn_add_img.setVisibility(View.GONE);
			mLay_rela_img.setVisibility(View.VISIBLE);
			mTxt_img_num.setText(String.valueOf(uploadPaths.size()));
			imageLoader.displayImage("file://"+uploadPaths.get(0), mImg_all_logo, options);
		}else if(uploadPaths.size()<5&&uploadPaths.size()>0){
			mBtn_add_img.setVisibility(View.VISIBLE);
			mLay_rela_img.setVisibility(View.VISIBLE);
			mTxt_img_num.setText(String.valueOf(uploadPaths.size()));
			imageLoader.displayImage("file://"+uploadPaths.get(0), mImg_all_logo, options);
		}else{
			mBtn_add_img.setVisibility(View.VISIBLE);
			mLay_rela_img.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The province picker returns the display name plus the three ids that publishBaby checks.
		if(requestCode ==1 && resultCode==1){
			mTxt_select_miss_address.setText(data.getStringExtra("addressname"));
			proId = data.getStringExtra("proid");
			cityId = data.getStringExtra("cityid");
			areaId = data.getStringExtra("areaid");
		}
		// picPath was set by startPaizhao before the camera started, and the camera wrote the
		// photo to that file. A sixth photo is taken back out at once, and the method returns
		// without redrawing.
		if (requestCode == PIC_PATH && resultCode == RESULT_OK) {
			uploadPaths.add(picPath);
			if (uploadPaths.size() > 5) {
				uploadPaths.remove(picPath);
				ToastUtil.showToast(context, "您最多可以选择5张图片！");
				return;
			}
			setAdapter();
		}
		
		// Result 104 from the preview empties the whole selection.
		if(requestCode == PIC_CHECKED_PATHS && resultCode==PIC_deleted_path){
			uploadPaths.clear();
			setAdapter();
		}
		
		if(requestCode == PIC_CHECKED_PATHS && resultCode==PIC_CHECKED_PATHS){			
			// Result 103 replaces the current list with the returned paths; an empty or missing
			// list leaves it unchanged.
			List<String> paths = data.getStringArrayListExtra("picPaths");
			if (paths != null && paths.size() > 0) {
				uploadPaths.clear();
				uploadPaths.addAll(paths);
				// Passing through a LinkedHashSet drops duplicates and keeps the order, so index 0,
				// and with it the thumbnail, stays the first photo picked.
				HashSet<String> set = new LinkedHashSet<String>(uploadPaths);
				uploadPaths.clear();
				uploadPaths.addAll(set);
				setAdapter();
			}
			
		}
		
		// Result 105 appends to the existing list. If the merged, deduplicated list goes past
		// five, it goes back to the photos chosen before and setAdapter is skipped.
		if (requestCode == PIC_CHECKED_PATHS && resultCode == FB_PIC_PATHS) {
			List<String> paths = data.getStringArrayListExtra("picPaths");
			if (paths != null && paths.size() > 0) {
				List<String> chosen = new ArrayList<String>(uploadPaths);// 追加前已选的图片
				uploadPaths.addAll(paths);
				HashSet<String> set = new LinkedHashSet<String>(uploadPaths);
				uploadPaths.clear();
				uploadPaths.addAll(set);
				if (uploadPaths.size() > 5) {
					uploadPaths.retainAll(chosen);
					ToastUtil.showToast(context, "您最多可以选择5张图片！");
					return;
				}
				setAdapter();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	private static final int PIC_PATH = 110;
	private static final int FB_PIC_PATHS = 105;
	private static final int PIC_CHECKED_PATHS = 103;
	private static final int PIC_deleted_path = 104;
	private String picPath;
	/**
	 * Only runs when external storage is mounted. The photo path sits under the DCIM/Camera folder
	 * on external storage and is kept in picPath for the result handler.
	 */
	private void startPaizhao() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			/**
			 * 通过Uri指定拍照图片的存储文件
			 */
			String picName = getPhotoFileName();
			picPath = Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera/" + picName;
			File mPhotoFile = new File(picPath);
			// The target file is created empty before the camera starts. If creating it fails, the
			// error is only logged and the camera still starts.
			if (!mPhotoFile.exists()) {
				try {
					mPhotoFile.createNewFile();
				} catch (IOException e) {
					Log.d("", e.getMessage());
					e.printStackTrace();
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			startActivityForResult(intent, PIC_PATH);
		} else {
			ToastUtil.showToast(context, "内存卡不存在！");
		}
	}
	
	private void startXiangce() {
		Intent intent = new Intent(context, PicSelectActivity.class);
		// Passes the current photo count so the picker knows how many are already taken.
		intent.putExtra("picPathSize", uploadPaths.size());
		startActivityForResult(intent, PIC_CHECKED_PATHS);
	}
	
	//获取用时间作为文件名的的文件名
	private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text followed by a timestamp to the second, giving names like
        // IMG plus 14 digits plus ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg";
    }
	
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel indexes start at zero, so year item 0 means 1950 and month item 0 means month
			// 1.
			int n_year = year.getCurrentItem() + 1950;//年
            int n_month = month.getCurrentItem() + 1;//月
            // Rebuilds the day wheel for the chosen year and month so its length matches that
            // month; the label is then refreshed from all five wheels.
            datePickUtils.initDay(day, n_year, n_month);
            mTxt_select_miss_time.setText(SelectTime());
		}
	};
	
	private boolean isDatePick;
	private View initDatePickView() {

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMinute = c.get(Calendar.MINUTE);
		
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		hour = (WheelView) view.findViewById(R.id.hour);
		minute = (WheelView) view.findViewById(R.id.minute);
		
		// Passes today's date and time so the wheels can start there before they are built.
		datePickUtils.setCurrentDate(curYear, curMonth, curDay, curHour, curMinute);
		
		datePickUtils.DatePick(year, month, day,hour,minute,scrollListener);
		mTxt_select_miss_time.setText(SelectTime());
		return view;
	}
	
	private String SelectTime(){
		// Year adds 1950 and month and day add 1 to the wheel index, while hour and minute use it
		// as is. Each is padded to two digits, so month item 2 gives "03" and hour item 9 gives
		// "09", producing the form yyyy-MM-dd HH:mm.
		String sYear = String.valueOf(year.getCurrentItem() + 1950);
		String sMonth = "";
		if((month.getCurrentItem()+1)<10){
			sMonth = "0" + (month.getCurrentItem() + 1);
		}else{
			sMonth = ""+(month.getCurrentItem() + 1);
		}
		
		String sDay = "";
		if((day.getCurrentItem()+1)<10){
			sDay = "0" + (day.getCurrentItem() + 1);
		}else{
			sDay = ""+(day.getCurrentItem() + 1);
		}
		
		String sHour = "";
		if(hour.getCurrentItem()<10){
			sHour = "0" + hour.getCurrentItem();
		}else{
			sHour = ""+hour.getCurrentItem();
		}
		
		String sMinute = "";
		if(minute.getCurrentItem()<10){
			sMinute = "0" + minute.getCurrentItem();
		}else{
			sMinute = ""+ minute.getCurrentItem();
		}
		String sDate = sYear + "-" + sMonth + "-" + sDay;
		String sTime = sHour + ":" + sMinute;
		return sDate + " " + sTime;
	}

}
