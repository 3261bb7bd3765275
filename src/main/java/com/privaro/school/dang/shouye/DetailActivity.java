/*
 * Shows an HTML page in a WebView, taken either from Base64 text passed in the Intent or from a
 * server reply. The "flag" extra picks the source: 1 means request "path" and read its newsContent
 * field, and any other value decodes the "content" extra directly. Both routes decode Base64 and
 * load the HTML with URLCon.HOST as the base URL, so relative links and images resolve against the
 * server.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;

import org.json.JSONObject;

/**
 * 功能描述：学校详细内容
 */
public class DetailActivity extends Activity {
    private Context context;
    // 控件
    private WebView view;

    // 传递过来的对象
    private String content;// 内容
    /**
     * Defaults to -1 when the extra is missing, which selects the inline-content branch.
     */
    private int flag;// 标志:是否从服务器取值
    /**
     * Full request URL built by the caller; it is used only when flag is 1.
     */
    private String path;// 从服务器取值的Path

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_web);
        context = this;
        content = getIntent().getStringExtra("content");
        flag = getIntent().getIntExtra("flag", -1);
        path = getIntent().getStringExtra("path");
        findView();
    }

    private void findView() {
        view = (WebView) findViewById(R.id.webView1);
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(false);
        // Only an exact value of 1 triggers a network load; the settings above are applied before
        // either branch, so both sources render the same way.
        if (flag == 1) {
            initData();
        } else {
            // The content extra must be Base64 here; Base64.decode throws IllegalArgumentException
            // on malformed input.
            view.loadDataWithBaseURL(URLCon.HOST, new String(Base64.decode(content, Base64.DEFAULT)), "text/html", "utf-8", "");
        }
    }

    private void initData() {
        Log.d("haha", path + "");
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在加载......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                // A missing newsContent field gives "" from optString, which decodes to an empty
                // page rather than an error.
                view.loadDataWithBaseURL(URLCon.HOST, new String(Base64.decode(jsonObject.optString("newsContent"), Base64.DEFAULT)), "text/html", "utf-8", "");
            }
        });
        jsonUtil.execute(path);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack: {
                finish();
                break;
            }
        }
    }
}
