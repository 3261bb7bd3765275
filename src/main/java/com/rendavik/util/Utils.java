package com.rendavik.util;

import android.content.Context;

public class Utils
{
	/**
	 * 验证手机号：11位，1开头，第二位3-9
	 */
	public static boolean checkMobilePhone(String phone)
	{
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * dip转px
	 */
	public static int dipTopx(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
