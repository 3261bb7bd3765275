/*
 * Shows one teacher's profile. onCreate reads the family id from shared preferences and the
 * teacher id from the launching intent, looks up the views, and initData sends one JSON request
 * built from both ids. Its callback wraps the reply in a TeacherBean, and setResult fills the
 * name, id, teaching-age and avatar views and Base64-decodes the intro, feature and honour texts.
 * setResult also keeps the intro and feature strings and turns on their click listeners, so
 * onClick can open DetailActivity with that text only after the data has arrived.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.TeacherBean;
import com.privaro.school.dang.utils.Utils;

import org.json.JSONObject;

public class TeacherDetailActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	// 界面控件
	private TextView mTxt_teacher_name;// 姓名
	private TextView mTxt_teacher_id;// 家校信ID
	private TextView mTxt_teacher_age;
	private TextView mTxt_teacher_abs;
	private TextView mTxt_teacher_feature;
	private TextView mTxt_teacher_honor;
	private SharedPreferencesUtil preferencesUtil;
	private ImageView mImg_teacher_head;
	private String familyId;
	private String teacherId;
	// 图片下载工具类
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String content_jianjie;
	private String content_tedian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_detail);
		context = this;// 获取上下文对象
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg) // 加载图片时的图片
				.showImageForEmptyUri(R.drawable.default_bg) // 没有图片资源时的图片
				.showImageOnFail(R.drawable.default_bg) // 加载失败时的图片
				.cacheInMemory(true) // 启用内存缓存
				.cacheOnDisk(true) // 启用外部缓存
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		preferencesUtil = new SharedPreferencesUtil(context);// 共享参数对象
		// Reads key userId from the userFile preferences; with nothing stored the given default is
		// used and the request is still sent.
		familyId = preferencesUtil.getString("userFile", "userId", "");
		// If the extra is missing this is null, and string concatenation in initData then writes
		// the word null into the URL.
		teacherId = this.getIntent().getStringExtra("teacherid");
		findView();// 查找控件
		initData();// 设置数据
	}

	/********************************************************************
	 * description：查找控件
	 ********************************************************************/
	private void findView() {
		mImg_teacher_head = (ImageView) findViewById(R.id.img_teacher_head);
		mTxt_teacher_name = (TextView) findViewById(R.id.txt_teacher_name);
		mTxt_teacher_id = (TextView) findViewById(R.id.txt_teacher_id);
		mTxt_teacher_age = (TextView) findViewById(R.id.txt_teacher_age);
		mTxt_teacher_abs = (TextView) findViewById(R.id.txt_teacher_ntro);
		mTxt_teacher_feature = (TextView) findViewById(R.id.txt_teacher_trait);
		mTxt_teacher_honor = (TextView) findViewById(R.id.txt_teacher_honor);

	}

	/********************************************************************
	 * description：设置数据
	 ********************************************************************/
	private void initData() {
		// Both ids go into the query string exactly as they are held.
		String path = URLCon.HOST
				+ "phone/LearningDeatil.aspx?teacherid="
				+ teacherId + "&familyid=" + familyId;
		Utils.Debug("haha", path);
		// The callback is the only caller of setResult, so the views keep their layout contents
		// until a reply has been parsed.
		AsyncTaskJsonUtil task = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject object) {
						TeacherBean detail = new TeacherBean(
								object);
						setResult(detail);
					}
				});
		task.execute(path);

	}

	/********************************************************************
	 * description：设置结果
	 ********************************************************************/
	private void setResult(TeacherBean detail) {
		mTxt_teacher_name.setText(detail.getTeacherName());
		mTxt_teacher_id.setText("家校信ID：" + detail.getUserName());
		mTxt_teacher_age.setText(detail.getSchoolAge() + "年教龄");
		// Intro, feature and honour arrive Base64-encoded; each goes through Base64Decode, which
		// needs valid Base64 text.
		mTxt_teacher_abs.setText(Base64Decode(detail.getNewsContent()));
		mTxt_teacher_feature
				.setText(Base64Decode(detail.getCharacterContentTitle()));
		mTxt_teacher_honor.setText(Base64Decode(detail.getHonourContent()));
		// Listeners are attached here rather than in findView, so taps before the reply arrives do
		// nothing.
		mTxt_teacher_abs.setOnClickListener(this);
		mTxt_teacher_feature.setOnClickListener(this);
		imageLoader.displayImage(URLCon.HOST + detail.getTeacherImg(),
				mImg_teacher_head, options);
		// These keep the still-encoded strings: the intro extra is the same field shown decoded
		// above, while the feature extra comes from getCharacterContent, not from the title field
		// shown in mTxt_teacher_feature.
		content_jianjie = detail.getNewsContent();
		content_tedian = detail.getCharacterContent();
	}

	/********************************************************************
	 * description：解码
	 ********************************************************************/
	private String Base64Decode(String content) {
		// Decodes with Base64.DEFAULT and builds the String with the platform default charset;
		// Base64.decode throws IllegalArgumentException on malformed input.
		return new String(Base64.decode(content, Base64.DEFAULT));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Chooses by view id; both detail cases open DetailActivity with the matching stored text
		// under the extra "content".
		switch (v.getId()) {
		case R.id.btnHeadBack:// 返回按钮
			finish();
			break;
			case R.id.txt_teacher_ntro:
				intent = new Intent(this, DetailActivity.class);
				intent.putExtra("content", content_jianjie);
				startActivity(intent);
				break;
			case R.id.txt_teacher_trait:
				intent = new Intent(this, DetailActivity.class);
				intent.putExtra("content", content_tedian);
				startActivity(intent);
				break;

		default:
			break;
		}
	}

}
