/*
 * Shows the signed-in user's name, phone, ID and avatar from the "userFile" preferences on every
 * resume, and sends row taps to other screens. Signed-out users who tap the avatar, QR or profile
 * row go to LoginActivity instead. Tapping the avatar opens an album/camera sheet. doHandlerPhoto
 * empties the school folder, creates a new target file, records it in photoUri and uploadHead,
 * then launches the picker or the camera. A camera shot is cropped back into that same file, so
 * both paths end in the PIC_FROM_LOCALPHOTO result branch, which uploads the file and lets handler
 * save and show the new avatar URL.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.UploadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.chat.activity.SettingsActivity;
import com.privaro.school.dang.shouye.watch.WatchDetailActivity;
import com.privaro.school.dang.user.zxing.GenerateActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements  View.OnClickListener{
	private Context context;
	private SharedPreferencesUtil preferencesUtil;
	private TextView mTxt_user_name,mTxt_family_id;
	private ImageView mImg_user_head;
	private ProgressDialog dialog;
	/**
	 * Profile values copied from preferences by addLogin; outLogin sets all but mImg_path to null,
	 * and onClick passes them to other screens as extras.
	 */
	private String familyId,userId,userName,phone,mImg_path;
	private ImageLoader imageLoader;	
	private DisplayImageOptions options;
	/**
	 * Refreshed from preferences on every onResume; decides whether the avatar, QR and profile
	 * rows open their screens or LoginActivity.
	 */
	private boolean isLogin;
	/**
	 * Uri of the file created by doHandlerPhoto; it serves as the camera output, the crop input
	 * and the crop output, so every step writes the same file.
	 */
	private Uri photoUri;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
	 * that follows a camera shot also reports back under PIC_FROM_LOCALPHOTO.
	 */
	private final int PIC_FROM_CAMERA = 103; //相机拍照
	private final int PIC_FROM_LOCALPHOTO = 104; //相册选取
	/**
	 * Filesystem path of the same file as photoUri; onActivityResult decodes it to check that an
	 * image was written, and it is the path that gets uploaded. It is set to an empty string when
	 * decoding fails.
	 */
	private String uploadHead = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		dialog = new ProgressDialog(context);
		imageLoader = ImageLoader.getInstance();
		// Every placeholder is the default head image, so an empty URL, a pending load and a
		// failed load all look the same; RGB_565 drops alpha and uses half the memory of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.user_head_img)
		.showImageOnFail(R.drawable.user_head_img)
		.showImageOnLoading(R.drawable.user_head_img)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		preferencesUtil = new SharedPreferencesUtil(context);
		
		// onActivityCreated runs after onCreateView, so getView() inside findView already returns
		// the inflated layout.
		findView();
	}
	
	private void findView() {
		getView().findViewById(R.id.lay_rela_feedback).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_userinfo).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_my_ewm).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_setting).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_watch).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_address).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_order).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_userquestion).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_updatepwd).setOnClickListener(this);
		getView().findViewById(R.id.lay_rela_add_watch).setOnClickListener(this);
		mTxt_user_name = ((TextView)getView().findViewById(R.id.txt_user_name));
		mTxt_family_id = ((TextView)getView().findViewById(R.id.txt_family_id));
		mImg_user_head = ((ImageView)getView().findViewById(R.id.img_user_head));
		mImg_user_head.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Read here rather than once at creation so that coming back from LoginActivity, or a
		// logout elsewhere, updates the header.
		isLogin = preferencesUtil.getBoolean("userFile", "isLogin", false);
		if (isLogin) {
			addLogin();
		}else{
			outLogin();
		}
		super.onResume();
	}

	private void addLogin() {
		userId = preferencesUtil.getString("userFile", "userId", "");
		familyId = preferencesUtil.getString("userFile", "familyId", "");
		userName = preferencesUtil.getString("userFile", "userName", "");
		phone = preferencesUtil.getString("userFile", "phone", "");
		mImg_path = preferencesUtil.getString("userFile", "userImg", "");
		
		if (mImg_path.contains("http://")) {
			imageLoader.displayImage(mImg_path , mImg_user_head, options);
		}
		mTxt_user_name.setText(userName+"    "+ phone);
		mTxt_family_id.setText("家校信ID："+familyId);
	}

	private void outLogin() {
		userId = familyId = userName = phone = null;
		mTxt_user_name.setText(R.string.acc_not_login);
		mTxt_family_id.setText("");
		mImg_user_head.setImageResource(R.drawable.user_head_img);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_rela_address:
			Intent intent1=new Intent(context,AddressListActivity.class);
			intent1.putExtra("userid", userId);
			startActivity(intent1);
			break;
		case R.id.lay_rela_order:
			Intent order=new Intent(context,OrderListActivity.class);
			order.putExtra("userid", userId);
			startActivity(order);
			break;
		case R.id.img_user_head:
			// Index 0 of the sheet is the album and index 1 the camera.
			if (isLogin) {
				String[] sheetTitle = { "相册", "拍照" };
				DialogUtils.showActionSheet(context, sheetTitle, new DialogUtils.ItemCall() {
					@Override
					public void onIndexCall(int index) {
						if (index == 0) {
							doHandlerPhoto(PIC_FROM_LOCALPHOTO);
						} else if (index == 1) {
							doHandlerPhoto(PIC_FROM_CAMERA);
						}
					}
				});
			}else{
				startActivity(new Intent(context, LoginActivity.class));				
			}
			break;
		case R.id.lay_rela_my_ewm:
			if (isLogin) {
				Intent intent=new Intent(context,GenerateActivity.class);
				intent.putExtra("id", familyId);
				startActivity(intent);
			}else{
				startActivity(new Intent(context, LoginActivity.class));				
			}
			break;
		case R.id.lay_rela_userinfo:
			if (isLogin) {
				Intent userInfo = new Intent(context, UserInfoActivity.class);
				userInfo.putExtra("id", familyId);
				startActivity(userInfo);
			}else{
				startActivity(new Intent(context, LoginActivity.class));				
			}
			break;
		case R.id.lay_rela_updatepwd:
			Intent intent=new Intent(context,UpdatePwdActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			break;
		case R.id.lay_rela_userquestion:
			startActivity(new Intent(context,UserQuestionListActivity.class));
			break;
		case R.id.lay_rela_add_watch:
			Intent intent5 = new Intent(context,AddWatchActivity.class);
			intent5.putExtra("userid", userId);
			startActivity(intent5);
			break;
		case R.id.lay_rela_watch:
			startActivity(new Intent(context, WatchDetailActivity.class));
			break;
		case R.id.lay_rela_setting:
			startActivity(new Intent(context, SettingsActivity.class));
			break;
		// This row clears both image loader caches, so cached avatars and answer images are
		// fetched again the next time they are shown.
		case R.id.lay_rela_feedback:
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			ToastUtil.showToast(context, "缓存清理完成！");
			
			break;

		default:
			break;
		}
	}
	
	private void doHandlerPhoto(int type) {
		try {
			// Every file already in the school folder is deleted before a new one is made, so only
			// the latest capture stays there; mkdirs runs only when the folder does not exist.
			File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "/school");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			} else {
				File[] files = pictureFileDir.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
			}
			// The empty file exists before the picker or camera runs; if nothing is written into
			// it, decodeFile later returns null and no upload happens.
			File picFile = new File(pictureFileDir, getPhotoFileName());
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);
			uploadHead = picFile.toString();
			if (type == PIC_FROM_LOCALPHOTO) {
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
			} else {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
		}
	}
	
	/**
	 * Builds an image content picker that carries the crop extras, so the chosen picture is
	 * expected to be cropped and written to photoUri rather than returned in the result Intent.
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	/**
	 * Runs after a successful camera shot: it crops the captured file in place and reports back
	 * under PIC_FROM_LOCALPHOTO, joining the album path.
	 */
	private void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}
	
	/**
	 * Asks for a 1:1 crop scaled to 600x600 and saved as JPEG to photoUri; return-data false keeps
	 * the bitmap out of the result Intent.
	 */
	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}
	
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names are IMG plus fourteen digits from year to
		// second, then .jpg; two captures in the same second get the same name, but the folder was
		// emptied just before.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PIC_FROM_CAMERA:
			try {
				// A cancelled camera shot skips the crop and leaves the empty file untouched.
				if (resultCode == Activity.RESULT_OK) {
					cropImageUriByTakePhoto();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case PIC_FROM_LOCALPHOTO:
			try {
				// The outcome is decided by decoding the file rather than by resultCode: after a
				// cancelled pick the file is still empty, decodeFile returns null and uploadHead
				// is cleared.
				if (photoUri != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(uploadHead);
					if (bitmap != null) {
						upLoadImg(uploadHead);
					} else {
						uploadHead = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * This field initializer binds the Handler to the Looper of the thread that constructs the
	 * fragment; the upload callback hands its result here so the dialog and views are updated on
	 * that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			dialog.dismiss();
			if (result!=null) {
				try {
					JSONObject object = new JSONObject(result);
					// On status 1 the relative img path is joined to URLCon.HOST and saved as
					// userImg, which addLogin reads on later resumes; a JSONException leaves the
					// old image showing, with the dialog already dismissed.
					if (object.optString("status").equals("1")) {
						ToastUtil.showToast(context, "上传头像成功");
						final String imgPath = URLCon.HOST+object.optString("img");
						preferencesUtil.putString("userFile", "userImg", imgPath);
						imageLoader.displayImage(imgPath, mImg_user_head, options);				
					}else {
						ToastUtil.showToast(context, "上传头像失败");
						mImg_user_head.setImageResource(R.drawable.user_head_img);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.showToast(context, "上传头像失败");
				mImg_user_head.setImageResource(R.drawable.user_head_img);
			}
		};
	};
	
	/**
	 * Shows a progress dialog that touches outside cannot close; only handler dismisses it. The
	 * file list holds uploadHead, and userId goes into the familyid query parameter.
	 */
	private void upLoadImg(String imgPath){
		dialog.setMessage("上传头像......");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		String path = URLCon.HOST + "phone/FamilyImg.aspx?familyid="+userId;
		Map<String, String> param = new HashMap<>();
		List<String> filePaths = new ArrayList<>();
		filePaths.add(uploadHead);
		UploadUtil uploadUtil = new UploadUtil();
		uploadUtil.uploadFile(context, filePaths, "", path, param, new UploadUtil.OnUploadProcessListener() {
			
			@Override
			public void UploadResule(String result) {
				Log.d("", "result=="+result);
				// The raw response, which may be null, is wrapped in a Message; handler treats
				// null as a failed upload.
				Message message = new Message();
				message.obj = result;
				handler.sendMessage(message);
			}
		});
	}
}
