/*
 * Shows a paged grid of child entries, loaded as JSON from a list endpoint that is filtered by
 * province, city and area ids, and opens a detail screen when a picture is tapped.
 * onActivityCreated wires up the grid and the pull-to-refresh layout, then loads page 1. initData
 * builds the request URL and passes it to AsyncTaskJsonUtil, whose callback either replaces the
 * adapter or appends to its list. Pulling down reloads page 1, and pulling up advances indexPage
 * until it passes the page count from the last response.
 */
package com.privaro.school.dang.shouye;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.BabyHomeBean;
import com.privaro.school.dang.shouye.bean.BabyHomeListBean;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 全国
 */

public class BabyNationwideFragment extends Fragment implements
        PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ProgressBar progressBar;
    /**
     * Null until the first onRefresh or onLoadMore, so the initial load passes null to
     * AsyncTaskJsonUtil.
     */
    private PullToRefreshLayout mPullToRefreshView;
    /**
     * True only after a pull gesture; a newly selected filter sets it back to false.
     */
    private boolean mRefreshFlag = false;// 是否刷新
    /**
     * When true, the callback discards the adapter so results replace the list; onLoadMore sets it
     * false so results are appended.
     */
    private boolean mRefreshHeadFlag = true;// 是否刷新头

    private View empty_view;
    // 全国
    private GridView gridView;
    /**
     * Screen width in pixels, used in getView to size every grid image.
     */
    private int mWidth;
    private NationwideAdapter adapter;
    private List<BabyHomeBean> detailInfos;
    /**
     * Total page count parsed from the last response; it stays 0 until the first response arrives.
     */
    private int pageNum;
    private DisplayImageOptions options;
    /**
     * Empty strings are sent as the filter values until setAddressId is called.
     */
    private String proId = "", cityId = "", areaId = "";
    /**
     * Set by setAddressId and consumed once by the next initData call.
     */
    private boolean isSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWidth = getResources().getDisplayMetrics().widthPixels;
        // Failed or empty image URIs fall back to default_bg, and images are cached in memory and
        // on disk. RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_bg)
                .showImageForEmptyUri(R.drawable.default_bg)
                .showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nationwide, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView = (GridView) getView().findViewById(R.id.gridView1);
        empty_view = getView().findViewById(R.id.empty_view);
        PullToRefreshLayout layout = (PullToRefreshLayout) getView()
                .findViewById(R.id.refresh_view);
        // The layout itself is handed back in onRefresh and onLoadMore, which store it for the
        // next request.
        layout.setOnRefreshListener(this);
        initData(1);
    }

    /**
     * Only stores the filter; it takes effect on the next initData call, which also resets paging.
     */
    public void setAddressId(String proId, String cityId, String areaId,
                             boolean isSelect) {
        this.proId = proId;
        this.cityId = cityId;
        this.areaId = areaId;
        this.isSelect = isSelect;
    }

    public void initData(int page) {
        // A new filter resets the flags so that the results replace the list and later load-more
        // calls start counting from page 1.
        if (isSelect) {
            mRefreshFlag = false;
            mRefreshHeadFlag = true;
            indexPage = 1;
            isSelect = false;
        }
        // For example, page 2 with proId "5" and no city or area gives
        // ...?pageindex=2&proid=5&CityId=&AreaId=.
        String url = URLCon.HOST + "phone/ChildDynamicList.aspx?pageindex="
                + page
                + "&proid="
                + proId
                + "&CityId="
                + cityId
                + "&AreaId=" + areaId;
        Log.d("haha", url);
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(getActivity(), null,
                mPullToRefreshView, mRefreshFlag, progressBar, true, "",
                new AsyncTaskJsonUtil.ResultCallBack() {

                    @Override
                    public void JSONResult(JSONObject jsonObject) {
                        BabyHomeListBean homeListBean = new BabyHomeListBean(
                                jsonObject);
                        // Integer.valueOf throws NumberFormatException if the page field is not
                        // numeric.
                        pageNum = Integer.valueOf(homeListBean.getPage());
                        // Refresh and filter loads clear the adapter here, so the branch below
                        // builds a fresh list; load-more keeps it and takes the append branch.
                        if (mRefreshHeadFlag) {
                            adapter = null;
                        }
                        if (adapter == null) {
                            detailInfos = homeListBean.getChildDynamic();
                            adapter = new NationwideAdapter(detailInfos);
                            gridView.setAdapter(adapter);
                        } else {
                            // detailInfos is the same list object the adapter holds, so adding to
                            // it and then notifying shows the new rows.
                            detailInfos.addAll(homeListBean.getChildDynamic());
                            adapter.notifyDataSetChanged();
                        }
                        // Checked after either branch, so the empty view reflects the list as it
                        // stands after this response.
                        if (gridView.getAdapter().getCount() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }
                    }
                });
        jsonUtil.execute(url);
    }

    /**
     * Caches a row's image and title views on the recycled view, so findViewById runs only when a
     * row is inflated.
     */
    class ViewHolder {
        ImageView imageView;
        TextView mTxt_title;
    }

    // 全国Adapter
    class NationwideAdapter extends BaseAdapter {
        private List<BabyHomeBean> homeBeans;
        private ImageLoader imageLoader;

        public NationwideAdapter(List<BabyHomeBean> homeBeans) {
            this.homeBeans = homeBeans;
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return homeBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return homeBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.adapter_nationwide, null);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                viewHolder.mTxt_title = (TextView) convertView
                        .findViewById(R.id.txt_name);
                // Width is a third of the screen and height is width / 2.5; on a 1080 px screen
                // that gives 360 x 432.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth / 3,
                        (int) (mWidth / 2.5));
                viewHolder.imageView.setLayoutParams(layoutParams);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BabyHomeBean homeBean = homeBeans.get(position);
            // The default drawable also overwrites any image left on a recycled row when the entry
            // has no picture path.
            if (!homeBean.getChildImg().equals("")) {
                imageLoader.displayImage(
                        URLCon.HOST
                                + homeBean.getChildImg(), viewHolder.imageView,
                        options);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.default_bg);
            }
            viewHolder.mTxt_title.setText(homeBean.getChildName() + " "
                    + homeBean.getChildResult() + " " + homeBean.getChildAge()
                    + "岁");
            // The listener is set again on every bind so that it captures the bean for the current
            // position, not the one the row was first made for.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            BabyDetailActivty.class);
                    intent.putExtra("id", homeBean.getId());
                    intent.putExtra("imgmore", homeBean.getChildImgMore());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Stored so that AsyncTaskJsonUtil receives the layout whose refresh it is completing.
        mPullToRefreshView = pullToRefreshLayout;
        mRefreshFlag = true;
        mRefreshHeadFlag = true;
        indexPage = 1;
        initData(indexPage);
    }

    // 当前页码
    int indexPage = 1;

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mPullToRefreshView = pullToRefreshLayout;
        mRefreshFlag = true;
        mRefreshHeadFlag = false;
        // With pageNum 3 and indexPage 3, this makes 4 > 3, so a toast appears and the layout is
        // finished without a request. Further pulls keep incrementing the value.
        indexPage++;
        if (indexPage > pageNum) {
            Utils.showToast(getActivity(), "没有更多数据！");
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        } else {
            initData(indexPage);
        }

    }

}
