/*
 * Lets the user pick one of their children, read from the local child table through ChildDao. For
 * the chosen child it lists the months from the month string array, and FilterSubMonthAdapter
 * receives that child's id. It reuses the work-notice layout and gives it a new title. On open,
 * the first child, if there is one, is selected.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.db.ChildDao;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.shouye.adapter.FilterChildAdapter;
import com.privaro.school.dang.shouye.adapter.FilterSubMonthAdapter;
import com.privaro.school.dang.shouye.bean.HomeWorkBean;
import com.privaro.school.dang.user.bean.ChildBean;

import java.util.List;

public class StudentAttendanceActivity extends Activity implements AdapterView.OnItemClickListener{

	private Context context;
	private List<HomeWorkBean> detailInfos;
	private int pageNum;
	
	private ListView mList_filter_child;
	private ListView mList_filter_sub_child;
	private FilterChildAdapter childAdapter ;
	private FilterSubMonthAdapter subMonthAdapter;
	/**
	 * Starts at 0 to match the default selection, so tapping the first child again does nothing.
	 */
	private int currentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_notice);
		context = this;

		findView();
	}

	/**
	 * 查找view
	 */
	private void findView() {
		TextView mTxt_title_name = (TextView) findViewById(R.id.txt_title_name);
		mTxt_title_name.setText("学生考勤");
		mList_filter_child = (ListView) findViewById(R.id.filter_child_list_view);
		mList_filter_sub_child = (ListView) findViewById(R.id.filter_child_sub_list_view);
		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		mList_filter_sub_child.setEmptyView(mTxt_empty);
		
		ChildDao childDao = new ChildDaoImpl();
		List<ChildBean> childBeans = childDao.getAllChild(context);
		childAdapter = new FilterChildAdapter(context, childBeans);
		mList_filter_child.setAdapter(childAdapter);
		mList_filter_child.setOnItemClickListener(this);
		
		// Must run before setDefultData, which hands a child id to the subMonthAdapter created
		// here.
		initData();
		setDefultData(childBeans);
	}
	
	/**
	 * 初始化子集数据
	 */
	private void initData() {
		String[] month = getResources().getStringArray(R.array.month);
		subMonthAdapter = new FilterSubMonthAdapter(context, month);
		mList_filter_sub_child.setAdapter(subMonthAdapter);
	}

	/**
	 * Finishes the activity for the btnHeadBack id; any other id is ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHeadBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Repeat taps on the selected row are ignored; a new row moves the highlight and passes
		// its child id to the month list.
		if (currentIndex != position) {
			currentIndex = position;
			ChildBean childBean = (ChildBean) mList_filter_child.getAdapter().getItem(position);
			childAdapter.setSelectedPosition(position);
			childAdapter.notifyDataSetChanged();
			subMonthAdapter.setChildId(childBean.getChildid());
		}
	}

	/**
	 * 设置默认显示的数据
	 */
	private void setDefultData(List<ChildBean> childBeans) {
		// With no stored children nothing is selected, and the month list never receives a child
		// id.
		if (childBeans.size()>0) {
			childAdapter.setSelectedPosition(0);
			childAdapter.notifyDataSetChanged();
			subMonthAdapter.setChildId(childBeans.get(0).getChildid());
		}
	}
}
