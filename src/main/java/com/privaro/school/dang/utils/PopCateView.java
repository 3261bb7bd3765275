/*
 * Shows an array of strings as a drop-down list anchored below a given view, and reports which
 * entry was tapped. The constructor only stores the strings, the anchor and the two listeners.
 * popCateView builds and shows the window and hands it to the popup listener. A tap on a row
 * reports its position and text, then closes that same window.
 */
package com.privaro.school.dang.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privaro.school.R;

public class PopCateView {
    private Context context;
    /**
     * These are the items in display order; the position reported to the item listener is the
     * index into this array.
     */
    private String[] res;
    private View parent;
    private OnItemTextListener onItemTextListener;
    private OnPopWindowListener popWindowListener;
    /**
     * Set by popCateView and read by dismissWindow; each popCateView call replaces it with a new
     * window.
     */
    private PopupWindow popupWindow;
    public interface OnItemTextListener {
        void onItem(int position, String text);
    }
    public interface OnPopWindowListener {
        void onPopWindow(PopupWindow popWindow);
    }
    public PopCateView(Context context, String[] res, View parent, OnPopWindowListener popWindowListener, OnItemTextListener onItemTextListener) {
        this.context = context;
        this.res = res;
        this.parent =parent;
        this.onItemTextListener = onItemTextListener;
        this.popWindowListener = popWindowListener;
    }
    public void  popCateView () {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_cate, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_cate_view);
        listView.setAdapter(new PopCateAdapter());
        //创建窗口
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Outside touches close the popup; a background drawable is set too, which PopupWindow
        // needs on older Android versions before outside touches take effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.animation_cate);
        popupWindow.showAsDropDown(parent);
        // The window is handed over after it is shown, so the caller can keep it and dismiss it
        // later.
        popWindowListener.onPopWindow(popupWindow); //返回PopWindow
    }
    //关闭popmenu
    private void dismissWindow() {
        // The guard makes a second call harmless once the window is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * Serves one row per array entry, so an empty array shows an empty list.
     */
    class PopCateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return res.length;
        }

        @Override
        public Object getItem(int position) {
            return  res[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when there is none to reuse; a reused row keeps its
            // ViewHolder in its tag, which saves looking up the TextView again.
            if (convertView ==null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adaper_cate_select_item, null);
                holder.mTxt_cate = (TextView) convertView.findViewById(R.id.txt_cate);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String bean = res[position];
            holder.mTxt_cate.setText(bean);
            // A new listener is set on every getView call, so a recycled row drops its old
            // position; for example, a row reused for position 3 then reports 3 and res[3].
            holder.mTxt_cate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item listener runs before the window closes.
                    onItemTextListener.onItem(position,bean);
                    dismissWindow();
                }
            });

            return convertView;
        }
    }
    class ViewHolder {
        TextView mTxt_cate;
    }
}
