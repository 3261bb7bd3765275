/*
 * Pays an existing order through Billing.pay with the stored type, on the calling thread. It then
 * shows a short toast chosen by the boolean result.
 */
package com.privaro.school.dang.pay;

import android.app.Activity;
import android.widget.Toast;

import standin.Billing;

/**
 * 支付宝支付：为已生成的订单付款，并告知用户结果
 */
public class AlipayUtil {

	private Activity activity;
	private int type;// 1 手表订单，2 视频

	public AlipayUtil(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param totalFee 金额
	 * @param outTradeNo 订单号
	 */
	public void pay(String subject, String body, String totalFee, String outTradeNo) {
		boolean paid = Billing.pay(type, subject, body, totalFee, outTradeNo);
		Toast.makeText(activity, paid ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
	}
}
