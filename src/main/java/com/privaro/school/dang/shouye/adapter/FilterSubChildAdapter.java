/*
 * Adapter for the homework list in WorkNoticeActivity. Each row shows the homework title in black
 * and its work time formatted as "yyyy-MM-dd HH:mm". Tapping a row opens DetailActivity with the
 * homework content under the "content" extra. Row views are reused through a ViewHolder stored in
 * the view's tag.
 */
package com.privaro.school.dang.shouye.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.shouye.DetailActivity;
import com.privaro.school.dang.shouye.bean.HomeWorkBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

/**
 * 作业
 */
public class FilterSubChildAdapter extends BaseAdapter {
	private Context context;

	private List<HomeWorkBean> workBeans;

	public FilterSubChildAdapter(Context context, List<HomeWorkBean> workBeans) {
		this.context = context;
		this.workBeans = workBeans;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because the size is read without a check.
		return workBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return workBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder viewHolder=null;
			 if(convertView==null){
				 convertView=LayoutInflater.from(context).inflate(R.layout.popview_second_list_item, null);
				 viewHolder=new ViewHolder();

				 // The holder is filled once per inflated row and then read back from the tag for
				 // recycled rows.
				 viewHolder.mTxt_title=(TextView)convertView.findViewById(R.id.filter_second_list_item);
				 viewHolder.mTxt_time = (TextView) convertView.findViewById(R.id.filter_second_list_time);
				 viewHolder.mLay_linear_item = (LinearLayout) convertView.findViewById(R.id.lay_linear_item);
				 convertView.setTag(viewHolder);

			 }else{
				 viewHolder=(ViewHolder)convertView.getTag();
			 }
			final HomeWorkBean workBean = workBeans.get(position);

		viewHolder.mTxt_title.setText(workBean.getTitle());
		// The color is set on every bind, so a reused row never keeps a color set elsewhere.
		viewHolder.mTxt_title.setTextColor(Color.BLACK);

			viewHolder.mTxt_time.setText(Utils.DateFormat(workBean.getWorkTime(), "yyyy-MM-dd HH:mm"));
			// The listener is replaced on each bind, and the final workBean it captures is the
			// item for this position.
			viewHolder.mLay_linear_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, DetailActivity.class);
					intent.putExtra("content", workBean.getWorkContent());
					context.startActivity(intent);
				}
			});
	
			return convertView;
	}

    public static class ViewHolder{
        TextView mTxt_title;
        TextView mTxt_time;
        LinearLayout mLay_linear_item;
    }

}
