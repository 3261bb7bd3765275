/*
 * Lets the user write and publish a text-only post. onClick checks the text, refills the shared
 * pairs list with the content, the user id and an empty image field, and passes it to
 * PublishContent. PublishContent sends it with AsyncTaskJsonUtil. When the JSON reply has status
 * "1", the screen sets result code 1 and closes; any other reply only shows a failure toast.
 */
package com.privaro.school.dang.find;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FriendPublishContentActivity extends Activity {
    private Context context;
    private EditText mEdt_content;
    private String userId;
    /**
     * One list is reused for every tap. It is cleared before each publish so fields from an
     * earlier tap are not sent twice.
     */
    private List<NameValuePair> pairs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publish_content);
        this.context = this;
        pairs = new ArrayList<>();
        // The Intent key "userid" supplies the value sent as familyid.
        userId = getIntent().getStringExtra("userid");

        findView();
    }

    private void findView() {
        mEdt_content = (EditText) findViewById(R.id.edt_content);

    }

    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            case R.id.btn_publish:
                content = mEdt_content.getText().toString().trim();
                // The text is trimmed, so blank or space-only input shows a toast and nothing is
                // sent.
                if (content.equals("")) {
                    ToastUtil.showToast(context, "输入内容不能为空");
                    return;
                }

                pairs.clear();

                pairs.add(new BasicNameValuePair("content", content));
                pairs.add(new BasicNameValuePair("familyid", userId));
                // The image field is always sent empty, so the post is text only.
                pairs.add(new BasicNameValuePair("img", ""));

                String path = URLCon.HOST + "phone/FriendsAdd.aspx";
                PublishContent(path, pairs);
                break;
            default:
                break;
        }
    }

    private void PublishContent(String path, List<NameValuePair> params) {
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, params, null, false, null, true, "正在发表......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObj) {
                // optString returns an empty string when "status" is missing, so a reply without
                // it counts as a failure.
                String status = jsonObj.optString("status");
                if (status.equals("1")) {
                    ToastUtil.showToast(context, "发表成功");
                    // Result code 1 tells the calling screen that a post was published.
                    setResult(1);
                    finish();
                } else {
                    ToastUtil.showToast(context, "发表失败");
                }
            }
        });

        jsonUtil.execute(path);
    }
}
