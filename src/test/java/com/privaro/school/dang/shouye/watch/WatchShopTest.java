/*
 * Walks through the watch shop in Robolectric against the StubServer: the paged list, a watch's
 * detail with its pictures, the option dialog that builds an order intent, and the order screen
 * with address picking and payment. It also checks the banner's timer when the detail closes.
 * Billing is set to unpaid before every test, so each payment ends in failure and orders stay
 * unpaid. Screens are linked by building the next activity from each started intent, and results
 * are fed back with receiveResult.
 */
package com.privaro.school.dang.shouye.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.pic.ShowBigPicActivity;
import com.privaro.school.dang.user.AddressListActivity;
import com.rendavik.util.refresh.allview.control.PullToRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.Billing;
import standin.StubServer;

/** The watch shop as a buyer goes through it: the list, a watch's detail, its options, the order and its payment. */
@RunWith(RobolectricTestRunner.class)
public class WatchShopTest {
    /**
     * Taken fresh for each test; its shop orders are read to see what the order screen submitted.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.imageLoader();
        Billing.setPaid(false);
    }

    @Test
    public void watchesComeFiveAPageAndARowOpensItsDetail() {
        BuyWatchActivity activity = Robolectric.buildActivity(BuyWatchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_watch);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // The first page holds five watches.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("儿童定位手表 S1", text(row, R.id.txt_title));
        assertEquals("￥299", text(row, R.id.txt_price));

        PullToRefreshLayout refresh = activity.findViewById(R.id.refresh_view);
        // Called directly instead of through a pull; the second page adds one watch, and a further
        // call finds none, shows a toast and leaves six.
        activity.onLoadMore(refresh);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
        activity.onLoadMore(refresh);
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, list.getAdapter().getCount());

        // The view is row 0 but the position is 5, and the intent carries id 6, so the id follows
        // the position passed, not the view.
        list.performItemClick(row, 5, 5);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("id"));
    }

    @Test
    public void theDetailIsTheWatchOfItsIdOrTheFirstWithoutOne() {
        WatchDetailActivity activity = detail("2");
        assertEquals("儿童电话手表 S2", text(activity.getWindow().getDecorView(), R.id.txt_watch_title));
        assertEquals("￥399", text(activity.getWindow().getDecorView(), R.id.txt_watch_price));
        WebView web = activity.findViewById(R.id.web_watch_detail);
        // The description goes into the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("儿童电话手表 S2：GPS定位"));
        // Two children here, as many as the two picture paths handed to the big-picture screen
        // below.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.lay_view_select)).getChildCount());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Pager pages appear only after the activity is set up, so the test waits for them before
        // clicking.
        TestSupport.waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowBigPicActivity.class.getName(), big.getComponent().getClassName());
        // Every picture path of the watch is passed, in order.
        assertEquals(Arrays.asList("img/watch2.png", "img/watch2b.png"), Arrays.asList(big.getStringArrayExtra("paths")));

        // Without an id extra, the first watch is shown.
        assertEquals("儿童定位手表 S1", text(detail(null).getWindow().getDecorView(), R.id.txt_watch_title));
    }

    @Test
    public void aColourAndTwoPiecesGoToTheOrder() {
        WatchDetailActivity activity = detail("1");
        activity.findViewById(R.id.btn_buy_watch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView price = dialog.findViewById(R.id.txt_watch_price);
        TextView num = dialog.findViewById(R.id.txt_num);
        assertEquals("￥299", price.getText().toString());
        // Subtracting at a count of one leaves one, so the count never drops below it.
        dialog.findViewById(R.id.txt_btn_sub).performClick();
        assertEquals("1", num.getText().toString());
        GridView grid = dialog.findViewById(R.id.grid_view);
        View blue = grid.getAdapter().getView(1, null, grid);
        assertEquals("蓝色", ((TextView) blue).getText().toString());
        blue.performClick();
        // The second colour costs 319 instead of 299, so the dialog price follows the chosen
        // option.
        assertEquals("￥319", price.getText().toString());
        dialog.findViewById(R.id.txt_btn_add).performClick();
        assertEquals("2", num.getText().toString());

        dialog.findViewById(R.id.btn_buy_watch).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), order.getComponent().getClassName());
        // totalprice is the unit price of 319, not multiplied by the count of two; the order
        // screen does that multiplication.
        assertEquals(Arrays.asList("1", "2", "蓝色", "2", "319"), Arrays.asList(order.getStringExtra("watchid"),
                order.getStringExtra("attributeid"), order.getStringExtra("attributename"),
                order.getStringExtra("watchnum"), order.getStringExtra("totalprice")));
    }

    @Test
    public void anOrderNeedsAnAddressAndItsPaymentComesBackUnpaid() throws Exception {
        // Only userId is stored; ordering needs no isLogin flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("userFile", 0).edit().putString("userId", "1").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("watchname", "儿童定位手表 S1").putExtra("watchpic", "img/watch1.png").putExtra("watchid", "1")
                .putExtra("attributeid", "2").putExtra("attributename", "蓝色").putExtra("watchnum", "2")
                .putExtra("totalprice", "319");
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        View screen = pay.getWindow().getDecorView();
        assertEquals("儿童定位手表 S1 (蓝色)", text(screen, R.id.txt_watch_name));
        // 319 times 2 pieces gives 638, shown as a decimal with .0.
        assertEquals("总计：￥638.0", text(screen, R.id.txt_all_price));
        int before = server.shop.orders().size();
        pay.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Without an address nothing is sent, so the order count is unchanged.
        assertEquals(before, server.shop.orders().size());

        // a new address, picked from the address list
        String added = com.rendavik.util.net.HttpUtil.HttpClientdoPost(server.url() + "phone/FamilyAddressAdd.aspx",
                Arrays.asList(new org.apache.http.message.BasicNameValuePair("familyid", "1"),
                        new org.apache.http.message.BasicNameValuePair("proid", "2"),
                        new org.apache.http.message.BasicNameValuePair("cityid", "202"),
                        new org.apache.http.message.BasicNameValuePair("areaid", "20201"),
                        new org.apache.http.message.BasicNameValuePair("address", "科技园1号"),
                        new org.apache.http.message.BasicNameValuePair("contactphone", "13900000009"),
                        new org.apache.http.message.BasicNameValuePair("contactpeople", "收货人甲")));
        assertEquals("1", new JSONObject(added).optString("status"));
        pay.findViewById(R.id.lay_rela_address).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivity();
        // The address list is opened with type 1, in which a tapped row is returned as the result.
        assertEquals(1, pick.getIntExtra("type", 0));
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView rows = book.findViewById(R.id.list_address);
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        // The address just added is the list's last row.
        int last = rows.getAdapter().getCount() - 1;
        rows.performItemClick(null, last, last);
        // The address list's result is handed back to the order screen, which fills in the
        // receiver and the address.
        shadowOf(pay).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("收货人：收货人甲", text(screen, R.id.txt_reciver_name));
        assertEquals("收货地址：广东省-深圳市-南山区科技园1号", text(screen, R.id.txt_reciver_address));

        pay.findViewById(R.id.btn_submit).performClick();
        // The order is submitted, then payment is tried and fails, so both toasts appear.
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("订单提交成功"));
        List<JSONObject> orders = server.shop.orders();
        JSONObject order = orders.get(orders.size() - 1);
        // The stored total is 638 without decimals and the order is unpaid; its number is what
        // Billing received as the trade number.
        assertEquals(Arrays.asList("0", "2", "2", "638", "收货人甲"), Arrays.asList(order.optString("payStatus"),
                order.optString("attributeid"), order.optString("num"), order.optString("totalprice"),
                order.optString("contactpeople")));
        assertEquals(order.optString("ordernumber"), Billing.getLastRequest().outTradeNo);
    }

    @Test
    public void theBannerStopsTurningWhenTheDetailCloses() throws Exception {
        ActivityController<WatchDetailActivity> closing = Robolectric.buildActivity(WatchDetailActivity.class,
                new Intent().putExtra("id", "2")).setup();
        ViewPager pager = closing.get().findViewById(R.id.view_pager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        // a finger lifted off the banner starts its turning: the next picture after 1 s, then every 3 s
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The activity is closed before the first turn is due.
        closing.pause().stop().destroy();
        // Sleeps past when the first turn would have come, then runs whatever the main looper
        // holds; page 0 means nothing turned the banner after destroy.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
    }

    private static WatchDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchDetailActivity.class);
        // A null id leaves the extra out, as for a detail opened without one.
        if (id != null) intent.putExtra("id", id);
        WatchDetailActivity activity = Robolectric.buildActivity(WatchDetailActivity.class, intent).setup().get();
        // The detail loads asynchronously, so a non-empty title shows the data arrived.
        TestSupport.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.txt_watch_title).length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
