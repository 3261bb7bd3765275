/*
 * Plays a server video with a MediaController. The title comes from the "videoname" extra, and the
 * uri is HOST plus the "videoaddress" extra. Playback starts directly from onCreate. onClick only
 * closes the screen on the back button; no listener is set here, so it runs only if the layout
 * binds it.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.privaro.school.R;
import com.privaro.school.dang.contants.URLCon;

/**
 * 视频播放：播放 videoaddress（服务器上的路径），标题为 videoname
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		TextView mTxt_title = (TextView) findViewById(R.id.txt_title);
		mTxt_title.setText(getIntent().getStringExtra("videoname"));
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(Uri.parse(URLCon.HOST
				+ getIntent().getStringExtra("videoaddress")));
		mVideoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		}
	}
}
