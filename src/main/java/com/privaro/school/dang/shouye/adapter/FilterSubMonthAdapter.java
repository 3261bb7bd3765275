/*
 * Adapter for a list of month labels. Tapping a row opens StudentAttDetailActivity with the month
 * number and the child id set through setChildId. Both extras are read when the tap happens, so a
 * later setChildId call affects rows already on screen.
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
import com.privaro.school.dang.shouye.StudentAttDetailActivity;

/**
 * 月份列表 adapter
 */
public class FilterSubMonthAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setChildId is called. It is read only inside the click listener.
	 */
	private String childId;

	private String[] months;

	public FilterSubMonthAdapter(Context context, String[] months) {
		this.context = context;
		this.months = months;
	}

	@Override
	public int getCount() {
		return months.length;
	}

	@Override
	public Object getItem(int position) {
		return months[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			 ViewHolder viewHolder=null;
			 if(convertView==null){
				 convertView=LayoutInflater.from(context).inflate(R.layout.month_second_list_item, null);
				 viewHolder=new ViewHolder();

				 viewHolder.mTxt_title=(TextView)convertView.findViewById(R.id.filter_second_list_item);
				 viewHolder.mLay_linear_item = (LinearLayout) convertView.findViewById(R.id.lay_linear_item);
				 convertView.setTag(viewHolder);
			 }else{
				 viewHolder=(ViewHolder)convertView.getTag();
			 }

			viewHolder.mTxt_title.setText(months[position]);
			viewHolder.mTxt_title.setTextColor(Color.BLACK);

		viewHolder.mLay_linear_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, StudentAttDetailActivity.class);
				// The month number is the row index plus one, so position 0 sends 1 and position 4
				// sends 5.
				intent.putExtra("month", (position + 1));
				intent.putExtra("childid", childId);
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	public static class ViewHolder{
		LinearLayout mLay_linear_item;
		TextView mTxt_title;
	}

    /**
     * There is no need to refresh the list, because the listeners read this field at click time.
     */
    public void setChildId(String childId) {
        this.childId = childId;
    }
}
