/*
 * Binds a list of TeacherBean items to list rows, inflating one adapter_tercher layout per row and
 * reusing it through a ViewHolder stored as the row's tag. The adapter reads the list passed to
 * its constructor directly, so changes to that list appear once the owner calls
 * notifyDataSetChanged. Each bind fills the text fields, loads or replaces the head image through
 * the shared ImageLoader, and attaches a click listener that opens TeacherDetailActivity for that
 * row's teacher.
 */
package com.privaro.school.dang.shouye.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.TeacherDetailActivity;
import com.privaro.school.dang.shouye.bean.TeacherBean;

import java.util.List;

public class TeacherAdaper extends BaseAdapter {
    /**
     * Held by reference, not copied. getCount and getView both read it, so it must not be null and
     * must keep the same size between notifyDataSetChanged calls.
     */
    private List<TeacherBean> teacherBeans;
    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    private Context context;

    private LayoutInflater inflater;

    /**
     * The same context inflates every row and starts TeacherDetailActivity when a row is clicked.
     */
    public TeacherAdaper(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<TeacherBean> teacherBeans) {
        this.context = context;
        this.teacherBeans = teacherBeans;
        this.inflater = LayoutInflater.from(context);

        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return teacherBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return teacherBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. A fresh layout is inflated, each
        // child is looked up once, and the children are cached in the holder set as the tag.
        // Otherwise the holder from the earlier inflate is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_tercher, null);
            holder.mImg_tercher_head = (ImageView) convertView.findViewById(R.id.img_tercher_head);
            holder.mTxt_teacher_name = (TextView) convertView.findViewById(R.id.txt_teacher_name);
            holder.mTxt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.mTxt_teach_age = (TextView) convertView.findViewById(R.id.txt_teach_age);
            holder.mTxt_content = (TextView) convertView.findViewById(R.id.txt_content);
            holder.mTxt_distance = (TextView) convertView.findViewById(R.id.txt_distance);
            holder.mTxt_pingjia = (TextView) convertView.findViewById(R.id.txt_pingjia);
            holder.mLay_rela_item = (RelativeLayout) convertView.findViewById(R.id.lay_rela_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TeacherBean teacherBean = teacherBeans.get(position);
        holder.mTxt_teacher_name.setText(teacherBean.getTeacherName());
        // Values are concatenated as returned, with no formatting. For example, minprice "120"
        // shows as "￥120", school age "5" as "5年教龄", km "3.2" as "3.2km", and comments "8" as
        // "8评价".
        holder.mTxt_price.setText("￥" + teacherBean.getMinprice());
        holder.mTxt_teach_age.setText(teacherBean.getSchoolAge() + "年教龄");
        // newsContent arrives Base64-encoded. Base64.decode throws IllegalArgumentException on
        // malformed input, and the decoded bytes become text in the platform default charset.
        holder.mTxt_content.setText(new String(Base64.decode(teacherBean.getNewsContent(), Base64.DEFAULT)));
        holder.mTxt_distance.setText(teacherBean.getKm() + "km");
        holder.mTxt_pingjia.setText(teacherBean.getComments() + "评价");
        // An empty image path falls back to default_bg. Setting it explicitly matters, because a
        // recycled row would otherwise keep the previous teacher's picture. A non-empty path is
        // appended to URLCon.HOST to form the download address.
        if (!teacherBean.getTeacherImg().equals("")) {
            imageLoader.displayImage(URLCon.HOST + teacherBean.getTeacherImg(), holder.mImg_tercher_head, options);
        } else {
            holder.mImg_tercher_head.setImageResource(R.drawable.default_bg);
        }

        // A new listener is set on every bind, replacing the one from the row's previous position.
        // It captures the final teacherBean, so a click opens the teacher now shown and passes its
        // id under the extra key teacherid.
        holder.mLay_rela_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TeacherDetailActivity.class);
                intent.putExtra("teacherid", teacherBean.getTeacherid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView mImg_tercher_head;
        TextView mTxt_teacher_name, mTxt_price, mTxt_teach_age, mTxt_content, mTxt_distance, mTxt_pingjia;
        RelativeLayout mLay_rela_item;
    }
}
