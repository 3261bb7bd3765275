/*
 * Drives the order list, the address book and the address form as real activities of user 1.
 * Orders and addresses are seeded by posting straight to the StubServer's phone endpoints, and
 * each test then checks both what the screens show and what server.shop holds. Lists fill
 * asynchronously, so every read first waits for an adapter, and a new adapter instance is the
 * signal that a reload has finished. Rows are found by order number or contact name rather than by
 * position, because other rows may be present.
 */
package com.privaro.school.dang.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.city.ProvinceActivity;
import com.privaro.school.dang.user.bean.AddressBean;
import com.privaro.school.dang.user.bean.OrderBean;
import com.rendavik.util.net.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Billing;
import standin.StubServer;

/** Family 1's orders (list by status, pay, delete) and address book (add, edit, delete) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderAddressTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.imageLoader();
        // Billing is set to report payments as failed, which the pay test relies on; resetting it
        // here keeps one test's setting from reaching the next.
        Billing.setPaid(false);
    }

    @Test
    public void aNewOrderIsListedAsUnpaidUnderItsStatus() throws Exception {
        String number = order().optString("ordernumber");
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("userid", "1")).setup().get();
        ListView list = activity.findViewById(R.id.list_order);
        View row = row(list, number);
        assertEquals("待付款", text(row, R.id.txt_order_status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_btn_pay).getVisibility());

        // Switching tabs installs a new adapter, so comparing adapter identity is how the waits
        // below know that the filtered list has arrived.
        ListAdapter all = list.getAdapter();
        // The new order is listed after clicking layout2 and not after clicking layout3, which
        // places it under its unpaid status only.
        activity.findViewById(R.id.layout2).performClick();
        TestSupport.waitFor(() -> list.getAdapter() != all);
        assertTrue(position(list, number) >= 0);
        ListAdapter unpaid = list.getAdapter();
        activity.findViewById(R.id.layout3).performClick();
        TestSupport.waitFor(() -> list.getAdapter() != unpaid);
        assertEquals(-1, position(list, number));
    }

    @Test
    public void payingAPendingOrderComesBackUnpaid() throws Exception {
        JSONObject placed = order();
        View row = row(orders(), placed.optString("ordernumber"));
        row.findViewById(R.id.txt_btn_pay).performClick();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Billing is given the order id, not the displayed order number, as outTradeNo; two
        // watches at 319 each make 2 × 319 = 638, posted as 638.0 and passed on as 638.
        assertEquals(placed.optString("orderid"), Billing.getLastRequest().outTradeNo);
        assertEquals("638", Billing.getLastRequest().totalFee);
        // Because payment failed, the server record keeps payStatus 0.
        assertEquals("0", find(server.shop.orders(), "orderid", placed.optString("orderid")).optString("payStatus"));
    }

    @Test
    public void aDeletedOrderLeavesTheListAndTheServer() throws Exception {
        JSONObject placed = order();
        ListView list = orders();
        row(list, placed.optString("ordernumber")).findViewById(R.id.txt_btn_delete).performClick();
        // The delete button only asks for confirmation; nothing is removed until the positive
        // button is pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该订单吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast is the only sign that the delete request has returned, so the list and
        // server checks come after it.
        TestSupport.waitFor(() -> "删除订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, position(list, placed.optString("ordernumber")));
        assertNull(find(server.shop.orders(), "orderid", placed.optString("orderid")));
    }

    @Test
    public void anAddressAddedFromTheBookIsToldEachEmptyFieldAndShownOnReturn() {
        AddressListActivity book = book();
        book.findViewById(R.id.btn_add).performClick();
        // The add button only starts the form; the recorded intent is used to build the form by
        // hand, and the same intent is later used to deliver the form's result back to the book.
        Intent add = shadowOf(book).getNextStartedActivity();
        AddressAddAndUpdate form = Robolectric.buildActivity(AddressAddAndUpdate.class, add).setup().get();
        assertEquals("添加地址", text(form.getWindow().getDecorView(), R.id.txt_title_name));
        // Each row holds the toast expected after submitting and the value typed into fields[i]
        // beforehand, which fills the field the previous toast asked for. Step 0 types nothing and
        // expects the name prompt, step 1 types the name and expects the phone prompt, and step 2
        // types the phone and expects the region prompt. fields[0] is never read because step 0's
        // value is null.
        String[][] steps = {{"请输入收货人姓名", null}, {"请输入联系电话", "收货人乙"}, {"请选择省、市、县/区", "13900000008"}};
        int[] fields = {0, R.id.edt_reciver_name, R.id.edt_reciver_tel};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) ((EditText) form.findViewById(fields[i])).setText(steps[i][1]);
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
        }
        // The region is picked, not typed: tapping the field starts ProvinceActivity, and its
        // answer arrives as an activity result carrying the joined name and the three ids.
        form.findViewById(R.id.txt_reciver_address).performClick();
        Intent city = shadowOf(form).getNextStartedActivity();
        assertEquals(ProvinceActivity.class.getName(), city.getComponent().getClassName());
        shadowOf(form).receiveResult(city, 1, new Intent().putExtra("addressname", "广东省-广州市-天河区")
                .putExtra("proid", "2").putExtra("cityid", "201").putExtra("areaid", "20101"));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_reciver_address_detail)).setText("天河路2号");
        form.findViewById(R.id.btn_submit).performClick();
        // Saving is asynchronous and the form finishing marks its end; the stored record must
        // carry areaid 20101 from the picked region.
        TestSupport.waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("20101", find(server.shop.addresses(), "contactpeople", "收货人乙").optString("areaid"));

        ListView list = book.findViewById(R.id.list_address);
        ListAdapter before = list.getAdapter();
        // The book reloads only when it receives the form's result, so the form's result code is
        // passed on and the wait is for a new adapter.
        shadowOf(book).receiveResult(add, shadowOf(form).getResultCode(), null);
        TestSupport.waitFor(() -> list.getAdapter() != before);
        View row = list.getAdapter().getView(address(list, "收货人乙"), null, list);
        // The row joins the region name and the detail with no separator between them.
        assertEquals("收货地址：广东省-广州市-天河区天河路2号", text(row, R.id.txt_reciver_address));
    }

    @Test
    public void anEditedAddressKeepsItsRegion() throws Exception {
        // The address is seeded with region 20201 and phone 13900000009; only the phone is changed
        // below.
        address("收货人丙");
        AddressListActivity book = book();
        ListView list = book.findViewById(R.id.list_address);
        list.getAdapter().getView(address(list, "收货人丙"), null, list).findViewById(R.id.txt_btn_address_edt).performClick();
        AddressAddAndUpdate form = Robolectric.buildActivity(AddressAddAndUpdate.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        assertEquals("修改地址", text(form.getWindow().getDecorView(), R.id.txt_title_name));
        ((EditText) form.findViewById(R.id.edt_reciver_tel)).setText("13900000007");
        form.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = find(server.shop.addresses(), "contactpeople", "收货人丙");
        // Phone and areaid are checked together: the new phone is saved while areaid stays 20201,
        // so the form resubmits the region it was opened with.
        assertEquals("13900000007 20201", saved.optString("contactphone") + " " + saved.optString("areaid"));
    }

    @Test
    public void aDeletedAddressLeavesTheBookAndTheServer() throws Exception {
        address("收货人丁");
        ListView list = book().findViewById(R.id.list_address);
        list.getAdapter().getView(address(list, "收货人丁"), null, list).findViewById(R.id.txt_btn_address_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, address(list, "收货人丁"));
        assertNull(find(server.shop.addresses(), "contactpeople", "收货人丁"));
    }

    @Test
    public void aRowReusedForAnOrderOfAnotherStatusKeepsNoneOfTheOldStatusOrButtons() throws Exception {
        List<OrderBean> rows = new ArrayList<>();
        // Two orders that carry nothing but payStatus, 0 and then 2.
        for (String status : new String[] {"0", "2"}) rows.add(new OrderBean(new JSONObject().put("payStatus", status)));
        OrderAdapter adapter = new OrderAdapter(Robolectric.buildActivity(Activity.class).setup().get(), rows);
        // Passing row 0's view as convertView makes the adapter redraw it for row 1; the
        // assertions require that row 0's status text and bottom bar are cleared or hidden rather
        // than left over.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", text(row, R.id.txt_order_status));
        assertEquals(View.GONE, row.findViewById(R.id.lay_rela_bottom).getVisibility());
    }

    /** An address of family 1 in 广东省-深圳市-南山区, made through the stand-in. */
    private JSONObject address(String name) throws Exception {
        // The stored record is returned, not the reply, looked up by contact name; find takes the
        // first match, so callers pass names that are not used elsewhere.
        post("FamilyAddressAdd", "familyid", "1", "proid", "2", "cityid", "202", "areaid", "20201",
                "address", "科技园1号", "contactphone", "13900000009", "contactpeople", name);
        return find(server.shop.addresses(), "contactpeople", name);
    }

    /** Two blue S1 watches (319 each) ordered by family 1. */
    private JSONObject order() throws Exception {
        // Each order gets a fresh address named after the current order count, which keeps the
        // contact-name lookup unique; the order refers to that address by its id.
        String id = address("订单" + server.shop.orders().size()).optString("id");
        return post("watchOrder", "familyid", "1", "addressid", id, "attributeid", "2", "watchid", "1",
                "num", "2", "totalprice", "638.0");
    }

    private JSONObject post(String name, String... kv) throws Exception {
        List<NameValuePair> pairs = new ArrayList<>();
        // kv alternates keys and values, so its length must be even.
        for (int i = 0; i < kv.length; i += 2) pairs.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        // Endpoints sit under phone/ with an .aspx suffix; a reply whose status is not 1 fails the
        // test here, so callers can use the reply without checking it.
        JSONObject reply = new JSONObject(HttpUtil.HttpClientdoPost(server.url() + "phone/" + name + ".aspx", pairs));
        assertEquals("1", reply.optString("status"));
        return reply;
    }

    private static ListView orders() {
        return Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("userid", "1")).setup().get()
                .findViewById(R.id.list_order);
    }

    private static AddressListActivity book() {
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class,
                new Intent().putExtra("userid", "1")).setup().get();
        ListView list = book.findViewById(R.id.list_address);
        // Returning only once an adapter exists lets callers look rows up straight away.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return book;
    }

    private static View row(ListView list, String number) {
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // getView with no convertView builds a fresh row for the found position, independent of
        // what is on screen.
        return list.getAdapter().getView(position(list, number), null, list);
    }

    /**
     * Linear search of the current adapter by order number; it returns -1 when the order is
     * absent, which the tests use to show that an order has left a list.
     */
    private static int position(ListView list, String number) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OrderBean) list.getAdapter().getItem(i)).getOrdernumber().equals(number)) return i;
        }
        return -1;
    }

    /**
     * Same search by contact name over AddressBean rows, returning -1 when no row has that name.
     */
    private static int address(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AddressBean) list.getAdapter().getItem(i)).getContactpeople().equals(name)) return i;
        }
        return -1;
    }

    /**
     * Returns the first record whose key has that value as a string, or null if none does;
     * optString turns a missing key into the empty string, so a missing field never matches a
     * non-empty value.
     */
    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject o : rows) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
