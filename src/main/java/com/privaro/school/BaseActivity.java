package com.privaro.school;

import android.app.Activity;

/**
 * 界面基类：账户界面（注册等）继承它，窗口样式取自清单里的主题。
 */
public class BaseActivity extends Activity {
}
