/*
 * Hosts three tabs: tabs 0 and 2 are fragments added into one container, while tab 1 hides that
 * container and shows a layout already in the view. onCreate sets up the image loader and the
 * database before the first tab is shown. showView records the visible tab in currentIndex, so
 * clicking the tab already shown does nothing. The home fragment's timer is stopped on every tab
 * switch and in onPause. It is restarted only when tab 0 is shown again or the activity resumes on
 * tab 0.
 */
package com.privaro.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privaro.school.dang.db.DBManager;
import com.privaro.school.dang.find.FriendCircleActivity;
import com.privaro.school.dang.shouye.AskAndAnswerActivity;
import com.privaro.school.dang.shouye.ShouyeFragment;
import com.privaro.school.dang.shouye.TeacherOnlineActivity;
import com.privaro.school.dang.shouye.watch.BuyWatchActivity;
import com.privaro.school.dang.user.UserFragment;

/**
 * 主界面：首页、发现、我 三个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentManager manager;
	private ShouyeFragment mShouyeFragment;
	private UserFragment mUserFragment;
	private TextView[] mTxt_tabs;
	private View mLay_container, mLay_find;
	/**
	 * -1 means no tab has been shown yet, so the first showView(0) is never skipped by the
	 * equality check.
	 */
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The ImageLoader singleton must be initialised before any displayImage call, including
		// those made by the fragments added below.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		new DBManager(this).CreateDataBase();
		manager = getSupportFragmentManager();
		findView();
		showView(0);
	}

	private void findView() {
		mLay_container = findViewById(R.id.fragment_container);
		mLay_find = findViewById(R.id.lay_find);
		mTxt_tabs = new TextView[] { findViewById(R.id.txt_tab_home),
				findViewById(R.id.txt_tab_find), findViewById(R.id.txt_tab_me) };
		for (TextView tab : mTxt_tabs) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.txt_friend_circle).setOnClickListener(this);
		findViewById(R.id.txt_teacher_online).setOnClickListener(this);
		findViewById(R.id.txt_ask_answer).setOnClickListener(this);
		findViewById(R.id.txt_buy_watch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_tab_home:
			showView(0);
			break;
		case R.id.txt_tab_find:
			showView(1);
			break;
		case R.id.txt_tab_me:
			showView(2);
			break;
		case R.id.txt_friend_circle:
			startActivity(new Intent(this, FriendCircleActivity.class));
			break;
		case R.id.txt_teacher_online:
			startActivity(new Intent(this, TeacherOnlineActivity.class));
			break;
		case R.id.txt_ask_answer:
			startActivity(new Intent(this, AskAndAnswerActivity.class));
			break;
		case R.id.txt_buy_watch:
			startActivity(new Intent(this, BuyWatchActivity.class));
			break;
		}
	}

	/**
	 * 片段只在第一次显示时创建，之后只隐藏和显示；离开首页时停止轮播，回到首页时重新开始。
	 */
	private void showView(int index) {
		// Reselecting the current tab returns before a transaction is begun, so nothing is hidden,
		// re-added or restarted.
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction tran = manager.beginTransaction();
		// Every existing fragment is hidden and the home timer stopped first. Then only the chosen
		// fragment is shown or added, so at most one fragment is visible after the commit.
		if (mShouyeFragment != null) {
			tran.hide(mShouyeFragment);
			mShouyeFragment.stopTimer();
		}
		if (mUserFragment != null) {
			tran.hide(mUserFragment);
		}
		if (index == 0) {
			if (mShouyeFragment != null) {
				tran.show(mShouyeFragment);
				mShouyeFragment.startTimer();
			} else {
				mShouyeFragment = new ShouyeFragment();
				tran.add(R.id.fragment_container, mShouyeFragment);
			}
		} else if (index == 2) {
			if (mUserFragment != null) {
				tran.show(mUserFragment);
			} else {
				mUserFragment = new UserFragment();
				tran.add(R.id.fragment_container, mUserFragment);
			}
		}
		tran.commit();
		// Tab 1 has no fragment: index 1 gives the container GONE and lay_find VISIBLE, and any
		// other index gives the reverse.
		mLay_container.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
		mLay_find.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < mTxt_tabs.length; i++) {
			// The selected tab's text uses R.color.top and the other two use txt_gray.
			mTxt_tabs[i].setTextColor(getResources().getColor(i == index ? R.color.top : R.color.txt_gray));
		}
		currentIndex = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// currentIndex 0 implies mShouyeFragment exists, because showView(0) creates it before
		// currentIndex is set to 0.
		if (currentIndex == 0) {
			mShouyeFragment.startTimer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mShouyeFragment != null) {
			mShouyeFragment.stopTimer();
		}
	}
}
