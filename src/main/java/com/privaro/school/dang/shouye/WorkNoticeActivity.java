/*
 * Shows homework notices per child. The left list holds the children read from the local database,
 * and the right list holds homework fetched from the server for the selected child's school and
 * class. On create, the first child is selected and page 1 of its homework is loaded. Tapping a
 * different child reloads the list. Each response replaces the right list's adapter with one built
 * from that page's items.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.db.ChildDao;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.shouye.adapter.FilterChildAdapter;
import com.privaro.school.dang.shouye.adapter.FilterSubChildAdapter;
import com.privaro.school.dang.shouye.bean.HomeWorkBean;
import com.privaro.school.dang.shouye.bean.HomeWorkListBean;
import com.privaro.school.dang.user.bean.ChildBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 作业发布
 */
public class WorkNoticeActivity extends Activity implements AdapterView.OnItemClickListener {

    private Context context;

    private ListView mList_filter_child;
    private ListView mList_filter_sub_child;

    private FilterChildAdapter childAdapter;
    private FilterSubChildAdapter subChildAdapter;

    /**
     * The homework items from the most recent response. They are replaced wholesale on each load.
     */
    private List<HomeWorkBean> detailInfos;
    /**
     * The page value from the latest response, parsed from its string form.
     */
    private int pageNum;
    /**
     * Starts at 0 to match the default selection made in setDefultData, so tapping the first child
     * again does not refetch.
     */
    private int currentIndex =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_notice);
        context = this;

        findView();
    }

    private void findView() {
        ((TextView) findViewById(R.id.txt_title_name)).setText("作业发布");

        mList_filter_child = (ListView) findViewById(R.id.filter_child_list_view);
        mList_filter_sub_child = (ListView) findViewById(R.id.filter_child_sub_list_view);

        TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);

        // The ListView shows txt_empty while its adapter is null or empty, which covers the time
        // before the first response and a child with no homework.
        mList_filter_sub_child.setEmptyView(mTxt_empty);

        ChildDao childDao = new ChildDaoImpl();
        // The child list comes from local storage through ChildDao and is not fetched over the
        // network.
        List<ChildBean> childBeans = childDao.getAllChild(context);

        childAdapter = new FilterChildAdapter(context, childBeans);
        mList_filter_child.setAdapter(childAdapter);
        mList_filter_child.setOnItemClickListener(this);

        setDefultData(childBeans);
    }

    private void initData(String schoolId, String classId, int index) {
        // Builds a GET URL with the values joined in as given. For example, schoolId "3", classId
        // "7" and index 1 give HOST + "phone/HomeWork.aspx?schoolid=3&classid=7&pageindex=1".
        String path = URLCon.HOST + "phone/HomeWork.aspx?" +
                "schoolid=" + schoolId +
                "&classid=" + classId +
                "&pageindex=" + index;

        Log.d("haha", path);

        // The request runs asynchronously and shows a loading message. The callback parses the
        // JSON into a HomeWorkListBean.
        new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jo) {
                HomeWorkListBean workListBean = new HomeWorkListBean(jo);
                pageNum = Integer.valueOf(workListBean.getPage());
                detailInfos = workListBean.getHomeWord();

                subChildAdapter = new FilterSubChildAdapter(context, detailInfos);
                // A new adapter is set instead of updating the old one, so the list always shows
                // exactly the latest page.
                mList_filter_sub_child.setAdapter(subChildAdapter);
            }
        }).execute(path);
    }

    /**
     * The back button closes the activity; every other view id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Skips the reload when the already-selected child is tapped. Otherwise it updates the
        // highlight first, then requests page 1 for the new child's school and class.
        if (currentIndex != position) {
            currentIndex = position;
            ChildBean childBean = (ChildBean) mList_filter_child.getAdapter().getItem(position);
            childAdapter.setSelectedPosition(position);
            childAdapter.notifyDataSetChanged();
            initData(childBean.getSchoolid(), childBean.getClassid(), 1);
        }
    }

    /**
     * 设置 默认数据
     */
    private void setDefultData(List<ChildBean> childBeans) {
        // With no children, nothing is selected and no request is sent, so the empty view stays
        // visible.
        if (childBeans.size() > 0) {
            childAdapter.setSelectedPosition(0);
            childAdapter.notifyDataSetChanged();
            initData(childBeans.get(0).getSchoolid(), childBeans.get(0).getClassid(), 1);
        }
    }
}
