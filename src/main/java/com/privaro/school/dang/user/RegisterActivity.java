/*
 * Registers a family account. A username is filled in from the server on start, the user picks a
 * region through ProvinceActivity, requests a six-digit SMS code and submits the form. The code
 * and the phone it was sent to are kept in fields so that register can compare them with the typed
 * values before it builds the POST pairs and calls Regist. After a successful send, a Timer
 * decrements mTime once a second off the main thread and posts TIMER messages to handler, which
 * updates the send button on the UI thread and restores it when the countdown reaches zero.
 */
package com.privaro.school.dang.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.Utils;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.net.AsyncTaskStreamUtil;
import com.rendavik.util.net.ThreadUtils;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.BaseActivity;
import com.privaro.school.R;
import com.privaro.school.dang.city.ProvinceActivity;
import com.privaro.school.dang.user.bean.MessageBean;
import com.privaro.school.dang.user.bean.PasesXML;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText phoneEditText,codeEditText, passwordEditText, confirmPwdEditText,userRelaNameEditText;
    private TextView userNameEditText,userCity;
    private List<NameValuePair> pairs;
    private Button mBtn_send_code;
    private Timer mTimer;
    /**
     * Message.what value the countdown timer posts to handler.
     */
    private final static int TIMER = 101;
    /**
     * Seconds left in the countdown; the timer thread decrements it and handler reads and resets
     * it.
     */
    private int mTime = 60;
    private String proid;
    private String cityid;
    private String areaid;
    /**
     * Last generated code; it stays null until a send is attempted, so register rejects any
     * submission before then.
     */
    private String code;
    // 验证码发往的手机号
    private String codePhone;
    /**
     * Runs on the thread that created the activity, so the countdown changes the button on the UI
     * thread and never from the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER:
                    // At zero the timer is cancelled and cleared and mTime goes back to 60, so the
                    // next send starts a full countdown; for example, after 60 ticks the button is
                    // enabled again.
                    if (mTime <= 0) {
                        mTimer.cancel();
                        mTimer = null;
                        mTime = 60;
                        btnIsValid();
                    } else {
                        // Example: after the first tick mTime is 59, so the label starts with 59.
                        btnIsUnvalid(mTime + "秒后重新获取");
                    }
                    break;
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ProvinceActivity.class);
            // Request code 1 is what onActivityResult matches to read the region ids.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        // Reused for every submission; register clears it before refilling.
        pairs = new ArrayList<NameValuePair>();
        findView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // 离开时停止倒计时
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }


    private void findView() {
        userNameEditText = (TextView) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
        userCity = (TextView) findViewById(R.id.txt_city);
        userCity.setOnClickListener(onClickListener);
        userRelaNameEditText = (EditText) findViewById(R.id.userRelaName);
        phoneEditText = (EditText) findViewById(R.id.confirm_phone);
        codeEditText=(EditText)findViewById(R.id.confirm_code);
        mBtn_send_code=(Button)findViewById(R.id.btn_send_code);
        mBtn_send_code.setOnClickListener(this);
    }

    private void initData() {
        // The dialog cannot be dismissed by touching outside it; both SUCCESS and FAIL dismiss it.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(getString(R.string.Is_the_id));
        pd.show();
        ThreadUtils threadUtils=new ThreadUtils();
        // Fetches a server-assigned username; no parameters are sent.
        threadUtils.startThread(URLCon.HOST + "phone/FamilyId.aspx", null, new ThreadUtils.OnResultListener() {
            @Override
            public void SUCCESS(String result) {
                pd.dismiss();
                try {
                    JSONObject json=new JSONObject(result);
                    // optString returns an empty string when the key is missing, which leaves the
                    // field blank, and register then rejects it.
                    userNameEditText.setText(json.optString("username"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void FAIL(String result) {
                pd.dismiss();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the region picker carries the ids; any other result keeps the
        // previous choice.
        if (requestCode== 1&&resultCode == 1){
            proid=data.getStringExtra("proid");
            cityid=data.getStringExtra("cityid");
            areaid=data.getStringExtra("areaid");
            userCity.setText(data.getStringExtra("addressname"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * button响应事件
     */
    public void register(View view) {
        // The checks run in a fixed order and only the first failure is shown, so one submission
        // produces at most one toast.
        String userName = userNameEditText.getText().toString().trim();
        String pwd1 = passwordEditText.getText().toString().trim();
        String pwd2 = confirmPwdEditText.getText().toString().trim();
        String userRelaName =userRelaNameEditText.getText().toString().trim();
        String userPhone =phoneEditText.getText().toString().trim();
        String city =userCity.getText().toString().trim();
        String codeEdt =codeEditText.getText().toString().trim();
        if (userName.equals("")) {
            ToastUtil.showToast(context,  "用户名不能为空");
        } else if (userRelaName.equals("")) {
            ToastUtil.showToast(context,  "家长姓名不能为空");
        }else if (userPhone.equals("")){
            ToastUtil.showToast(context,  "手机号不能为空");
        }else if (code == null || !code.equals(codeEdt) || !userPhone.equals(codePhone)){
            ToastUtil.showToast(context,  "请输入正确的验证码");
        } else if (pwd1.equals("")) {
            ToastUtil.showToast(context,  "密码不能为空");
        } else if (!pwd1.equals(pwd2)) {
            ToastUtil.showToast(context,  "两次密码不一样");
        } else if (city.equals("")){
            ToastUtil.showToast(context,  "请选择城市");
        }else {
            // Cleared so that repeated taps do not build up duplicate pairs; proid, cityid and
            // areaid come from the region picker result.
            pairs.clear();
            pairs.add(new BasicNameValuePair("username", userName));
            pairs.add(new BasicNameValuePair("phone", userPhone));
            pairs.add(new BasicNameValuePair("password", pwd1));
            pairs.add(new BasicNameValuePair("familyname", userRelaName));
            pairs.add(new BasicNameValuePair("proid", proid));
            pairs.add(new BasicNameValuePair("cityid", cityid));
            pairs.add(new BasicNameValuePair("areaid", areaid));
            Regist();
        }
    }

    private void Regist() {
        String path = URLCon.HOST + "phone/FamilyRegistor.aspx";
        // The pairs are sent with the request. Status "1" means success, "-1" means the username
        // already exists, and any other value means failure.
        new AsyncTaskJsonUtil(context, pairs, null, false,
                null, true, "正在注册......", new AsyncTaskJsonUtil.ResultCallBack() {
            @Override
            public void JSONResult(JSONObject jsonObject) {
                String status = jsonObject.optString("status");
                if (status.equals("1")) {
                    DialogUtils.alertDialog(context, "注册成功，现在登录",
                            "确定", "取消", false, new DialogUtils.ReshActivity() {
                                @Override
                                public void reshActivity() {
                                    Intent intent=new Intent();
                                    intent.putExtra("username",userNameEditText.getText().toString().trim());
                                    // Returns the entered username to the caller under result code
                                    // 1.
                                    setResult(1, intent);
                                    finish();
                                }
                            });
                } else if (status.equals("-1")) {
                    ToastUtil.showToast(context, "家校信用户名已存在");
                } else {
                    ToastUtil.showToast(context, "注册失败");
                }
            }
        }).execute(path);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_code:
                String userPhone =phoneEditText.getText().toString().trim();
                if (userPhone.equals("")){
                    ToastUtil.showToast(context, "请输入手机号码");
                }else {
                    if (!Utils.checkMobilePhone(userPhone)){
                        ToastUtil.showToast(context, "请输入正确的手机号码");
                    }else {
                        //  随机数
                        int numcode = 100000 + new SecureRandom().nextInt(900000);
                        code=String.valueOf(numcode);
                        // Kept so that register can require the same number at submission.
                        codePhone=userPhone;
                        String content="【家校信】您的注册验证码为："+code+"，请妥善保管。";
                        String path=URLCon.SMS + "sms.aspx?action=send&userid=YOUR_USER_ID&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile={mobile}&content={content}&sendTime=&extno=";
                        // The {mobile} and {content} placeholders are replaced with the phone
                        // number and the message text.
                        path=path.replace("{mobile}",userPhone).replace("{content}",content);
                        sendCode(path);
                    }
                }
                break;
        }
    }

    private void sendCode(String path){
        AsyncTaskStreamUtil streamUtil=new AsyncTaskStreamUtil(context,null,null,false,null, true, "发送验证码......", new AsyncTaskStreamUtil.ResultCallBack() {
            @Override
            public void InputStreamResult(InputStream inputStream) {
                // The SMS gateway answers in XML, which is parsed into MessageBean; only
                // returnstatus "Success" starts the countdown.
                PasesXML pasesXML=new PasesXML();
                    try {
                        MessageBean bean=pasesXML.pasessXml(inputStream);
                        if(bean.getReturnstatus().equals("Success")){
                            ToastUtil.showToast(context,"发送成功");
                            btnIsUnvalid("60秒后重新获取");
                            // The button is disabled for the whole countdown, so a second timer
                            // cannot start while one runs. The first tick comes after one second
                            // and then every second.
                            mTimer = new Timer();
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's background thread; all UI work is handed
                                    // to handler.
                                    mTime -= 1;
                                    Message message = new Message();
                                    message.what = TIMER;
                                    handler.sendMessage(message);
                                }
                            }, 1000, 1000);
                        }else {
                            ToastUtil.showToast(context,"发送失败");
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        });
        streamUtil.execute(path);
    }
    /**
     * Restores the clickable send button and its normal background at the end of the countdown.
     */
    private void btnIsValid() {
        mBtn_send_code.setClickable(true);
        mBtn_send_code.setEnabled(true);
        mBtn_send_code.setText("获取验证码");
            mBtn_send_code.setBackgroundResource(R.drawable.button_login_bg);
    }

    /**
     * Disables the send button and greys it while the countdown text is shown.
     */
    private void btnIsUnvalid(String btnText) {
        mBtn_send_code.setClickable(false);
        mBtn_send_code.setEnabled(false);
        mBtn_send_code.setText(btnText);
            mBtn_send_code.setBackgroundResource(R.drawable.shape_gray_btn);
    }
}
