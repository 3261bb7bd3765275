/*
 * Drives AlipayUtil.pay twice on a bare Robolectric activity. The first call runs with Billing
 * unpaid and the second after Billing.setPaid(true). After each call the test checks the toast
 * shown and the order number and amount that Billing recorded as its last request.
 */
package com.privaro.school.dang.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Billing;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilTest {

    /**
     * setPaid is static state, so it is reset to unpaid after each test to keep it from leaking
     * into later tests.
     */
    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    @Test
    public void tellsTheUserWhetherThePaymentWentThrough() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new AlipayUtil(activity, 1).pay("儿童手表", "在线支付", "0.01", "W2024001");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("W2024001", Billing.getLastRequest().outTradeNo);
        assertEquals("0.01", Billing.getLastRequest().totalFee);

        Billing.setPaid(true);
        new AlipayUtil(activity, 2).pay("语文同步课", "视频在线支付", "30", "R17");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("R17", Billing.getLastRequest().outTradeNo);
    }
}
