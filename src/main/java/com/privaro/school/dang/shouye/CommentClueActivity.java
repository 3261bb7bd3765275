/*
 * Lets a parent type a comment or a clue about a child and send it to the server as a GET request.
 * onCreate reads the stored parent id, plus the title and child id passed in the Intent. The title
 * both labels the screen and, in onClick, picks which endpoint receives the text.
 * AsyncTaskJsonUtil sends the request and hands the JSON reply to a callback. Only a reply whose
 * status is "1" closes the screen with result code 1, so the caller can tell a successful submit
 * from a cancel.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rendavik.util.SharedPreferencesUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.utils.Utils;

import org.json.JSONObject;

/**
 * 功能描述：评论/线索提交
 */
public class CommentClueActivity extends Activity {
    private Context context;
    private SharedPreferencesUtil preferencesUtil;
    /**
     * Read from the "userFile" preferences under "userId" and sent as the FamilyId query
     * parameter.
     */
    private String familyId;// 获取家长ID
    /**
     * The title passed in the Intent; it is shown as the heading and also decides, on submit,
     * whether the text is posted as a comment or as a clue.
     */
    private String titleName;// 获取标题标志
    private String childId;

    // 控件
    private EditText mEdt_comment;// 评论/线索输入框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_clue);
        context = this;
        preferencesUtil = new SharedPreferencesUtil(context);
        // 获取家长ID
        familyId = preferencesUtil.getString("userFile", "userId", "");
        titleName = getIntent().getStringExtra("titlename");
        childId = getIntent().getStringExtra("childid");
        findView();
    }

    private void findView() {
        ((TextView) findViewById(R.id.txt_title_name)).setText(titleName);
        mEdt_comment = (EditText) findViewById(R.id.edt_comment);
    }

    /**
     * Dispatches on the clicked view's id. The back button just closes the screen; the submit
     * button validates the text and sends it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack: {
                finish();
                break;
            }
            case R.id.btn_submit: {
                // 获取评论/线索输入框输入的内容
                String content = mEdt_comment.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and only
                // shows a toast; no request is sent.
                if (content.equals("")) {
                    // 提示输入内容
                    Utils.showToast(context, "请输入内容！");
                } else {
                    String path = "";
                    // A title equal to the comment literal posts to CommentAdd with
                    // CommentStatus=1; any other title posts to ClueAdd. Only the user text goes
                    // through Uri.encode, so characters such as & or spaces cannot split the
                    // query, e.g. "a&b" is sent as "a%26b".
                    if (titleName.equals("评论")) {
                        path = URLCon.HOST + "phone/CommentAdd.aspx?FamilyId=" + familyId + "&comment=" + Uri.encode(content) + "&CommentStatus=1&childid=" + childId;
                    } else {
                        path = URLCon.HOST + "phone/ClueAdd.aspx?FamilyId=" + familyId + "&clue=" + Uri.encode(content) + "&childid=" + childId;
                    }
                    Utils.Debug("haha", path);
                    AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null, false, null, true, "正在提交......", new AsyncTaskJsonUtil.ResultCallBack() {
                        @Override
                        public void JSONResult(JSONObject jsonObject) {
                            // optString returns "" when the key is absent, so a reply without a
                            // status field is treated as a failure.
                            if (jsonObject.optString("status").equals("1")) {
                                Utils.showToast(context, "提交成功！");
                                // The result code is set before finish() so the calling activity
                                // receives 1 only after a confirmed submit.
                                setResult(1);
                                finish();
                            } else {
                                Utils.showToast(context, "提交失败！");
                            }
                        }
                    });
                    jsonUtil.execute(path);
                }
                break;
            }
        }
    }
}
