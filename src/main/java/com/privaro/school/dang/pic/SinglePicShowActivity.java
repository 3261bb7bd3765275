package com.privaro.school.dang.pic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;

public class SinglePicShowActivity extends Activity implements OnClickListener {

	private DisplayImageOptions options;

	private String mImg_uri;
	private ImageView mImg_pic;
	private Button mBtn_delete;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 1 means a local file; the default -1, used when the extra is absent, takes the remote
	 * branch.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_pic_show);

		mImg_uri = getIntent().getStringExtra("img");
		flag = getIntent().getIntExtra("flag", -1);
		// Same display options as the pager view: placeholder on empty URI or failure, view reset
		// before loading, exact scaling, RGB_565 and a 300 ms fade.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg)
				.showImageOnFail(R.drawable.default_bg)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		findView();

	}

	private void findView() {
		mImg_pic = (ImageView) findViewById(R.id.img_pic);
		mBtn_delete = (Button) findViewById(R.id.btn_delete);
		if (flag == 1) {
			mBtn_delete.setVisibility(View.VISIBLE);
			imageLoader.displayImage("file://" + mImg_uri, mImg_pic, options);
		} else {
			mBtn_delete.setVisibility(View.GONE);
			imageLoader.displayImage(URLCon.HOST+mImg_uri, mImg_pic, options);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		case R.id.btn_delete:
			// Result code 1 with no data tells the caller to delete this picture.
			this.setResult(1);
			finish();
			break;
		}
	}

}
