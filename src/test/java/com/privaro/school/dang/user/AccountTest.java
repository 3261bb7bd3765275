/*
 * Exercises the account screens in Robolectric against the StubServer: login, registration started
 * from the login screen, password change and recovery, the QR code, user info, the question list
 * with replies, and the three-level city picker. setUp creates the database before each test so
 * that the child records login replaces can be read and written. Input is typed straight into
 * TextViews, and each outcome is read from the latest toast or alert. Screens opened for a result
 * pass it back with receiveResult, as the app's own flow would.
 */
package com.privaro.school.dang.user;

import static com.privaro.school.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privaro.school.R;
import com.privaro.school.TestSupport;
import com.privaro.school.dang.city.AreaActivity;
import com.privaro.school.dang.city.CityActivity;
import com.privaro.school.dang.city.ProvinceActivity;
import com.privaro.school.dang.db.ChildDaoImpl;
import com.privaro.school.dang.db.DBManager;
import com.privaro.school.dang.user.bean.ChildBean;
import com.privaro.school.dang.user.zxing.GenerateActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;
    /**
     * The Robolectric application, used for preferences and the database.
     */
    private Context context;

    @Before
    public void setUp() {
        server = TestSupport.server();
        context = RuntimeEnvironment.getApplication();
        // Creates the database before each test, because ChildDaoImpl reads and writes in it.
        new DBManager(context).CreateDataBase();
    }

    /**
     * A null intent is allowed; Robolectric then starts the activity with its default intent.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void clickAndWaitToast(Activity a, int id, String toast) {
        // Cleared first, or a toast with the same text from an earlier click would end the wait at
        // once, as when the wrong-code toast is expected twice in a row.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog waitAlert() {
        // A one-element array lets the lambda keep the dialog it found.
        AlertDialog[] d = new AlertDialog[1];
        // ProgressDialog extends AlertDialog, so it is skipped; only a showing confirmation dialog
        // ends the wait.
        waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        return d[0];
    }

    private SharedPreferences userFile() {
        return context.getSharedPreferences("userFile", Context.MODE_PRIVATE);
    }

    private ShadowActivity.IntentForResult next(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void loginTellsEmptyFieldsAndRefusalThenStoresTheFamilyAndReplacesTheChildren() {
        // An old child 99 is saved first, so the test can show that login replaces the stored
        // children rather than adding to them.
        new ChildDaoImpl().saveChilds(context, Collections.singletonList(new ChildBean("99", "", "Old", "", "", "", "", "", "", "", "", "", "")));
        LoginActivity a = open(LoginActivity.class, null);
        clickAndWaitToast(a, R.id.btn_login, "请输入家校信ID或手机号");
        type(a, R.id.edt_username, "13800000001");
        clickAndWaitToast(a, R.id.btn_login, "请输入密码");
        type(a, R.id.edt_password, "wrong");
        // Checks run in order: username, then password, then the server's refusal, which leaves
        // isLogin false.
        clickAndWaitToast(a, R.id.btn_login, "用户名或密码错误");
        assertTrue(!userFile().getBoolean("isLogin", false));

        type(a, R.id.edt_password, "123456");
        clickAndWaitToast(a, R.id.btn_login, "登录成功");
        assertTrue(a.isFinishing());
        SharedPreferences p = userFile();
        assertTrue(p.getBoolean("isLogin", false));
        assertEquals("1", p.getString("userId", ""));
        assertEquals("100001", p.getString("familyId", ""));
        assertEquals("张伟", p.getString("userName", ""));
        assertEquals("13800000001", p.getString("phone", ""));
        assertTrue(!p.getString("schoolId", "").isEmpty());
        java.util.List<ChildBean> children = new ChildDaoImpl().getAllChild(context);
        // Two children come from the login response, each with a watch number, and the old child
        // is gone.
        assertEquals(2, children.size());
        assertTrue(!children.get(0).getWatchnum().isEmpty());
    }

    @Test
    public void registerFromLoginChecksCodePhonePasswordsAndCityThenPrefillsTheNewId() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.txt_register).performClick();
        // The register link starts the screen for a result, and the intent is kept so the result
        // can be handed back.
        ShadowActivity.IntentForResult started = next(login);
        RegisterActivity r = open(RegisterActivity.class, started.intent);
        TextView username = r.findViewById(R.id.username);
        // The new id appears in the username field only after a load, so the test waits for it.
        waitFor(() -> username.length() > 0);
        String id = username.getText().toString();

        type(r, R.id.userRelaName, "王芳");
        // A seven-digit number is rejected before any code is sent.
        type(r, R.id.confirm_phone, "1390000");
        clickAndWaitToast(r, R.id.btn_send_code, "请输入正确的手机号码");
        type(r, R.id.confirm_phone, "13900000009");
        clickAndWaitToast(r, R.id.btn_send_code, "发送成功");
        type(r, R.id.confirm_code, "000000");
        clickAndWaitToast(r, R.id.btn_register, "请输入正确的验证码");
        // The code the server last sent to this phone.
        type(r, R.id.confirm_code, server.account.lastCode("13900000009"));
        // the code holds only for the phone it was sent to
        type(r, R.id.confirm_phone, "13900000010");
        clickAndWaitToast(r, R.id.btn_register, "请输入正确的验证码");
        type(r, R.id.confirm_phone, "13900000009");
        type(r, R.id.password, "abc123");
        type(r, R.id.confirm_password, "abc124");
        clickAndWaitToast(r, R.id.btn_register, "两次密码不一样");
        type(r, R.id.confirm_password, "abc123");
        clickAndWaitToast(r, R.id.btn_register, "请选择城市");

        r.findViewById(R.id.txt_city).performClick();
        ShadowActivity.IntentForResult city = next(r);
        assertEquals(ProvinceActivity.class.getName(), city.intent.getComponent().getClassName());
        // Result code 1 and these extras are what ProvinceActivity returns, as the city picker
        // test shows.
        shadowOf(r).receiveResult(city.intent, 1, new Intent().putExtra("addressname", "广东省-深圳市-南山区")
                .putExtra("proid", "2").putExtra("cityid", "202").putExtra("areaid", "20201"));
        r.findViewById(R.id.btn_register).performClick();
        // Registration asks for confirmation; after the positive button the account is stored and
        // the screen closes.
        waitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(r::isFinishing);
        JSONObject f = server.account.family(id);
        assertEquals("13900000009", f.getString("phone"));
        assertEquals("abc123", f.getString("password"));
        assertEquals("20201", f.getString("areaid"));

        // Feeding the result back fills the login's username with the new id.
        shadowOf(login).receiveResult(started.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals(id, ((TextView) login.findViewById(R.id.edt_username)).getText().toString());
    }

    @Test
    public void updatePasswordTellsMismatchAndWrongOldThenChangesIt() {
        // The current password is read from the server rather than written into the test.
        String old = server.account.family("13800000002").optString("password");
        UpdatePwdActivity u = open(UpdatePwdActivity.class, new Intent().putExtra("phone", "13800000002"));
        type(u, R.id.edt_old_pwd, old + "x");
        type(u, R.id.edt_new_pwd1, "n1");
        type(u, R.id.edt_new_pwd2, "n2");
        // The new passwords are compared before the old one is checked, so a mismatch is reported
        // even with a wrong old password.
        clickAndWaitToast(u, R.id.btn_update, "两次输入密码不一样");
        type(u, R.id.edt_new_pwd2, "n1");
        clickAndWaitToast(u, R.id.btn_update, "原始密码错误！");
        type(u, R.id.edt_old_pwd, old);
        u.findViewById(R.id.btn_update).performClick();
        waitAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(u::isFinishing);
        assertEquals("n1", server.account.family("13800000002").optString("password"));
    }

    @Test
    public void findPasswordWithTheCodeSentToThePhoneSetsTheNewPasswordWhole() {
        FindPwdActivity f = open(FindPwdActivity.class, null);
        type(f, R.id.confirm_phone, "13800000002");
        clickAndWaitToast(f, R.id.btn_send_code, "发送成功");
        type(f, R.id.confirm_code, server.account.lastCode("13800000002"));
        // The ampersand and plus have meaning in form and query encoding; the assertion below
        // shows they reach the server unchanged.
        type(f, R.id.password, "f1&x+y");
        type(f, R.id.confirm_password, "f1&x+y");
        // The code was sent to the other phone, so it is refused here.
        type(f, R.id.confirm_phone, "13800000001");
        clickAndWaitToast(f, R.id.btn_find_pwd, "请输入正确的验证码");
        type(f, R.id.confirm_phone, "13800000002");
        clickAndWaitToast(f, R.id.btn_find_pwd, "找回成功");
        assertTrue(f.isFinishing());
        assertEquals("f1&x+y", server.account.family("13800000002").optString("password"));
    }

    @Test
    public void qrCodeHoldsTheGivenId() throws Exception {
        GenerateActivity g = open(GenerateActivity.class, new Intent().putExtra("id", "100001"));
        // The bitmap in the ImageView is decoded with ZXing's QRCodeReader after hybrid
        // binarizing, and it must yield the id passed in.
        Bitmap b = ((BitmapDrawable) ((ImageView) g.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        assertEquals("100001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void userInfoShowsTheFamilyOfTheGivenId() {
        UserInfoActivity u = open(UserInfoActivity.class, new Intent().putExtra("id", "100001"));
        TextView name = u.findViewById(R.id.txt_info_name);
        waitFor(() -> name.getText().toString().contains("张伟"));
        assertTrue(((TextView) u.findViewById(R.id.txt_info_phone)).getText().toString().contains("13800000001"));
        // More than three characters shows that some child text is filled in.
        assertTrue(((TextView) u.findViewById(R.id.txt_info_child)).getText().length() > 3);
    }

    /**
     * Counts the server's questions whose familyid is 1.
     */
    private int questionsOf1() {
        int n = 0;
        for (JSONObject q : server.study.questions()) n += q.optString("familyid").equals("1") ? 1 : 0;
        return n;
    }

    @Test
    public void myQuestionsLoadTheSecondPageAndOpenTheReplies() throws Exception {
        // Adds questions for family 1 by a GET on the server's add endpoint until there are at
        // least six, so that a second page exists.
        for (int i = questionsOf1(); i < 6; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "phone/sysAnsweradd.aspx?FamilyId=1&Status=0&answer=q" + i).openConnection();
            assertEquals(200, c.getResponseCode());
        }
        userFile().edit().putString("userId", "1").putString("userName", "张伟").commit();
        UserQuestionListActivity q = open(UserQuestionListActivity.class, null);
        ListView list = q.findViewById(R.id.list_question);
        waitFor(() -> list.getAdapter() != null);
        // The first page shows five.
        assertEquals(5, list.getAdapter().getCount());
        q.onLoadMore(q.findViewById(R.id.refresh_view));
        // Pages hold five each, so two pages show at most ten; with six questions, that is six.
        int total = Math.min(questionsOf1(), 10);
        waitFor(() -> list.getAdapter().getCount() == total);
        // Lays out the rows so the click below goes through a laid-out list.
        shadowOf(list).populateItems();
        int last = total - 1;
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        Intent reply = shadowOf(q).getNextStartedActivity();
        // The last loaded question opens its replies with id 1.
        assertEquals("1", reply.getStringExtra("id"));

        QuestionReplyActivity r = open(QuestionReplyActivity.class, reply);
        ListView replies = r.findViewById(R.id.list_question);
        waitFor(() -> replies.getAdapter() != null);
        TextView text = replies.getAdapter().getView(0, null, replies).findViewById(R.id.txt_content);
        // The first reply's text is checked by its opening words.
        assertTrue(text.getText().toString().startsWith("先和孩子约定"));
    }

    @Test
    public void cityPickerReturnsProvinceCityAndArea() {
        ProvinceActivity p = open(ProvinceActivity.class, null);
        ShadowActivity.IntentForResult toCity = pick(p, "广东省");
        CityActivity c = open(CityActivity.class, toCity.intent);
        ShadowActivity.IntentForResult toArea = pick(c, "深圳市");
        AreaActivity a = open(AreaActivity.class, toArea.intent);
        pick(a, "南山区");
        // Each level returns its own code, 3 from the area, 2 from the city and 1 from the
        // province, and passes the combined name and ids up the chain.
        assertEquals(3, shadowOf(a).getResultCode());
        shadowOf(c).receiveResult(toArea.intent, 3, shadowOf(a).getResultIntent());
        assertEquals(2, shadowOf(c).getResultCode());
        shadowOf(p).receiveResult(toCity.intent, 2, shadowOf(c).getResultIntent());
        assertEquals(1, shadowOf(p).getResultCode());
        Intent result = shadowOf(p).getResultIntent();
        assertEquals("广东省-深圳市-南山区", result.getStringExtra("addressname"));
        assertEquals("2", result.getStringExtra("proid"));
        assertEquals("202", result.getStringExtra("cityid"));
        assertEquals("20201", result.getStringExtra("areaid"));
    }

    private ShadowActivity.IntentForResult pick(Activity a, String name) {
        ListView list = a.findViewById(R.id.list_city);
        waitFor(() -> list.getAdapter() != null);
        // Lays out the rows so getChildCount and getChildAt see them; only laid-out rows are
        // searched.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_city_name)).getText().toString().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
                // Returns the intent the tapped row started for a result; a name that isn't found
                // fails the test.
                return next(a);
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
