/*
 * Pages through school news (flag 1) or class updates (flag 2) from the server, with keyword
 * search, a class filter for updates and pull-to-refresh at both ends. Shared fields hold the
 * request state: indexPage, pageNum, keyWord, classId and the two refresh flags. Every trigger
 * (typing, picking a class, pulling the header or the footer) sets those fields and then calls
 * initData. The initData callback either rebuilds the adapter from page 1 or appends the next page
 * to the same list. Tapping a row opens DetailActivity with flag 1 and a detail URL, so that
 * screen fetches the content itself.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.refresh.PullToRefreshView;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.ClassesBean;
import com.privaro.school.dang.shouye.bean.ClassesListBean;
import com.privaro.school.dang.shouye.bean.SchoolNewsBean;
import com.privaro.school.dang.shouye.bean.SchoolNewsListBean;
import com.privaro.school.dang.utils.ClassPopDialog;
import com.privaro.school.dang.utils.ClassesManager;
import com.privaro.school.dang.utils.Utils;

import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：校园在线
 */
public class SchoolOnlineActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private Context context;
    private SharedPreferencesUtil preferencesUtil;
    private String schoolId;// 获取学校ID
    /**
     * Holds the school's class list between taps, so the class request is only sent while it has
     * none stored.
     */
    private ClassesManager manager;

    // 控件
    private TextView mTxt_cate;
    private ListView mList_school;

    // 接受过来的内容
    private int flag;// 标志:1.校园在线；2.班级动态

    /**
     * Starts empty, the same id carried by the entry prepended to the class list, and is only sent
     * for class updates.
     */
    private String classId = "";// 班级ID
    private String keyWord = "";// 搜索关键字
    private PullToRefreshView mPullToRefreshView;
    /**
     * Passed to AsyncTaskJsonUtil along with the pull view. It is true for header and footer
     * pulls, and false for the first load and after a class pick.
     */
    private boolean mRefreshFlag = false; // 是否刷新标识
    /**
     * Decides how the next reply is used: true replaces the list, false appends to it.
     */
    private boolean mRefreshHeadFlag = true; // (默认)刷新关键字，true 是刷新头部，false是刷新尾部
    /**
     * One-based page number of the most recent request.
     */
    int indexPage = 1;
    /**
     * Total page count from the last reply; a footer pull compares the next page against it.
     */
    private int pageNum;// 总页数
    private List<SchoolNewsBean> detailInfos;// 新闻集合
    private SchoolAdapter adapter;// 新闻适配器
    // 搜索
    private EditText query;
    private ImageButton clearSearch;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_online);
        context = this;
        preferencesUtil = new SharedPreferencesUtil(context);
        schoolId = preferencesUtil.getString("userFile", "schoolId", "");
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager = ClassesManager.getInstance();
        flag = getIntent().getIntExtra("flag", 0);
        findView();
        initData(1);
    }

    private void findView() {
        mTxt_cate = (TextView) findViewById(R.id.txt_cate);
        mTxt_cate.setOnClickListener(this);
        // The class selector is hidden for school news because only the class-update request
        // carries a ClassId.
        if (flag == 1) {
            ((TextView) findViewById(R.id.txt_title_name)).setText("校园在线");
            mTxt_cate.setVisibility(View.GONE);
        } else if (flag == 2) {
            ((TextView) findViewById(R.id.txt_title_name)).setText("班级动态");
            mTxt_cate.setVisibility(View.VISIBLE);
        }
        TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
        mList_school = (ListView) findViewById(R.id.list_school);
        mList_school.setEmptyView(mTxt_empty);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // 搜索控件
        query = (EditText) findViewById(R.id.query);
        String strSearch = getResources().getString(R.string.search);
        query.setHint(strSearch);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, including the one made by the clear button, restarts the
                // search. The keyword is trimmed, the list is reset to replace mode and page 1 is
                // requested.
                keyWord = s.toString().trim();
                mRefreshHeadFlag = true;
                // The assignment resets indexPage and passes the same value 1, so later footer
                // pulls continue from page 2.
                initData(indexPage = 1);
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which reloads the list with an empty
                // keyword.
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
    }

    void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already
        // STATE_HIDDEN. A focused view is needed because hideSoftInputFromWindow takes its window
        // token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the list URL from flag, the school id, the page index, the encoded keyword and, for
     * class updates, classId. The reply is parsed by SchoolNewsListBean, using flag to tell which
     * list it holds.
     */
    private void initData(int index) {
        // 判断标志,做出不同的Path
        String path = null;// 页面加载路径
        if (flag == 1) {
            path = URLCon.HOST + "phone/NewsList.aspx?SchoolId=" + schoolId + "&pageindex=" + index + "&title=" + Uri.encode(keyWord);
        } else if (flag == 2) {
            path = URLCon.HOST + "phone/InformationList.aspx?SchoolId=" + schoolId + "&pageindex=" + index + "&title=" + Uri.encode(keyWord) + "&ClassId=" + classId;
        }
        // 开启异步线程，请求数据
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, mPullToRefreshView, mRefreshFlag, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                // 解析JSON
                SchoolNewsListBean listBean = new SchoolNewsListBean(jsonObject, flag);
                // 获取总页数
                pageNum = Integer.valueOf(listBean.getPage());
                // 清空数据
                if (mRefreshHeadFlag) {
                    // Dropping the adapter on a head refresh makes the branch below build a new
                    // list, so old rows are replaced rather than kept.
                    adapter = null;
                }
                // 判断是否为空
                if (adapter == null) {
                    // 获取JSONObject中的数组集合
                    detailInfos = listBean.getNews();
                    // 创建adapter，并为列表设置adapter并赋值
                    adapter = new SchoolAdapter(detailInfos);
                    // The adapter keeps a reference to detailInfos itself. Later addAll calls
                    // therefore grow the rows it shows, and notifyDataSetChanged redraws them.
                    mList_school.setAdapter(adapter);
                } else {// 加载更多时追加
                    // 获取JSONObject中的数组集合
                    detailInfos.addAll(listBean.getNews());
                    // 刷新列表
                    adapter.notifyDataSetChanged();
                }
            }
        });
        jsonUtil.execute(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack: {
                finish();
                break;
            }
            case R.id.txt_cate: {// 点击类别
                // 判断是否已经又数据
                if (manager.getClasses() != null) {
                    pop(manager.getClasses());
                } else {
                    initSchoolClass();
                }
                break;
            }
        }
    }

    // 请求学校的班级列表
    private void initSchoolClass() {
        String path = URLCon.HOST + "phone/ClassList.aspx?schoolid=" + schoolId;
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                // 解析JSON数据
                ClassesListBean listBean = new ClassesListBean(jsonObject);
                // A synthetic entry is put first so that choosing it sends an empty ClassId
                // together with the "all" label.
                ClassesBean bean = new ClassesBean();
                bean.setClassid("");
                bean.setClassName("全部");
                List<ClassesBean> classesBeans = listBean.getSysClass();
                classesBeans.add(0, bean);
                // 将数据存储到内存中
                manager.setClasses(classesBeans);
                // 设置数据
                pop(classesBeans);
            }
        });
        jsonUtil.execute(path);
    }

    // 弹出窗口
    private void pop(List<ClassesBean> beans) {
        ClassPopDialog.popDialog(context, beans, new ClassPopDialog.ItemCall() {
            @Override
            public void onIndexCall(String id, String className) {
                mTxt_cate.setText(className);
                // Picking a class starts a new list: page 1, replace mode, and not treated as a
                // pull refresh.
                classId = id;
                mRefreshFlag = false;
                mRefreshHeadFlag = true;
                indexPage = 1;
                initData(indexPage);
            }
        });
    }

    // 刷新尾部
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The work is posted to the view's queue so it runs on the UI thread after the pull
        // callback returns.
        mPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshFlag = true;
                mRefreshHeadFlag = false;
                // The page is increased before the check. For example, with pageNum 3 and
                // indexPage 3, the pull makes it 4 and 4 > 3, so a toast is shown instead of a
                // request.
                indexPage++;
                if (indexPage > pageNum) {
                    Utils.showToast(context, "没有更多数据！");
                    // No request runs in this branch, so the footer spinner has to be ended here.
                    mPullToRefreshView.onFooterRefreshComplete();
                } else {
                    initData(indexPage);
                }
            }
        });
    }

    // 刷新头部
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshFlag = true;
                mRefreshHeadFlag = true;
                // A header pull always returns to page 1 and replaces the list, keeping the
                // current keyword and class.
                indexPage = 1;
                initData(indexPage);
            }
        });
    }

    // 适配器
    class SchoolAdapter extends BaseAdapter {

        private List<SchoolNewsBean> newsBeans;
        private LayoutInflater inflater;

        /**
         * Keeps the caller's list object as is, not a copy, so appends made by initData are
         * visible here.
         */
        public SchoolAdapter(List<SchoolNewsBean> newsBeans) {
            this.newsBeans = newsBeans;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return newsBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return newsBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no server ids here, so the position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled: a new row is inflated only when none is supplied, and its
            // child views are cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_education_item, null);
                holder.mTxt_title = (TextView) convertView.findViewById(R.id.txt_title);
                holder.mTxt_time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.mLay_rela_item = (RelativeLayout) convertView.findViewById(R.id.lay_rela_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 为控件赋值
            final SchoolNewsBean newsBean = newsBeans.get(position);
            holder.mTxt_title.setText(newsBean.getTitle());
            // Only the month and day of the creation time are shown.
            holder.mTxt_time.setText(Utils.DateFormat(newsBean.getCreateTime(), "MM-dd"));
            // 设置点击事件
            holder.mLay_rela_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    String path = "";
                    // The detail URL mirrors the list type: news for flag 1, class information
                    // otherwise. Flag 1 makes DetailActivity fetch that URL.
                    if (flag == 1) {
                        path = URLCon.HOST + "phone/NewsDetail.aspx?id=" + newsBean.getNewsid();
                    } else {
                        path = URLCon.HOST + "phone/InformationDetail.aspx?id=" + newsBean.getNewsid();
                    }
                    intent.putExtra("path", path);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        TextView mTxt_title;
        TextView mTxt_time;
        RelativeLayout mLay_rela_item;
    }
}
