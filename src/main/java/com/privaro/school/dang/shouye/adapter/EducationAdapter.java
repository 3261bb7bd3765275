/*
 * Adapter for the education news list. Each row shows the creation time formatted as MM-dd and a
 * title that is stored Base64-encoded and decoded for display. Tapping a row opens DetailActivity,
 * passing the item's news content under the "content" extra. A null list is treated as having no
 * rows.
 */
package com.privaro.school.dang.shouye.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.shouye.DetailActivity;
import com.privaro.school.dang.shouye.bean.NewsBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

/**
 * 教育资讯 adapter
 */
public class EducationAdapter extends BaseAdapter {

    private Context context;
    private List<NewsBean> newsBeans;
    private LayoutInflater inflater;

    public EducationAdapter(Context context, List<NewsBean> newsBeans) {
        this.context = context;
        this.newsBeans = newsBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView for a row in that
        // case.
        return newsBeans == null ?0 :newsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return newsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Unreachable when the list is null, because the count is then 0. The guard only returns
        // the incoming view unchanged.
        if (newsBeans != null) {
            if (convertView == null) {
                holder = new ViewHolder();
                // The holder caches the three views in the row's tag, so recycled rows skip the
                // findViewById lookups.
                convertView = inflater.inflate(R.layout.adapter_education_item, null);
                holder.mTxt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.mTxt_title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.mLay_rela_item = (RelativeLayout) convertView.findViewById(R.id.lay_rela_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final NewsBean newsBean = newsBeans.get(position);
            holder.mTxt_time.setText(Utils.DateFormat(newsBean.getCreateTime(),"MM-dd"));
            // The title is decoded from Base64 with default flags, and the resulting bytes are
            // turned into a String using the platform default charset.
            holder.mTxt_title.setText(new String(Base64.decode(newsBean.getTitle(), Base64.DEFAULT)));
            // The listener is set on every bind, so a recycled row opens the item now at its
            // position rather than the one it showed before.
            holder.mLay_rela_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("content", newsBean.getNewsContent());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder{
        TextView mTxt_time;
        TextView mTxt_title;
        RelativeLayout mLay_rela_item;
    }
}
