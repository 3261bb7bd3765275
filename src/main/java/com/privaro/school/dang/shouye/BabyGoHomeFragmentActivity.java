/*
 * Runs a tabbed screen that swaps fragments in one container. Tab 0 shows BabyNationwideFragment,
 * while tabs 1 and 2 both show the one BabyClueFragment; each fragment is created on first use and
 * afterwards only hidden or shown. currentIndex holds the open tab, and tapping tab 0 again opens
 * ProvinceActivity. Its result (request and result code 1) stores the region ids, relabels tab 0
 * and reloads the nationwide list from page 1.
 */
package com.privaro.school.dang.shouye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.city.ProvinceActivity;

/**
 * 全国查找界面
 *
 */
public class BabyGoHomeFragmentActivity extends FragmentActivity implements
        View.OnClickListener {
    private RelativeLayout layout1;
    private TextView mTxt1;
    private TextView mTxt2;
    private TextView mTxt3;
    private Fragment mNationwideFragment;
    private Fragment mClueFragment;
    private Fragment mMyLoseFragment;
    private FragmentManager manager;
    /**
     * Starts at -1 so the first tab 0 click adds the fragment instead of opening the region
     * picker.
     */
    private int currentIndex = -1;

    /**
     * Region ids stay empty strings until a region is picked.
     */
    private String proId = "";
    private String cityId = "";
    private String areaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_gohome);
        manager = getSupportFragmentManager();
        findView();

    }

    private void findView() {
        findViewById(R.id.btnHeadBack).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);

        // 文本视图
        mTxt1 = (TextView) findViewById(R.id.txt1);
        mTxt2 = (TextView) findViewById(R.id.txt2);
        mTxt3 = (TextView) findViewById(R.id.txt3);

        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout1.setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);

        // Selects tab 0 on start through onClick; because currentIndex is -1 this adds the
        // nationwide fragment.
        layout1.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 标题栏返回键
            case R.id.btnHeadBack:
                finish();
                break;
            // 全国
            case R.id.layout1:
                showView(0);
                break;
            case R.id.layout2:
                // Repeat clicks on tabs 1 and 2 are ignored here; tab 0 has no guard because a
                // second tap opens the picker.
                if (currentIndex != 1) {
                    showView(1);
                }
                break;
            // 线索
            case R.id.layout3:
                if (currentIndex != 2) {
                    showView(2);
                }
                break;
            // 发布按钮
            case R.id.btn_publish:
                Intent intent = new Intent(BabyGoHomeFragmentActivity.this,
                        BabyPublishActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showView(int tag) {
        if (tag == 0) {
            // A second tap on the open tab 0 opens region selection with request code 1.
            if (currentIndex == tag) {
                // 再次点击时跳转到地区选择
                Intent intent = new Intent(this, ProvinceActivity.class);
                startActivityForResult(intent, 1);
            } else {
                // Every fragment is hidden before one is shown, so only one is visible; hidden
                // fragments stay in the manager and keep their state.
                FragmentTransaction tran = manager.beginTransaction();
                hideFragments(tran);
                mTxt1.setTextColor(getResources().getColor(R.color.top));
                mTxt2.setTextColor(getResources().getColor(R.color.txt_gray));
                mTxt3.setTextColor(getResources().getColor(R.color.txt_gray));
                if (mNationwideFragment != null) {
                    tran.show(mNationwideFragment);
                } else {
                    mNationwideFragment = new BabyNationwideFragment();
                    tran.add(R.id.fragment_container, mNationwideFragment);
                }
                tran.commit();
            }
            currentIndex = tag;
        } else if (tag == 1) {
            FragmentTransaction tran = manager.beginTransaction();
            hideFragments(tran);
            mTxt1.setTextColor(getResources().getColor(R.color.txt_gray));
            mTxt2.setTextColor(getResources().getColor(R.color.top));
            mTxt3.setTextColor(getResources().getColor(R.color.txt_gray));
            if (mClueFragment != null) {
                tran.show(mClueFragment);
            } else {
                mClueFragment = new BabyClueFragment();
                // Created once and reused by tabs 1 and 2, so both show the same instance.
                tran.add(R.id.fragment_container, mClueFragment);
            }
            currentIndex = tag;
            tran.commit();
        } else if (tag == 2) {
            if (currentIndex != tag) {
                FragmentTransaction tran = manager.beginTransaction();
                hideFragments(tran);
                mTxt1.setTextColor(getResources().getColor(R.color.txt_gray));
                mTxt2.setTextColor(getResources().getColor(R.color.txt_gray));
                mTxt3.setTextColor(getResources().getColor(R.color.top));
                if (mClueFragment != null) {
                    tran.show(mClueFragment);
                } else {
                    mClueFragment = new BabyClueFragment();
                    tran.add(R.id.fragment_container, mClueFragment);
                }
                currentIndex = tag;
                tran.commit();
            }
        }
    }

    /**
     * Null checks are needed because fragments exist only after their tab is first opened.
     */
    private void hideFragments(FragmentTransaction tran) {
        if (mNationwideFragment != null) {
            tran.hide(mNationwideFragment);
        }
        if (mClueFragment != null) {
            tran.hide(mClueFragment);
        }
        if (mMyLoseFragment != null) {
            tran.hide(mMyLoseFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((requestCode == 1) && (resultCode == 1)) {
            proId = data.getStringExtra("proid");
            cityId = data.getStringExtra("cityid");
            areaId = data.getStringExtra("areaid");

            mTxt1.setText("" + data.getStringExtra("areaname"));

            ((BabyNationwideFragment)mNationwideFragment).setAddressId(proId, cityId, areaId, true);
            ((BabyNationwideFragment)mNationwideFragment).initData(1);

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

}
