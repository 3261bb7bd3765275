/*
 * Renders the entries of one post as one text row each, in a nested list. The owning adapter
 * supplies the list through setInfos, which must happen before the list asks for a count. Like
 * entries (status "0") stay in the list but are collapsed.
 */
package com.privaro.school.dang.find.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.dang.find.bean.FriendBean;

import java.util.List;

/**
 * 朋友圈点赞和评论列表adapter
 */
public class ZanCommentAdapter extends BaseAdapter {

    private Context context;
    private List<FriendBean> friendBeans;

    public ZanCommentAdapter(Context context) {
        this.context = context;
    }
    /**
     * Stores the given list itself, so later changes to it show up when the owning list is
     * refreshed.
     */
    public void setInfos(List<FriendBean> info){

        this.friendBeans=info;
    }
    @Override
    public int getCount() {
        return friendBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return friendBeans.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_zan_comment_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.txt_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendBean friendBean=friendBeans.get(position);

        // Like entries keep their row, but its text is set to GONE, so only comments take up
        // space.
        if(friendBean.getFrendstatus().equals("0")){
            holder.textView.setVisibility(View.GONE);
        }else{
            holder.textView.setVisibility(View.VISIBLE);

            // An empty parent name shows "name：comment". Otherwise it shows
            // "name回复parent：comment". Names are in one colour and the text in another, built with
            // Html.fromHtml.
            if(friendBean.getParentName().equals("")){
                holder.textView.setText(Html.fromHtml("<font color=#7ad4e7>" +friendBean.getFamilyName()+
                        "</font><font color=#646464>："+friendBean.getFrendComment()+"</font>"));
            }else{
                holder.textView.setText(Html.fromHtml("<font color=#7ad4e7>" +friendBean.getFamilyName()+
                        "</font><font color=#646464>回复</font><font color=#7ad4e7>"
                        +friendBean.getParentName()+
                        "</font><font color=#646464>："+friendBean.getFrendComment()+"</font>"));
            }

        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }
}
