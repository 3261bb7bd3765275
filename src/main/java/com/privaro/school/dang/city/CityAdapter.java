/*
 * Adapts a list of CityBean to single-TextView rows and is reused for the province, city and
 * county lists. Each row's ViewHolder is stored in its tag, so recycled rows skip findViewById.
 */
package com.privaro.school.dang.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.city.bean.CityBean;

import java.util.List;

/**
 * 省、市、县(区)列表共用的适配器：每行显示该项非空的名字。
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<CityBean> list;

	public CityAdapter(Context context, List<CityBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_item, null);
			holder.mTxt_name = convertView.findViewById(R.id.txt_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityBean bean = list.get(position);
		// 同一个bean按省、市、区三种JSON构造，只有一个名字有值
		if (!bean.getProName().equals("")) {
			// The province name wins, then the city name, else the area name. For example, a bean
			// with proName "" and cityName "A" shows "A".
			holder.mTxt_name.setText(bean.getProName());
		} else if (!bean.getCityName().equals("")) {
			holder.mTxt_name.setText(bean.getCityName());
		} else {
			holder.mTxt_name.setText(bean.getAreaName());
		}
		return convertView;
	}

	/**
	 * Caches the row's TextView; it is attached with setTag and read back when a row is recycled.
	 */
	class ViewHolder {
		TextView mTxt_name;
	}
}
