/*
 * Screen for binding a watch to a child, or for editing an existing binding. When a ChildBean
 * arrives in the "childbean" extra, the form is prefilled and saving calls the edit endpoint keyed
 * by the child id. Otherwise it calls the add endpoint keyed by the "userid" family id. The watch
 * number can be typed or filled in from the scan screen's result. A reply with status "1" is
 * turned into a ChildBean and written to the local child store, and the activity then finishes
 * with result code 1.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.rendavik.util.LogUtil;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.db.ChildDao;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.user.bean.ChildBean;
import com.privaro.school.dang.user.zxing.CaptureActivity;

import org.json.JSONObject;

// 用户添加手表
public class AddWatchActivity extends Activity {
    private Context context;
    private EditText mEdt_child_name, mEdt_watch_num;
    /**
     * Non-null only in edit mode; this single check decides the title, the endpoint, and whether
     * the local record is updated or inserted.
     */
    private ChildBean editedChild;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_watch);
        context = this;
        userId = getIntent().getStringExtra("userid");
        editedChild = (ChildBean) getIntent().getSerializableExtra("childbean");
        findView();
    }

    private void findView() {
        mEdt_child_name = (EditText) findViewById(R.id.edt_child_name);
        mEdt_watch_num = (EditText) findViewById(R.id.edt_watch_num);
        if (editedChild != null) {
            TextView mTxt_title_name = (TextView) findViewById(R.id.txt_title_name);
            mTxt_title_name.setText("修改手表");
            mEdt_child_name.setText(editedChild.getName());
            mEdt_watch_num.setText(editedChild.getWatchnum());

        } else {
            TextView mTxt_title_name = (TextView) findViewById(R.id.txt_title_name);
            mTxt_title_name.setText("添加手表");

        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            case R.id.btn_erweima:
                Intent intent1 = new Intent(context, CaptureActivity.class);
                // Request code 1 here must match the check in onActivityResult, which also expects
                // result code 1 and a "code" extra.
                intent1.putExtra("type", 1);
                startActivityForResult(intent1, 1);
                break;
            case R.id.btn_add_watch:
                String child_name = mEdt_child_name.getText().toString().trim();
                String watch_num = mEdt_watch_num.getText().toString().trim();
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected before any request is sent.
                if (child_name.equals("")) {
                    ToastUtil.showToast(context, "请输入孩子姓名");
                } else if (watch_num.equals("")) {
                    ToastUtil.showToast(context, "请输入手表序列号");
                } else {
                    String url;
                    if (editedChild != null) {
                        // Uri.encode escapes the typed values, so spaces or '&' in a name cannot
                        // split the query; the ids are appended as they are.
                        url = URLCon.HOST
                                + "phone/FamilyWatchEdit.aspx?studentid=" + editedChild.getChildid() + "&watchNumber=" + Uri.encode(watch_num) + "&studentName=" + Uri.encode(child_name);

                    } else {
                        url = URLCon.HOST
                                + "phone/FamilyWatch.aspx?familyid=" + userId + "&watchNumber=" + Uri.encode(watch_num) + "&studentName=" + Uri.encode(child_name);
                    }
                    LogUtil.d("", url);
                    AddWatch(url);
                }
                break;
        }
    }

    private void AddWatch(String url) {
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
                false, null, true, "保存手表......",
                new AsyncTaskJsonUtil.ResultCallBack() {
                    @Override
                    public void JSONResult(JSONObject result) {
                        if (result.optString("status").equals("1")) {
                            ToastUtil.showToast(context, "保存成功");
                            // The stored child is rebuilt from the server reply rather than from
                            // the form, so the local record holds what the server returned.
                            ChildBean childBean = new ChildBean(result);
                            ChildDao childDao = new ChildDaoImpl();
                            if (editedChild != null) {
                                childDao.updateChild(context, childBean);
                            } else {
                                childDao.saveChild(context, childBean);
                            }
                            // Result code 1 is set only on success; backing out leaves the default
                            // result.
                            setResult(1);
                            finish();
                        } else {
                            ToastUtil.showToast(context, "保存失败");
                        }
                    }
                });
        jsonUtil.execute(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan request that comes back with result code 1 is handled; any other result
        // leaves the typed number untouched.
        if (requestCode == 1 && resultCode == 1) {
            String code = data.getStringExtra("code");
            mEdt_watch_num.setText(code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
