/*
 * Lets the user compose a question from text, one picture, or both, and upload it. Picking a
 * picture goes through doHandlerPhoto, which prepares a fresh file in an upload folder on external
 * storage and keeps its Uri in photoUri. The gallery picker, or the camera followed by a crop
 * step, writes into that Uri, and onActivityResult then reads it back into uploadHead and shows a
 * preview. Submitting sends the text, uploadHead and the stored user id through UploadUtil, whose
 * callback posts a message to handler; the handler closes the progress dialog, shows a toast, and
 * finishes the activity on success. Tapping the preview opens SinglePicShowActivity, and a result
 * code of 1 from it clears the chosen picture.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.ProgressUtil;
import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.UploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.pic.SinglePicShowActivity;
import com.privaro.school.dang.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskAndAnswerActivity extends Activity implements View.OnClickListener{
    private Context context;
    private RelativeLayout mBtn_add_img;
    private ImageView mImg_all_logo;
    private EditText mEdt_answer_dec;
    private String familyId;
    /**
     * Request codes that route results in onActivityResult; crop results reuse 102, so they follow
     * the same path as gallery picks.
     */
    private final int PIC_FROM_CAMERA = 101;
    private final int PIC_FROM_LOCALPHOTO = 102;
    /**
     * Target file shared by the gallery, camera and crop intents and by onActivityResult; it is
     * reassigned before every launch.
     */
    private Uri photoUri;
    /**
     * Local file path of the chosen picture; an empty string means no picture, which the submit
     * check and the reset after SinglePicShowActivity rely on.
     */
    private String uploadHead = "";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Reused across submits; each submit overwrites the same four keys.
     */
    private Map<String,String> params = new HashMap<String,String>();
    private ProgressUtil progressUtil;
    private final static int FAIL = 1;// 提交答案失败
	private final static int SUCCESS = 2;// 提交答案成功
	private final static int IO_EXCEPTION = 3;// 网络异常
	private final static int JSON_EXCEPTION = 4;// json 解析错误
	/**
	 * Upload outcomes are posted here so the dialog and toast calls run on the looper that created
	 * this handler; every branch first closes the dialog opened at submit.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAIL:
				// Passes false where submit passed true, using the same ProgressUtil instance that
				// submit created.
				progressUtil.ShowProgress(context, false, false,
						"正在提交问题......");
				ToastUtil.showToast(context, "提交问题失败");
				break;
			case SUCCESS:
				progressUtil.ShowProgress(context, false, false,
						"正在提交问题......");
				ToastUtil.showToast(context, "提交问题成功！");
				finish();
				break;
			case IO_EXCEPTION:
				progressUtil.ShowProgress(context, false, false,
						"正在提交问题......");
				ToastUtil.showToast(context, "网络异常！");
				break;
			case JSON_EXCEPTION:
				progressUtil.ShowProgress(context, false, false,
						"正在提交问题......");
				ToastUtil.showToast(context, "数据解析异常！");
				break;
			}
		}
	};
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_and_answer);
        context = this;
        preferencesUtil = new SharedPreferencesUtil(this);
        // Read from the "userFile" preferences and sent as FamilyId; it is empty if nothing is
        // stored.
        familyId = preferencesUtil.getString("userFile", "userId", "");
        this.findView();
    }
    /**初始化控件*/
    private void findView(){
    	findViewById(R.id.btn_submit_answer).setOnClickListener(this);
    	mBtn_add_img = (RelativeLayout)findViewById(R.id.btn_add_img);
    	mBtn_add_img.setOnClickListener(this);
    	mImg_all_logo = (ImageView)findViewById(R.id.img_all_logo);
    	mImg_all_logo.setOnClickListener(this);
    	mEdt_answer_dec = (EditText)findViewById(R.id.edt_answer_dec);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			this.finish();
			break;
		case R.id.btn_add_img:
			// Index 0 opens the gallery; any other index opens the camera.
			String[] pic_Items = {"相册", "拍照"};
			DialogUtils.showActionSheet(context, pic_Items, new DialogUtils.ItemCall() {
				@Override
				public void onIndexCall(int index) {
					if (index == 0) {// 相册
						doHandlerPhoto(PIC_FROM_LOCALPHOTO);
					} else {// 拍照
						doHandlerPhoto(PIC_FROM_CAMERA);
					}
				}
			});
			break;
		case R.id.img_all_logo:
			Intent intent = new Intent(context,SinglePicShowActivity.class);
			// Request code 1 is matched at the end of onActivityResult, where a result code of 1
			// removes the picture.
			intent.putExtra("img", uploadHead);
			intent.putExtra("flag", 1);
			startActivityForResult(intent,1);
			break;
		case R.id.btn_submit_answer:
			String content = mEdt_answer_dec.getText().toString().trim();
			// At least a picture or some text is required; if both are empty, only a toast is
			// shown and nothing is sent.
			if(uploadHead.equals("") && content.equals("")){
				  Utils.showToast(context, "请选择一张图片或者输入问题内容！");
				  return;
			}
			params.put("answer", content);
			// The field value is the literal "img"; the file itself goes under the field name
			// passed as the third argument of uploadFile.
			params.put("answerImg", "img");
			params.put("FamilyId", familyId);
			params.put("Status", "0");
			// Always holds exactly one entry, which is an empty string when only text was given.
			List<String> uploadPaths = new ArrayList<String>();
			uploadPaths.add(uploadHead);
			// A new ProgressUtil is created on each submit, and handler dismisses through
			// whichever instance was created last.
			progressUtil = new ProgressUtil();
			progressUtil.ShowProgress(context, true, false,
					"正在提交问题......");
			UploadUtil uploadUtil = new UploadUtil();
			uploadUtil.uploadFile(context, uploadPaths, "answerImg",
					URLCon.HOST + "phone/sysAnsweradd.aspx",
					params, new UploadUtil.OnUploadProcessListener() {
						@Override
						public void UploadResule(String result) {
							Log.d("haha", "result===" + result);
							try {
								// Status "1" means success; any other value, including a missing
								// status (optString returns ""), becomes FAIL, and a body that is
								// not JSON becomes JSON_EXCEPTION.
								JSONObject jo = new JSONObject(result);
								String status = jo.optString("status");
								if (status.equals("1")) {
									Message message = new Message();
									message.what = SUCCESS;
									handler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = FAIL;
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
			break;
		}
	}
	/**
	 * 处理照片
	 * 
	 * @param which
	 */
	private void doHandlerPhoto(int which) {
		try {
			String filename = "";
			File picfileDir = new File(Environment.getExternalStorageDirectory(),
					"/shool/upload");
			// An existing folder is emptied first so that only the newest picture stays; the
			// results of the deletes are ignored.
			if (!picfileDir.exists()) {
				// 创建该目录
				picfileDir.mkdirs();
			} else {
				File[] fs = picfileDir.listFiles();
				if (fs != null) {
					for (File f : fs) {
						// 删除
						f.delete();
					}
				}
			}

			// Names the file IMG followed by a 14-digit timestamp to the second, plus .jpg.
			filename = getPhotoFileName();
			File picfile = new File(picfileDir, filename);
			if (!picfile.exists()) {
				picfile.createNewFile();
			}
			// Set before either intent starts so that onActivityResult can find where the output
			// was written.
			photoUri = Uri.fromFile(picfile);
			// A gallery pick is cropped straight into photoUri under code 102; the camera writes
			// the full photo there under code 101 and is cropped afterward.
			if (which == PIC_FROM_LOCALPHOTO) {
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
			} else {
				Intent cameraintent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraintent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误");
			Utils.showToast(context, "处理图片出现错误");
		}
	}
	
	/**
	 * 到裁剪页面
	 * 
	 * @return
	 */
	public Intent getCropImageIntent() {
		// 调用Android中的裁切
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	/**
	 * Reads and writes the same photoUri, so the cropped image replaces the camera photo in place.
	 */
	private void cropImageUriByTakePhoto() {
		// 调用Android中的裁切
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}

	private void setIntentParams(Intent intent) {
		// Requests a square 600 by 600 JPEG crop; with return-data false the image is written to
		// EXTRA_OUTPUT instead of being returned inside the result intent.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		// 指定输出的图片路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}
	/**
	 * 生成以当前时间命名的图片文件名
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case PIC_FROM_CAMERA:
			try {
				// If the camera is cancelled, no crop starts and uploadHead keeps its previous
				// value.
				if (resultCode == RESULT_OK)// 取消拍照不裁剪
					cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PIC_FROM_LOCALPHOTO:
			try {
				// This branch does not check resultCode; when a pick is cancelled, the prepared
				// file is still empty, decodeFile returns null, and uploadHead is reset to "".
				if (photoUri != null) {
					// Strips the scheme to get a plain path for decodeFile and UploadUtil; the
					// display call adds the prefix back because ImageLoader takes a URI.
					uploadHead = photoUri.toString().replace("file://", "");
					Bitmap bm = BitmapFactory.decodeFile(uploadHead);
					if (bm != null) {
						mImg_all_logo.setVisibility(View.VISIBLE);
						mBtn_add_img.setVisibility(View.GONE);
						imageLoader.displayImage("file://" + uploadHead, mImg_all_logo);
					} else {
						uploadHead = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Runs after the switch, since request code 1 matches none of its cases.
		if(requestCode == 1 && resultCode == 1){
			uploadHead = "";
			mImg_all_logo.setVisibility(View.GONE);
			mBtn_add_img.setVisibility(View.VISIBLE);
		}
	}
    
}
