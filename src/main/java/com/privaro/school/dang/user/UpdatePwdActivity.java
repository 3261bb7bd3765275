/*
 * Changes the password of the account identified by the "phone" intent extra. onClick is expected
 * to be bound from the layout, since findView registers no listeners. It checks the three fields
 * and builds a GET URL with both passwords encoded. UpdatePwd sends that URL and turns the JSON
 * status into a dialog or a toast, and the activity finishes only after the user acknowledges
 * success.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;

import org.json.JSONObject;

public class UpdatePwdActivity extends Activity implements View.OnClickListener {
    private Context context;
    private EditText mEdt_old_pwd, mEdt_new_pwd1, mEdt_new_pwd2;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);

        context = this;

        phone=getIntent().getStringExtra("phone");

        findView();
    }

    private void findView() {
        mEdt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        mEdt_new_pwd1 = (EditText) findViewById(R.id.edt_new_pwd1);
        mEdt_new_pwd2 = (EditText) findViewById(R.id.edt_new_pwd2);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            case R.id.btn_update:
                String oldPwd = mEdt_old_pwd.getText().toString().trim();
                String newPwd1 = mEdt_new_pwd1.getText().toString().trim();
                String newPwd2 = mEdt_new_pwd2.getText().toString().trim();
                // Only the first failing check is shown: old password present, new password
                // present, then confirmation matching.
                if (oldPwd.equals("")) {
                    ToastUtil.showToast(context, "请输入旧密码");
                } else if (newPwd1.equals("")) {
                    ToastUtil.showToast(context, "请输入新密码");
                } else if (!newPwd2.equals(newPwd1)) {
                    ToastUtil.showToast(context, "两次输入密码不一样");
                } else {
                    // Uri.encode escapes the passwords so that characters such as & or = cannot
                    // split the query string.
                    String path=URLCon.HOST + "phone/EditPass.aspx?phone="+phone+"&oldpassword="+Uri.encode(oldPwd)+"&newspassword="+Uri.encode(newPwd1);
                    UpdatePwd(path);
                }
                break;
        }
    }

    private void UpdatePwd(String path){
        new AsyncTaskJsonUtil(context,null,null,false,null, true, "修改密码......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                String status=jsonObject.optString("status");
                // Status "1" means changed, "-1" means the old password was wrong, "0" means the
                // phone is unknown, and anything else is a general failure.
                if (status.equals("1")){
                    // The dialog gets empty button labels; its callback closes the activity after
                    // success.
                    DialogUtils.alertDialog(context, "修改成功，下次使用新密码登录！", "", "", false,
                            new DialogUtils.ReshActivity() {
                        @Override
                        public void reshActivity() {
                            finish();
                        }
                    });
                }else if(status.equals("-1")){
                    ToastUtil.showToast(context,"原始密码错误！");
                }else if (status.equals("0")){
                    ToastUtil.showToast(context,"手机号不存在！");
                }else {
                    ToastUtil.showToast(context,"修改失败！");
                }
            }
        }).execute(path);
    }
}
