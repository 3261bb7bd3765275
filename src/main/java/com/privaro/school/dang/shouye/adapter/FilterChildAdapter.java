/*
 * Lists children by name in single-TextView rows and marks one selected position. The selection
 * lives in posi, which starts at 0, so the first child looks selected until setSelectedPosition is
 * called. The setter does not refresh the list, so the caller must call notifyDataSetChanged for
 * the rows to repaint.
 */
package com.privaro.school.dang.shouye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.user.bean.ChildBean;

import java.util.List;

/**
 * 孩子列表 adapter
 */
public class FilterChildAdapter extends BaseAdapter {
	private Context context;

	private List<ChildBean> childBeans;
	private int posi;

	public FilterChildAdapter(Context context, List<ChildBean> childBeans) {
		this.context = context;
		this.childBeans = childBeans;
	}

	@Override
	public int getCount() {
		return childBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return childBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView mTxt_name = (TextView) convertView;
		if (mTxt_name == null) {
			// The inflated layout's root must itself be a TextView, since it is cast directly.
			mTxt_name = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_filter_child, null);
		}
		mTxt_name.setText(childBeans.get(position).getName());
		// The selected child is shown white/orange, the others bg_color/gray.
		if (posi == position) {
			mTxt_name.setBackgroundColor(context.getResources().getColor(R.color.white));
			mTxt_name.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			mTxt_name.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
			mTxt_name.setTextColor(context.getResources().getColor(R.color.txt_gray));
		}
		return mTxt_name;
	}

	/**
	 * Only stores the index. For example, setting 2 and then calling notifyDataSetChanged repaints
	 * row 2 white/orange and the previously selected row gray.
	 */
	public void setSelectedPosition(int posi) {
		this.posi = posi;
	}
}
