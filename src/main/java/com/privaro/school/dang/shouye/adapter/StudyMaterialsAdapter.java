/*
 * Adapter for the list of study-material categories. Each row shows a category name and draws the
 * selected row with a white background and orange text. Every other row uses bg_color with gray
 * text. The caller sets the selection with setSelectedPosition and then redraws the list.
 */
package com.privaro.school.dang.shouye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.StudyMaterialsBean;

import java.util.List;

/**
 * 学习资料列表 adapter
 */
public class StudyMaterialsAdapter extends BaseAdapter{

	private Context context;

	private List<StudyMaterialsBean> materialsBeans;
	/**
	 * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
	 */
	private int posi;

	public StudyMaterialsAdapter(Context context, List<StudyMaterialsBean> materialsBeans) {
		this.context = context;
		this.materialsBeans = materialsBeans;
	}

	@Override
	public int getCount() {
		return materialsBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return materialsBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_study_materials, null);
			holder.mTxt_title = (TextView) convertView.findViewById(R.id.txt_btn_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StudyMaterialsBean materialsBean = materialsBeans.get(position);
		holder.mTxt_title.setText(materialsBean.getName());

		// Both branches set the background and the text color, so a recycled row never keeps a
		// highlight from a different position.
		if (posi == position) {
			holder.mTxt_title.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.mTxt_title.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			holder.mTxt_title.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
			holder.mTxt_title.setTextColor(context.getResources().getColor(R.color.txt_gray));
		}

		return convertView;
	}

	/**
	 * Only stores the index; the rows change once the caller triggers a redraw, for example with
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int posi) {
		this.posi = posi;
	}


	class ViewHolder{
		TextView mTxt_title;
	}
}
