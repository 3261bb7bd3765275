/*
 * Shows each relative path in imgPaths as a square ImageView in a grid, loading URLCon.HOST plus
 * the path through the shared ImageLoader. The display options are built once in the constructor
 * and reused for every cell.
 */
package com.privaro.school.dang.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.R;
import com.privaro.school.dang.contants.URLCon;

/**
 * 校信圈 图片九宫格adapter; paths are relative to the server
 */
public class PublishGridAdapter extends BaseAdapter {

    private Context context;
    private String[] imgPaths;
    private DisplayImageOptions options;

    public PublishGridAdapter(Context context, String[] imgPaths) {
        this.context = context;
        this.imgPaths = imgPaths;
        // default_bg shows while loading, on failure and for an empty uri. Bitmaps are cached in
        // memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory
        // but dropping alpha.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_bg)
                .showImageOnFail(R.drawable.default_bg)
                .showImageOnLoading(R.drawable.default_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // imgPaths must not be null; an empty array gives an empty grid.
        return imgPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return imgPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only a newly created one gets its size and scale
        // type.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Converts 80dp to pixels: at density 2.0 the cell is 160 x 160 px.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The path is appended directly to HOST with no separator added.
        ImageLoader.getInstance().displayImage(URLCon.HOST + imgPaths[position], imageView, options);
        return imageView;
    }
}
