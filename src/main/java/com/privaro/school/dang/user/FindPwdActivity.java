/*
 * Lets a user reset a password by phone in two steps. A send-code click checks the number, makes a
 * six-digit code on the device, keeps it with the phone in code and codePhone, and sends it
 * through an SMS gateway URL. A submit click then requires the typed code and phone to match those
 * fields before it posts the new password. After the gateway reports success, a Timer ticks once a
 * second, lowering mTime and posting TIMER messages to handler, which relabels the send button on
 * the main thread and re-enables it when the count reaches zero.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rendavik.util.ToastUtil;
import com.rendavik.util.Utils;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.rendavik.util.net.AsyncTaskStreamUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.user.bean.MessageBean;
import com.privaro.school.dang.user.bean.PasesXML;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description: 找回密码
 *
 */
public class FindPwdActivity extends Activity implements View.OnClickListener {
	// 倒计时控件
	private Button mBtn_send_code;
	// 手机号控件
	private EditText mEdt_phone;
	// 验 证 码 控 件
	private EditText mEdt_code;
	// 密码控件
	private EditText mEdt_pwd1;
	// 再次输入密码控件
	private EditText mEdt_pwd2;

	/**
	 * Seconds left before the send button is enabled again; the Timer thread lowers it and handler
	 * resets it to 60.
	 */
	private int mTime = 60;
	private Timer mTimer;
	private Context context;
	/**
	 * Last generated code; it stays null until the first send click, so before that any typed code
	 * fails the equals check at submit.
	 */
	private String code;
	// 验证码发往的手机号
	private String codePhone;
	/**
	 * Message.what value that marks a countdown tick for handler.
	 */
	private static final int TIMER = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		context = this;
		findView();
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
		mBtn_send_code = (Button) findViewById(R.id.btn_send_code);

		mEdt_phone = (EditText) findViewById(R.id.confirm_phone);
		mEdt_code = (EditText) findViewById(R.id.confirm_code);
		mEdt_pwd1 = (EditText) findViewById(R.id.password);
		mEdt_pwd2 = (EditText) findViewById(R.id.confirm_password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_send_code:
			String userPhone = mEdt_phone.getText().toString().trim();
			if (userPhone.equals("")) {
				ToastUtil.showToast(context, "请输入手机号码");
			} else if (!Utils.checkMobilePhone(userPhone)) {
				ToastUtil.showToast(context, "请输入正确的手机号码");
			} else {
				// 六位验证码 100000 ~ 999999
				int numcode = 100000 + new SecureRandom().nextInt(900000);
				// Both fields are set before the SMS request returns, so they replace any earlier
				// code whether or not the gateway reports success.
				code = String.valueOf(numcode);
				codePhone = userPhone;
				String content = "【家校信】您的忘记密码验证码为：" + code + "，请妥善保管。";
				// The replace calls bind to the string literal before it is joined to URLCon.SMS,
				// so only the template's {mobile} and {content} placeholders are filled, with the
				// raw phone and message text.
				String path = URLCon.SMS + "sms.aspx?action=send&userid=YOUR_USER_ID&account=YOUR_ACCOUNT&password=YOUR_PASSWORD&mobile={mobile}&content={content}&sendTime=&extno="
						.replace("{mobile}", userPhone).replace("{content}",
								content);
				sendCode(path);
			}
			break;
		case R.id.btn_find_pwd:
			String phone = mEdt_phone.getText().toString().trim();
			String codeEdt = mEdt_code.getText().toString().trim();
			String pwd1 = mEdt_pwd1.getText().toString().trim();
			String pwd2 = mEdt_pwd2.getText().toString().trim();
			if (phone.equals("")) {
				ToastUtil.showToast(context, "请输入手机号码");
			} else if (!Utils.checkMobilePhone(phone)) {
				ToastUtil.showToast(context, "请输入正确的手机号码");
			} else if (!codeEdt.equals(code) || !phone.equals(codePhone)) {
				ToastUtil.showToast(context, "请输入正确的验证码");
			} else if (pwd1.equals("")) {
				ToastUtil.showToast(context, "请输入密码");
			} else if (!pwd1.equals(pwd2)) {
				ToastUtil.showToast(context, "两次输入密码不一样");
			} else {
				// Only the password is passed through Uri.encode, so characters such as & or
				// spaces cannot split the query.
				String path1 = URLCon.HOST + "phone/FindPassword.aspx?phone="
						+ phone + "&password=" + Uri.encode(pwd1);
				findPwd(path1);
			}
			break;
		default:
			break;
		}
	}

	private void findPwd(String path) {
		// Server status "1" means success and closes the screen, "0" means the phone is unknown,
		// and anything else, including a missing field (optString gives ""), is a generic failure.
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
				false, null, true, "找回密码......",
				new AsyncTaskJsonUtil.ResultCallBack() {

					@Override
					public void JSONResult(JSONObject jsonObject) {
						String status = jsonObject.optString("status");
						if (status.equals("1")) {
							ToastUtil.showToast(context, "找回成功");
							finish();
						} else if (status.equals("0")) {
							ToastUtil.showToast(context, "手机号不存在");
						} else {
							ToastUtil.showToast(context, "找回失败");
						}
					}
				});
		jsonUtil.execute(path);
	}

	/**
	 * The gateway answers in XML, which PasesXML turns into a MessageBean; only a returnstatus of
	 * "Success" starts the countdown.
	 */
	private void sendCode(String path) {
		AsyncTaskStreamUtil streamUtil = new AsyncTaskStreamUtil(context, null,
				null, false, null, true, "发送验证码......",
				new AsyncTaskStreamUtil.ResultCallBack() {

					@Override
					public void InputStreamResult(InputStream is) {
						PasesXML pasesXML = new PasesXML();
						try {
							MessageBean messageBean = pasesXML
									.pasessXml(is);
							if (messageBean.getReturnstatus().equals("Success")) {
								ToastUtil.showToast(context, "发送成功");
								// The button is disabled at once with the full 60-second label;
								// the first tick comes one second later.
								btnIsUnvalid("60秒后重新获取");
								// A new Timer is made on each success, and the button stays
								// disabled until the count ends, so only one countdown can run
								// from this button.
								mTimer = new Timer();
								mTimer.schedule(new TimerTask() {

									@Override
									public void run() {
										// Runs on the Timer's own thread, so it only changes the
										// counter and leaves all view changes to handler on the
										// main thread.
										mTime--;
										Message message = new Message();
										message.what = TIMER;
										handler.sendMessage(message);
									}
								}, 1000, 1000);
							} else {
								ToastUtil.showToast(context, "发送失败");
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMER:
				// After 60 ticks mTime reaches 0: the timer is stopped and dropped, the count goes
				// back to 60 and the button is enabled for another send.
				if (mTime <= 0) {
					mTimer.cancel();
					mTimer = null;
					mTime = 60;
					btnIsValid();
				} else {
					btnIsUnvalid(mTime + "秒后重新获取");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Restores the send button's clickable state, label and normal background.
	 */
	private void btnIsValid() {
		mBtn_send_code.setClickable(true);
		mBtn_send_code.setEnabled(true);
		mBtn_send_code.setText("获取验证码");
		mBtn_send_code.setBackgroundResource(R.drawable.button_login_bg);
	}

	/**
	 * Disables the send button, shows the given countdown text and switches to the gray
	 * background.
	 */
	private void btnIsUnvalid(String btnText) {
		mBtn_send_code.setClickable(false);
		mBtn_send_code.setEnabled(false);
		mBtn_send_code.setText(btnText);
		mBtn_send_code.setBackgroundResource(R.drawable.shape_gray_btn);
	}

}
