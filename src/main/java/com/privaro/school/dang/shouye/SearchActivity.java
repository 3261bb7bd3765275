/*
 * Collects a search keyword and hands it back to the calling activity. On submit, non-empty
 * trimmed text is returned under the "keyword" extra with result code 1, and the screen closes.
 * Empty input only shows a toast and keeps the screen open.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rendavik.util.ToastUtil;
import com.privaro.school.R;

/**
 * 功能描述：模糊查询
 */
public class SearchActivity extends Activity {
    private Context context;

    // 控件
    private EditText mEdt_search;// 模糊搜索输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        findView();
    }

    private void findView() {
        mEdt_search = (EditText) findViewById(R.id.edt_search);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack: {
                finish();
                break;
            }
            // The input is trimmed, so only spaces counts as empty.
            case R.id.btn_search: {
                String keyWord = mEdt_search.getText().toString().trim();
                if (keyWord.equals("")) {
                    ToastUtil.showToast(context, "请输入关键字搜索");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("keyword", keyWord);
                    // Result code 1 with the keyword extra is the only result this screen sets;
                    // closing it with the back button leaves the default cancelled result.
                    setResult(1, intent);
                    finish();
                }
                break;
            }
        }
    }
}
